/*
 * Shows confirmation and edit dialogs for a file attached to a form item's response. One dialog
 * reverts the image, one deletes the file, and one edits the file's note. Cancel buttons dismiss
 * and, in the revert and delete dialogs, report the cancellation to analytics. Confirming changes
 * the file through the response item or through DataController. The visible UI is then updated in
 * one of three ways: by reloading the image, by hiding the cell, or through a callback supplied by
 * the caller.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.ResponseItem
import com.ixvoto.nestforms.domain.model.deleteFile
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent

import java.io.File

fun Context.showConfirmRevertDialog(formItem: FormItem, fileNest: FileNest, commentImage: ImageView) {
    // The click is logged when the dialog opens, before the user confirms or cancels.
    AnalyticsEvent.send("fill", "click", "revertImage")
    val builder = AlertDialog.Builder(this)
    builder.setTitle("Revert image")
    builder.setMessage("Are you sure you want to revert this image?")

    builder.setNegativeButton(getString(R.string.cancelButtonTitle))
    { dialog, _ ->
        AnalyticsEvent.send("image_revert", "click", "canceled")
        dialog.dismiss()
    }
    builder.setPositiveButton("Revert Image") { _, _ ->
        formItem.responseItem.revertFile(fileNest, this)

        val originalImageFile = File(fileNest.uri)
        val options = RequestOptions()
                .signature(ObjectKey(originalImageFile.lastModified().toString()))
                .placeholder(R.drawable.illu_photo_color)
        Glide.with(this)
                .load(Uri.fromFile(originalImageFile))
                .apply(options)
                .into(commentImage)
        AnalyticsEvent.send("image_revert", "click", "image reverted file_id:" + fileNest.id)
    }
    builder.create().show()
}


fun Context.showConfirmDeleteDialog(v: View, formItem: FormItem, fileNest: FileNest,
                                    updateErrorIndication: (formItem: FormItem) -> Unit) {
    AnalyticsEvent.send("fill", "click", "removeImage")
    val builder = AlertDialog.Builder(this)
    builder.setTitle(resources.getString(R.string.confirmImageRemoval))
    builder.setMessage(resources.getString(R.string.confirmImageRemovalMessage))

    builder.setNegativeButton(getString(R.string.cancelButtonTitle))
    { dialog, _ ->
        AnalyticsEvent.send("file_remove", "click", "canceled")
        dialog.dismiss()
    }
    builder.setPositiveButton(getString(R.string.confirmImageRemoval)) { _, _ ->
        val responseItem = formItem.responseItem
        responseItem.deleteFile(fileNest, this)
        // The caller recomputes its error display for the item after the file has been removed.
        updateErrorIndication(formItem)
        AnalyticsEvent.send("file_remove", "click", "file removed file_id:" + fileNest.id)
        // This assumes the clicked view sits two levels below the cell. The cell is the
        // grandparent that gets hidden.
        val cellRoot = (v.parent.parent) as View
        cellRoot.visibility = View.GONE
    }
    builder.create().show()
}

fun showImageNoteEditDialog(formItem: FormItem, file: FileNest, context: Context,
                            responseItemUpdated: (responseItem: ResponseItem, hasEditedComment: Boolean) -> Unit) {
    val builder = AlertDialog.Builder(context)
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val dialogLayout = inflater.inflate(R.layout.dialog_edit_comment, null)
    builder.setView(dialogLayout)
    // Null listeners are passed here. The real listeners are attached in the show listener,
    // because getButton returns the buttons only after the dialog is shown.
    builder.setPositiveButton(context.resources.getString(R.string.alertConfirmButton), null)
    builder.setNegativeButton(context.resources.getString(R.string.cancelButtonTitle), null)
    builder.setTitle("Edit Note")
    val dialog = builder.create()

    dialog.setOnShowListener {
        // do not dismiss dialog by button
        val button: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val negative: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        button.setOnClickListener {
            val edtCommentText = dialog.findViewById<EditText>(R.id.edtCommentText)
            // The note text is read when the button is clicked and saved through DataController
            // before the caller is told, with hasEditedComment set to true.
            file.note = edtCommentText.text.toString()
            DataController.getInstance(context).saveFile(file)
            val responseItem = formItem.responseItem
            responseItemUpdated(responseItem, true)
            dialog.dismiss()
        }

        negative.setOnClickListener {
            dialog.dismiss()
        }
    }

    // The soft input mode asks for the keyboard to stay visible while the note is edited.
    if (dialog.window != null) {
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
    dialog.show()

    // The lookup runs after show, when the layout exists. Appending places the cursor after the
    // existing note, and a null note adds nothing.
    val edtCommentText = dialog.findViewById<EditText>(R.id.edtCommentText)
    edtCommentText.append(file.note ?: "")
}
