/*
 * Shows a confirm-or-cancel dialog for one response file and, on confirm, hands the file to a
 * Callback. show passes the file in the arguments bundle, which is kept when the fragment is
 * re-created, and the callback as a plain field, which is not. After re-creation the hosting
 * activity is used if it implements Callback.
 */
package com.ixvoto.nestforms.presentation.ui.responsefilesdetail

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FileNest

/**
 * Asks before a response file is deleted permanently; the callback (or the hosting activity)
 * deletes it on confirmation.
 */
class DeleteFileDialog : DialogFragment() {

    interface Callback {
        fun deleteResponseFile(file: FileNest?)
    }

    private var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read back as nullable, so a missing argument passes null to deleteResponseFile.
        val file = arguments?.getSerializable(ARG_FILE) as FileNest?
        return AlertDialog.Builder(activity)
            .setTitle(R.string.confirmImageRemoval)
            .setMessage(R.string.confirmImageRemovalMessage)
            .setPositiveButton(R.string.confirmImageRemoval) { _, _ ->
                (callback ?: activity as? Callback)?.deleteResponseFile(file)
            }
            .setNegativeButton(R.string.cancelButtonTitle, null)
            .create()
    }

    companion object {
        private const val ARG_FILE = "arg_file"
        const val TAG = "DeleteFileDialog"

        fun show(fragmentManager: FragmentManager, file: FileNest, callback: Callback) {
            DeleteFileDialog().apply {
                arguments = Bundle().apply { putSerializable(ARG_FILE, file) }
                this.callback = callback
            }.show(fragmentManager, TAG)
        }
    }
}
