/*
 * Renders a form item that holds a list of text comments: it shows the stored comments, lets the
 * user add one through an inline editor, and lets them edit or delete one through a popup menu and
 * dialog. bindContent wires every listener to the bound FormItem. Each change goes through
 * item.responseItem (addCommentObject, editComment or deleteComment), then
 * callback.responseItemUpdated, and then the affected row views are refreshed. allowNotes, set by
 * initOptions, decides whether the add button shows. item.isCommentOpened records whether the
 * editor is open, so the editor can be restored on the next bind.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiCommentBinding
import com.ixvoto.nestforms.domain.model.Comment
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.LocationTracking
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.other.modules.setupMaxLenght
import java.util.Date
import java.util.LinkedList
import java.util.Queue

class CommentsVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem) : FormItemVH(R.layout.fi_comment, inflater, parent, callback) {

    /**
     * Bound from the fiCommentRoot view found inside itemView, not from itemView itself.
     */
    private val binding: FiCommentBinding = FiCommentBinding.bind(itemView.findViewById(R.id.fiCommentRoot))

    /**
     * Stays false until initOptions runs. bindContent then shows the add button or makes it
     * INVISIBLE, which keeps its layout space.
     */
    private var allowNotes: Boolean = false

    override fun initOptions(optionsJson: OptionsJson) {
        allowNotes = optionsJson.isAllowNotes
    }

    override fun bindContent(item: FormItem) {
        // Response items with a negative id are reported through responseItemUpdated before their
        // comments are shown.
        if (item.responseItem.id < 0) {
            callback.responseItemUpdated(item.responseItem, true)
        }
        bindCommentsList(item.responseItem.commentsList, item)
        binding.addComment.visibility = if (allowNotes) View.VISIBLE else View.INVISIBLE

        // Both the Enter key and the IME Done action close the editor state and submit through the
        // submit button's click listener, so both paths share its empty-text check. Returning
        // false leaves the event to default handling.
        binding.editFeature.setOnEditorActionListener { _, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                item.isCommentOpened = false
                binding.submitCommentButt.callOnClick()
            }
            false
        }

        binding.editFeature.setupMaxLenght(R.integer.form_item_comments_images_max_chars)

        binding.cancelComment.setOnClickListener {
            item.isCommentOpened = false
            switchAddCommentVisibility(false)
        }

        // Empty text shows a message and leaves the editor open. Otherwise a Comment is built with
        // the current epoch milliseconds and the last known location. lat and lng are left unset
        // when no location exists. The comment is appended and reported, the editor is closed, and
        // the list is rebound so the new row appears.
        binding.submitCommentButt.setOnClickListener {
            val text = binding.editFeature.text.toString()
            if (text == "") {
                callback.showMessage(context.resources.getString(R.string.emptyCommentText))
                return@setOnClickListener
            }

            binding.newCommentLay.visibility = View.GONE

            val location = LocationTracking.getInstance(context).lastLocation
            val commentObj = Comment().apply {
                this.text = text
                timestamp = Date().time
                location?.let {
                    lat = it.latitude
                    lng = it.longitude
                }
            }
            item.responseItem.addCommentObject(commentObj)
            callback.responseItemUpdated(item.responseItem, true)
            switchAddCommentVisibility(false)
            item.isCommentOpened = false
            bindCommentsList(item.responseItem.commentsList, item)
            updateErrorIndication(item)
        }

        // Reopens the editor for an item that was open when last bound. Opening clears any text
        // that was already typed.
        if (item.isCommentOpened) {
            switchAddCommentVisibility(true)
        }

        binding.addComment.setOnClickListener {
            AnalyticsEvent.send("fill", "change", "comment")

            item.isCommentOpened = true
            switchAddCommentVisibility(true)
        }
    }

    /**
     * Fills commentsList by reusing existing child rows in order and inflating rows only when they
     * run out. For example, with 3 existing rows and 2 comments, two rows are reused and the third
     * is hidden. With 3 rows and 5 comments, three are reused and two are inflated. Null entries
     * are skipped without using up a row.
     */
    private fun bindCommentsList(commentsValuesList: List<Comment?>, item: FormItem) {
        val context = context
        binding.commentsList.visibility = if (commentsValuesList.isNotEmpty()) View.VISIBLE else View.GONE

        // Reuse the already inflated comment rows before inflating new ones
        val commentsViews: Queue<View> = LinkedList()
        val childCount = binding.commentsList.childCount
        for (i in 0 until childCount) {
            commentsViews.add(binding.commentsList.getChildAt(i))
        }

        commentsValuesList.forEach { comment ->
            if (comment == null) {
                return@forEach
            }

            val view = commentsViews.poll()
                    ?: layoutInflater.inflate(R.layout.fi_comment_line, binding.commentsList, false).also {
                binding.commentsList.addView(it)
            }
            view.visibility = View.VISIBLE

            val txtComment = view.findViewById<TextView>(R.id.commentText)
            val txtDate = view.findViewById<TextView>(R.id.commentDate)
            val btnOptions = view.findViewById<ImageButton>(R.id.commentOptions)

            txtComment.text = comment.text
            txtDate.text = comment.getFormattedDatetime(context)
            // Locked items hide each row's options button, so comments on them cannot be edited or
            // deleted.
            btnOptions.visibility = if (item.isLocked) View.GONE else View.VISIBLE
            btnOptions.setOnClickListener { v ->
                showCommentOptionsMenu(v, txtComment, item, comment, context)
            }
        }

        // Hide the rows left over from a previously longer list
        while (commentsViews.isNotEmpty()) {
            commentsViews.poll().visibility = View.GONE
        }
    }

    /**
     * Shows the inline editor and hides the add button, or does the reverse. Opening the editor
     * focuses and clears the field, then asks for the soft keyboard. Closing it hides the
     * keyboard.
     */
    private fun switchAddCommentVisibility(isVisible: Boolean) {
        binding.newCommentLay.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.addComment.visibility = if (isVisible) View.GONE else View.VISIBLE
        if (isVisible) {
            binding.editFeature.requestFocus()
            binding.editFeature.setText("")
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.editFeature, InputMethodManager.SHOW_IMPLICIT)
        } else {
            SystemFunctions.hideKeyboard(binding.editFeature, context)
        }
    }

    private fun showCommentOptionsMenu(
            view: View,
            txtComment: TextView,
            item: FormItem,
            comment: Comment,
            context: Context) {
        val popup = PopupMenu(context, view)

        popup.menuInflater.inflate(R.menu.actions_comment, popup.menu)

        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_edit -> showCommentEditDialog(txtComment, item, comment, context)
                R.id.action_delete -> {
                    item.responseItem.deleteComment(comment, context)
                    (txtComment.parent.parent as View).visibility = View.GONE
                    callback.responseItemUpdated(item.responseItem, true)
                }
            }
            true
        }

        // The popup is displayed through MenuPopupHelper rather than popup.show(), so the menu
        // icons can be forced visible.
        val menuHelper = MenuPopupHelper(context, popup.menu as MenuBuilder, view)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
    }

    private fun showCommentEditDialog(
            txtComment: TextView,
            item: FormItem,
            comment: Comment,
            context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setView(
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.dialog_edit_comment, null))
        builder
                .setPositiveButton(context.resources.getString(R.string.alertConfirmButton), null)
                .setNegativeButton(context.resources.getString(R.string.cancelButtonTitle), null)
        val dialog = builder.create()

        // Button listeners are set after showing so that an empty text keeps the dialog open
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

            positiveButton.setOnClickListener { _ ->
                val editText = dialog.findViewById<EditText>(R.id.edtCommentText)
                val newText = editText.text.toString()
                // Empty text shows a toast and keeps the dialog open. Otherwise the model is
                // updated and reported, and the row's TextView is changed directly instead of
                // rebinding the list.
                if (!TextUtils.isEmpty(newText)) {
                    item.responseItem.editComment(comment, newText, context)
                    callback.responseItemUpdated(item.responseItem, true)
                    txtComment.text = newText
                    dialog.dismiss()
                } else {
                    Toast.makeText(context, "Fill new comment first!", Toast.LENGTH_SHORT).show()
                }
            }
            negativeButton.setOnClickListener { dialog.dismiss() }
        }

        // Requests that the soft keyboard be visible as soon as the dialog appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.show()
        // The dialog's EditText can be looked up only after show() has set up the content, so the
        // current comment text is filled in here.
        dialog.findViewById<EditText>(R.id.edtCommentText).append(comment.text)
    }

    /**
     * Only toggles the add button and ignores allowNotes. Existing rows pick up item.isLocked for
     * their options buttons only on the next bindCommentsList.
     */
    override fun updateItemLocked(locked: Boolean) {
        binding.addComment.visibility = if (locked) View.GONE else View.VISIBLE
    }
}
