/*
 * Shows a list of responses with an empty-state layout and a help link whose visibility depends on
 * the response status filter in Settings. setItems copies the given list and calls refreshContent,
 * which does nothing until onCreateView has found the list view; onCreateView then calls it again
 * so items given earlier appear. A ResponsesAdapter is created when the list view has none and is
 * refilled on later updates.
 */
package com.ixvoto.nestforms.other.modules.lists

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ResponseWithInfo
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.customComponents.HeaderListView

open class ResponsePageFragment: Fragment() {
    private var headerResponseListView: HeaderListView? = null
    private var noItemsLayout: LinearLayout? = null
    private var helpLink: TextView? = null
    /**
     * Owned copy, so later changes to the caller's list do not affect what is shown.
     */
    private val responses = mutableListOf<ResponseWithInfo>()

    fun setItems(responses: List<ResponseWithInfo>) {
        this.responses.clear()
        this.responses.addAll(responses)
        refreshContent()
    }

    /**
     * When the list is empty the adapter is removed; otherwise an existing ResponsesAdapter is
     * refilled instead of replaced.
     */
    private fun refreshContent() {
        val listView = headerResponseListView ?: return

        showViews(responses.isEmpty())

        if (responses.isEmpty()) {
            listView.adapter = null
        } else {
            if (listView.listView.adapter == null) {
                listView.adapter = ResponsesAdapter(responses,context!!)
            } else {
                val adapter = listView.adapter as ResponsesAdapter
                adapter.fillAdapter(responses)
                listView.resetFirstHeader()
            }
        }
        listView.resetFirstHeader()
    }

    /**
     * On first attach the views are not created yet, so this call returns early at the null list
     * view.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        refreshContent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.responses_list, container, false)

        headerResponseListView = view.findViewById(R.id.responseHeaderList)
        noItemsLayout = view.findViewById(R.id.noResponsesLayout)
        helpLink = view.findViewById(R.id.helpLink)
        val link = String.format("<a href=\"%s\">%s</a>", "https://docs.example/Data-Collection#Historical-responses", helpLink!!.resources.getString(R.string.learn_more_about_displaying_responses));
        helpLink?.text = Html.fromHtml(link)
        helpLink?.movementMethod = LinkMovementMethod.getInstance()
        refreshContent()

        return view
    }

    /**
     * Needs the views from onCreateView, since the !! accesses throw otherwise; the help link is
     * hidden when FINISHED is among the filtered statuses from Settings.
     */
    fun showViews(listEmpty: Boolean) {
        val showFinishedResponses = Settings.getInstance(context).filteredResponsesStatuses
                .contains(Response.ResponseStatus.FINISHED)

        noItemsLayout!!.visibility = if (listEmpty) View.VISIBLE else View.GONE
        headerResponseListView!!.visibility = if (!listEmpty) View.VISIBLE else View.GONE

        helpLink!!.visibility = if(showFinishedResponses) View.GONE else View.VISIBLE
    }
}
