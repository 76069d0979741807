/*
 * Builds a plain alert dialog telling the user that a form was not found, with a title, a message
 * and one confirm button.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.ixvoto.nestforms.R

/**
 * Showing dialog that Form was not found.
 */
class InvalidFormDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.notificationFormNotFound)
        builder.setMessage(R.string.notificationFormNotFoundMessage)
        // A null listener leaves the button with its default behaviour of just dismissing the
        // dialog.
        builder.setPositiveButton(R.string.alertConfirmButton, null)
        return builder.create()
    }
}
