/*
 * Shows the current member's public forms in a searchable list. Each resume reloads the forms and
 * the set of forms with a response in progress on the IO dispatcher; applyFilter then narrows the
 * list by the search text and redraws it. Typing reruns only applyFilter on the loaded list. The
 * inner adapter reads the filtered list and the in-progress set from the activity when it draws a
 * row.
 */
package com.ixvoto.nestforms.presentation.ui.publicform

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityPublicFormsBinding
import com.ixvoto.nestforms.databinding.PublicListItemDesignedBinding
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.TimeFunctions
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Lists the stored forms marked public, filtered by the search box. A tap starts or continues a
 * response of the form.
 */
class PublicFormActivity : BasicAppCompatActivity() {

    private val binding: ActivityPublicFormsBinding by lazy { ActivityPublicFormsBinding.inflate(layoutInflater) }
    /**
     * An inner class, so it reads inUseFormIds straight from the activity.
     */
    private val adapter = FormsAdapter()

    /**
     * All loaded public forms; the adapter gets a filtered view of this list.
     */
    private var forms: List<Form> = emptyList()
    // Ids of the forms with a response of the logged member in progress.
    private var inUseFormIds: Set<Long> = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(PublicFormActivity::class.java, R.string.menuPublicForms, false)
        binding.searchList.adapter = adapter
        // The tapped form comes from the adapter, so the position indexes the filtered list, not
        // forms.
        binding.searchList.setOnItemClickListener { _, _, position, _ ->
            UIBuilder.showResponseCreateDialog(this, adapter.getItem(position))
        }
        // Every text change refilters the loaded list without reloading.
        binding.searchEditBox.doAfterTextChanged { applyFilter() }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume shows changes made while the screen was hidden.
        loadForms()
    }

    private fun loadForms() {
        // The spinner shows and the loaded icon hides until the load finishes.
        binding.loadingBar.visibility = View.VISIBLE
        binding.loadedIcon.visibility = View.GONE
        lifecycleScope.launch {
            // The controller and member id are obtained on the main thread before switching to IO.
            val dataController = DataController.getInstance(this@PublicFormActivity)
            val memberId = Settings.getInstance(this@PublicFormActivity).loggedMemberID
            withContext(Dispatchers.IO) {
                // Both fields are assigned on the IO dispatcher and read only after withContext
                // returns on the main thread.
                forms = dataController.loadFormsByCurrentMember(true).filter { it.isPublic }
                // A form counts as in use when its last in-progress response id for this member is
                // above 0; a result of 0 or below means none.
                inUseFormIds = forms.filter { dataController.loadLastResponseIdInProgress(it.id.toInt(), memberId) > 0 }
                    .map { it.id }.toSet()
            }
            binding.loadingBar.visibility = View.GONE
            binding.loadedIcon.visibility = View.VISIBLE
            applyFilter()
        }
    }

    private fun applyFilter() {
        // Trimmed and lowercased with the default locale, so " Survey " matches a form named "Site
        // survey".
        val text = binding.searchEditBox.text.toString().trim().lowercase(Locale.getDefault())
        // Empty text shows every form; a form without a name never matches a non-empty search.
        adapter.items = if (text.isEmpty()) forms else forms.filter {
            it.name?.lowercase(Locale.getDefault())?.contains(text) == true
        }
        adapter.notifyDataSetChanged()
        // The empty-state text shows whenever the filter or the load leaves no rows.
        binding.noActiveFormsFoundText.visibility = if (adapter.count == 0) View.VISIBLE else View.GONE
    }

    private inner class FormsAdapter : BaseAdapter() {

        var items: List<Form> = emptyList()

        override fun getCount() = items.size

        override fun getItem(position: Int) = items[position]

        override fun getItemId(position: Int) = items[position].id

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row's binding from its tag and inflates only when there is none,
            // storing the new binding in the tag.
            val rowBinding = convertView?.tag as? PublicListItemDesignedBinding
                ?: PublicListItemDesignedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .also { it.root.tag = it }
            val form = getItem(position)
            rowBinding.publicName.text = form.name
            // The creator member's label is shown, or the brand name when there is no creator or
            // label.
            rowBinding.publicPoster.text = form.creatorMember?.label ?: form.brand?.name
            rowBinding.publicDate.text = TimeFunctions.getTimeAgo(form.modified, this@PublicFormActivity)
            rowBinding.formStatus.text = form.status?.name
            rowBinding.inUseIcon.visibility = if (inUseFormIds.contains(form.id)) View.VISIBLE else View.GONE
            // The info icon is always hidden in this list.
            rowBinding.infoIcon.visibility = View.GONE
            return rowBinding.root
        }
    }
}
