/*
 * Shows the details of one form and its actions. The form id comes from the "formId" argument.
 * onViewCreated starts observing the view model's formDetail data before onResume asks the view
 * model to load that form, so the load result reaches showForm. showForm fills a DetailBuilder
 * with labelled fields and buttons, then renders it into the scroll view. The buttons send fill
 * and custom-database requests back to the view model, or navigate to the responses screen.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.utils.DateTimeUtils
import com.ixvoto.nestforms.other.modules.TimeFunctions
import com.ixvoto.nestforms.other.modules.UIBuilder
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.DetailBuilder
import java.util.Date
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory

@OptIn(KoinInternalApi::class)
class FormDetailFragment : Fragment(R.layout.fragment_form_detail) {
    
    private val koinScope = getKoinScope()

    // the view model is shared with the hosting activity
    private val ownerProducer = { ViewModelOwner.from(requireActivity(), requireActivity()) }
    
    /**
     * The store and saved-state registry both come from the activity, so this instance outlives
     * the fragment's view. Koin picks the factory from this fragment's scope, with no qualifier or
     * parameters.
     */
    private val viewModel: FormDetailViewModel by createViewModelLazy(
        FormDetailViewModel::class,
        { ownerProducer().storeOwner.viewModelStore },
        {   val owner = ownerProducer()
            ViewModelParameter(
            FormDetailViewModel::class,
            null,
            null,
            null,
            owner.storeOwner,
            owner.stateRegistry
        ).let { koinScope.pickFactory(it) } }
    )
    
    /**
     * Read on each access. requireArguments throws if the fragment has no arguments. getInt yields
     * 0 when the key is absent.
     */
    private val formId: Int get() = requireArguments().getInt("formId")

    /**
     * Loading runs on every resume, so the fields reflect changes made while the fragment was
     * paused.
     */
    override fun onResume() {
        super.onResume()

        // try to load the data for the form, if fail, it was deleted
        if (!viewModel.loadForm(formId)) {
            UIBuilder.showNoFormError(requireActivity())
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEvents()
    }

    fun registerEvents(){
        // Bound to the view lifecycle, so every emission rebuilds the whole detail list for the
        // current view.
        viewModel.formDetail.observe(viewLifecycleOwner){ vo ->
            showForm(vo.form, vo.memberLabel, vo.responses.size, vo.lastResponse)
        }
    }
    
    private fun showForm(form : Form, member: String, responseSize: Int, lastResponse: Long){
        
        // apply title
        (requireActivity() as? BasicAppCompatActivity)?.supportActionBar?.title = form.name

        // Called only from the view-bound observer, so a view exists here.
        val rootView = requireView()

        //start the builder
        val builder = DetailBuilder(requireContext())

        //Form type
        builder.addField(getString(R.string.detail_form_type), form.formType.toString())

        // Branding
        form.brand?.let { brand ->
            builder.addField(getString(R.string.responseDetailBrandingTitle), brand.name)
        }

        // Quest Modified
        builder.addField(getString(R.string.detail_server_modified), DateTimeUtils.formatToDateTimeDB(Date(form.modified)))

        // Quest Count
        builder.addField(getString(R.string.detail_created_events), responseSize.toString())

        // last created quest
        if (lastResponse > 0){
            // Only a positive timestamp adds this row; for example, a lastResponse of 0 leaves it
            // out.
            builder.addField(getString(R.string.detail_last_event_modified), TimeFunctions.getDatetimeString(lastResponse))
        }

        // Question count
        builder.addField(getString(R.string.detail_form_items), form.formItemsCount.toString())

        // Member
        builder.addField(getString(R.string.filterMemberTitle), member)

        // actions
        // fill new quest
        builder.addButton(getString(R.string.detail_fillForm)){
            viewModel.startFormFill(requireActivity(), formId)
        }

        //show all responses
        builder.addButton(getString(R.string.showAllResponses)){
            // Only the form name is passed, under the key "label".
            findNavController().navigate(R.id.responseFragment, bundleOf("label" to form.name))
        }

        //open custom db (customresponse)
        if (!TextUtils.isEmpty(form.cdbTables)){
            builder.addButton(getString(R.string.title_custom_sb)){
                viewModel.startCustomDB(requireActivity(), formId)
            }
        }

        // build the form
        builder.build(rootView.findViewById(R.id.scrollView))
    }
}
