/*
 * Drives a two-page pager of forms and responses from one set of cached lists. setItems stores the
 * unfiltered lists and setTextFilter stores a query; either call reruns setFilteredItems, which
 * pushes the filtered lists to whichever page fragments exist. instantiateItem records each page
 * fragment as the pager supplies it and at once hands it the current lists and refresh state, so
 * data set before a page exists still reaches it. showOnlyForms drops the responses page by
 * lowering the count to one.
 */
package com.ixvoto.nestforms.other.modules.lists

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ResponseWithInfo

/**
 * The fragment manager must be non-null; a null one fails with NullPointerException before the
 * init block runs.
 */
class PageListFragmentAdapter(fragmentManager: FragmentManager?,vararg titles: String) : FragmentStatePagerAdapter(fragmentManager!!) {
    private val titles: Array<String>
    private var formPageFragment: FormPageFragment? = null
    private var responsePageFragment: ResponsePageFragment? = null
    private var isRefreshing: Boolean = false
    private var onlyForms: Boolean = false
    private var textFilter: String? = null

    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            0 -> return titles[0]
            1 -> return titles[1]
        }
        return null
    }

    /**
     * Rejects any number of titles other than two, since getPageTitle indexes titles 0 and 1, then
     * keeps its own array copy.
     */
    init {
        if (titles.count() != 2) {
            throw IllegalArgumentException("Argument titles have to have 2 titles")
        }
        this.titles = titles.toList().toTypedArray()
    }

    /**
     * Last lists passed to setItems, kept unfiltered so a later filter change can refilter from
     * them.
     */
    private var formsListCache: List<Form> = ArrayList()
    private var staticResponsesListCache: List<Response> = ArrayList()
    private var responsesListCache: List<ResponseWithInfo> = ArrayList()
    private var dispatchesCache: List<Dispatch> = ArrayList()

    fun setItems(forms: List<Form>, staticResponses: List<Response>, responses: List<ResponseWithInfo>, dispatches: List<Dispatch>) {
        responsesListCache = responses
        formsListCache = forms
        staticResponsesListCache = staticResponses
        dispatchesCache = dispatches

        setFilteredItems()
    }

    /**
     * With a null filter every list passes through unchanged. With filter "inv", a form named
     * "Invoice" matches regardless of case, while a static response whose nameCache is null is
     * dropped.
     */
    private fun setFilteredItems() {
        var filteredFormsList = formsListCache
        var filteredResponsesList = responsesListCache
        var filteredDispatchesList = dispatchesCache
        var filteredStaticList = staticResponsesListCache

        textFilter?.let { filter ->
            filteredFormsList = formsListCache
                    .filter { it.name.contains(filter, ignoreCase = true) }

            filteredDispatchesList = dispatchesCache
                    .filter { it.name.contains(filter, ignoreCase = true) }

            filteredStaticList = staticResponsesListCache
                    .filter { it.nameCache?.contains(filter, ignoreCase = true) ?: false }

            // A response matches by its form's name or by its own cached name; responses without a form never match
            filteredResponsesList = responsesListCache
                    .filter { it.response.form?.let { form-> form.name.contains(filter, ignoreCase = true) || it.response.nameCache?.contains(filter, ignoreCase = true)?: false } ?: false }
        }

        // Either fragment may not exist yet; instantiateItem hands it the filtered lists when it is
        // created.
        formPageFragment?.setItems(filteredFormsList, filteredStaticList, filteredDispatchesList)
        responsePageFragment?.setItems(filteredResponsesList)
    }

    override fun getItem(position: Int): Fragment {
        if(position == 0) {
            return FormPageFragment()
        }
        return ResponsePageFragment()
    }

    /**
     * Keeps the fragment the pager returns, which may be one restored from saved state rather than
     * a new getItem result, then refills it; the forms page also gets the current refresh flag and
     * has refresh disabled while only forms are shown.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
        val fragment = super.instantiateItem(container, position) as Fragment
        when (position) {
            0 -> {
                formPageFragment = fragment as FormPageFragment

                setFilteredItems()
                formPageFragment?.setRefreshing(isRefreshing)
                formPageFragment?.isRefreshEnabled = !onlyForms
            }
            1 -> {
                responsePageFragment = fragment as ResponsePageFragment
                setFilteredItems()
            }
        }

        return fragment
    }

    override fun getCount(): Int {
        return if (onlyForms) 1 else 2
    }

    /**
     * notifyDataSetChanged makes the pager reread getCount, adding or removing the responses page.
     */
    fun showOnlyForms(onlyForms: Boolean) {
        this.onlyForms = onlyForms
        notifyDataSetChanged()
    }

    fun setFormsRefreshing(refreshing: Boolean) {
        this.isRefreshing = refreshing
        formPageFragment?.setRefreshing(isRefreshing)
    }

    /**
     * Reaches the forms page only if it has been instantiated; otherwise the text is not kept.
     */
    fun setFormItemsText(textRes: Int) {
        formPageFragment?.noItemsSetText(textRes)
    }

    fun setTextFilter(filter: String?) {
        textFilter = filter
        setFilteredItems()
    }
}
