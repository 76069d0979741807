/*
 * Fills a response page from the responses held by a view model shared with the host activity,
 * then titles the action bar using the label argument.
 */
package com.ixvoto.nestforms.other.modules.lists

import android.os.Bundle
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.FormDetailViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ResponsePageFragmentWrapper : ResponsePageFragment() {

    private val viewModel by sharedViewModel<FormDetailViewModel>()
    /**
     * Read on each access; requireArguments throws if the fragment was created without arguments.
     */
    private val label: String?
        get() = requireArguments().getString("label")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Show the responses already loaded by the shared view model
        val responses = viewModel.responses
        if (responses.isNotEmpty()) {
            setItems(responses)
        }

        (requireActivity() as? BasicAppCompatActivity)?.let {
            // Skipped when the host is not a BasicAppCompatActivity or has no action bar.
            it.supportActionBar?.title = getString(R.string.responsesFor, label)
        }
    }
}
