/*
 * Shows and edits the text comments and images attached to one form item's response. initOptions
 * stores the note, image, gallery and tap-action flags from the options JSON, and bindContent
 * reads them when it draws the comment and image rows and wires the add, submit and cancel
 * controls. Rows are child views that are reused from one bind to the next. Every change is
 * written to the item's ResponseItem and then reported through callback.responseItemUpdated.
 * Camera, file picking, drawing and detail screens are handed to the callback. allowToAddNewImage
 * is recomputed on each bind and checked before a camera or gallery request.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiCommentImageBinding
import com.ixvoto.nestforms.domain.model.Comment
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.ResponseItem
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OnClickAction
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.LocationTracking
import com.ixvoto.nestforms.other.modules.Permissions
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.other.modules.formfill.DocumentMimeType
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.other.modules.setupMaxLenght
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmDeleteDialog
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmRevertDialog
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showImageNoteEditDialog

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Queue

import timber.log.Timber

/**
 * View holder for the combined comments-and-images form item, built on the fi_comment_image layout
 * inflated by FormItemVH.
 */
class CommentsImagesVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem) :
    FormItemVH(R.layout.fi_comment_image, inflater, parent, callback) {

    /**
     * Bound from the fiCommentImageRoot view inside itemView rather than from itemView itself.
     */
    private val binding: FiCommentImageBinding = FiCommentImageBinding.bind(itemView.findViewById(R.id.fiCommentImageRoot))
    /**
     * Reset by handleImagesLimit on every bindFilesList; it starts as true, so adding is allowed
     * until the first bind counts the files.
     */
    private var allowToAddNewImage: Boolean = true
    private var allowNotes = false
    private var allowImages = false
    /**
     * When true, the gallery row in the popup is greyed and showGallery stops with a toast.
     */
    var disableGalleryImages = false
    /**
     * When null, tapping the add-photo button only logs an analytics state and opens nothing.
     */
    private var mOnClickAction: OnClickAction? = null

    override fun initOptions(optionsJson: OptionsJson) {
        allowNotes = optionsJson.isAllowNotes
        allowImages = optionsJson.isAllowImages
        disableGalleryImages = optionsJson.isDisableGalleryImages
        mOnClickAction = optionsJson.onclickAction
    }

    override fun bindContent(formItem: FormItem) {
        // This check runs on every bind, so the update is reported again each time while the id
        // stays below zero.
        if (formItem.responseItem.id < 0) {
            callback.responseItemUpdated(formItem.responseItem, true)
        }
        val commentsList = formItem.responseItem.commentsList
        bindCommentsList(commentsList, formItem)
        val filesList = formItem.responseItem.files
        bindFilesList(filesList, formItem)
        binding.addComment.visibility = if (allowNotes) VISIBLE else INVISIBLE
        binding.addPhoto.visibility = if (allowImages) VISIBLE else INVISIBLE
        // A long press always opens the camera/gallery chooser, whatever mOnClickAction says;
        // returning false leaves the event unconsumed.
        binding.addPhoto.setOnLongClickListener {
            AnalyticsEvent.send("fill", "click", "addImageLong")
            showPopup(formItem)
            false
        }
        // A normal tap follows the configured action: chooser, camera straight away, or gallery
        // straight away.
        binding.addPhoto.setOnClickListener {
            when (mOnClickAction) {
                null -> AnalyticsEvent.logUnusedState("Nullable state.")
                OnClickAction.Popup -> showPopup(formItem)
                OnClickAction.Camera -> captureImage(formItem)
                OnClickAction.Gallery -> showGallery(formItem)
                else -> {}
            }
        }
        // Enter or the IME Done action goes through the submit button's own click handler, so the
        // same empty-text check and save path apply.
        binding.editFeature.setOnEditorActionListener { _, id, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || id == EditorInfo.IME_ACTION_DONE){
                formItem.isCommentOpened = false
                binding.submitCommentButt.callOnClick()
            }
            false
        }
        // Caps the comment length at the form_item_comments_images_max_chars integer resource.
        binding.editFeature.setupMaxLenght(R.integer.form_item_comments_images_max_chars)
        binding.cancelComment.setOnClickListener {
            formItem.isCommentOpened = false
            switchAddCommentVisibility(false)
        }
        // Empty text only shows a message and leaves the editor open. Otherwise a Comment stamped
        // with the current time in milliseconds is added, the editor closes, and the comment rows
        // are rebound from the updated list.
        binding.submitCommentButt.setOnClickListener {
            val commentText = binding.editFeature.text.toString()
            if ("" != commentText) {
                binding.newCommentLay.visibility = View.GONE
                binding.imagesCommentButtons.visibility = View.VISIBLE
                val locationTracking = LocationTracking.getInstance(context)
                // The last known location may be null; the Comment then keeps its default lat and
                // lng.
                val location = locationTracking.lastLocation
                val c = Comment()
                c.text = commentText
                c.timestamp = Date().time
                if (location != null) {
                    c.lat = location.latitude
                    c.lng = location.longitude
                }

                formItem.responseItem.addCommentObject(c)
                callback.responseItemUpdated(formItem.responseItem, true)
                switchAddCommentVisibility(false)
                formItem.isCommentOpened = false
                //Update view.
                val commentsValuesList = formItem.responseItem.commentsList
                bindCommentsList(commentsValuesList, formItem)
                // Refreshes the error state now that the comment count has changed.
                updateErrorIndication(formItem)
            } else {
                callback.showMessage(context.resources.getString(R.string.emptyCommentText))
            }
        }

        // initial state
        if (formItem.isCommentOpened) {
            // isCommentOpened lives on the FormItem, not on this holder, so an open editor is
            // reopened when the holder is rebound. Reopening also clears any typed text.
            switchAddCommentVisibility(true)
        } else {
            binding.newCommentLay.visibility = GONE
            // A locked item hides the add buttons entirely.
            binding.imagesCommentButtons.visibility = if (formItem.isLocked) GONE else VISIBLE
        }
        binding.addComment.setOnClickListener {
            AnalyticsEvent.send("fill", "change", "comment")
            formItem.isCommentOpened = true
            switchAddCommentVisibility(true)
        }
    }

    /**
     * Returns true only when a camera permission request was just made; showPopup uses this to
     * skip its own dismiss. Permission is checked before the file limit, so a user without
     * permission is never shown the limit toast.
     */
    private fun captureImage(formItem: FormItem): Boolean {
        if (!Permissions.hasPermission(Permissions.PermissionType.CAMERA, context)) {
            // The context is cast to Activity here.
            Permissions.requestPermission(Permissions.PermissionType.CAMERA, true, context as Activity)
            return true
        }
        if (!allowToAddNewImage) {
            maxFilesLimitExceededToast()
            return false
        }
        AnalyticsEvent.send("fill", "click", "captureImage")
        callback.callCameraIntent(formItem)
        return false
    }

    private fun maxFilesLimitExceededToast() {
        // The message is formatted with the current maxFilesCount.
        Toast.makeText(context, context.getString(R.string.imageCountOverMaxErrorMessage, maxFilesCount), Toast.LENGTH_LONG).show()
    }

    /**
     * Builds a two-row chooser dialog: position 0 is the camera and position 1 is the gallery. The
     * return value is always false.
     */
    private fun showPopup(formItem: FormItem): Boolean {
        AnalyticsEvent.send("fill", "click", "showPopup")
        val resources = arrayOf(
            context.resources.getString(R.string.photoResourceCamera), context.resources.getString(R.string.photoResourceGallery))
        // The adapter reuses row views through a ViewHolder stored in the view tag, so
        // findViewById runs only when a row is inflated.
        val adapter: ListAdapter = object : ArrayAdapter<String>(context, R.layout.dialog_list_row, resources) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var convertView = convertView
                val holder: ViewHolder
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.dialog_list_row, parent, false)
                    holder = ViewHolder(convertView.findViewById(R.id.icon), convertView.findViewById(R.id.title))
                    convertView.tag = holder
                } else {
                    holder = convertView.tag as ViewHolder
                }
                var icon: Drawable?
                when (position) {
                    0 -> {
                        icon = ResourcesCompat.getDrawable(context.resources, R.drawable.icon32_camera_black60, null)
                        holder.title.setTextColor(Color.BLACK)
                    }
                    1 -> {
                        icon = ResourcesCompat.getDrawable(context.resources, R.drawable.icon32_photos_black60, null)
                        // The gallery row is only greyed; it stays clickable, and showGallery then
                        // shows the disabled toast.
                        holder.title.setTextColor(if (disableGalleryImages) Color.LTGRAY else Color.BLACK)
                    }
                    else -> icon = null
                }
                holder.title.text = resources[position]
                holder.icon.setImageDrawable(icon)
                // convertView is non-null here, either reused or just inflated above.
                return convertView!!
            }

            inner class ViewHolder(var icon: ImageView, var title: TextView)
        }
        val mBuilder = AlertDialog.Builder(context)
        mBuilder.setTitle(context.resources.getString(R.string.photoResourceDialogTitle))
        // `which` is the row position. When captureImage has just requested permission, the lambda
        // returns before the explicit dismiss.
        mBuilder.setAdapter(adapter) { dialogInterface, which ->
            when (which) {
                0 -> if (captureImage(formItem)) return@setAdapter
                1 -> showGallery(formItem)
            }
            dialogInterface.dismiss()
        }
        mBuilder.create().show()
        return false
    }

    private fun showGallery(formItem: FormItem) {

        //OPEN Gallery to select
        AnalyticsEvent.send("fill", "click", "showGallery")
        if (disableGalleryImages) {
            Toast.makeText(context, R.string.imagesFromGalleryDisabled, Toast.LENGTH_SHORT).show()
            return
        }
        if (!allowToAddNewImage) {
            maxFilesLimitExceededToast()
            return
        }
        callback.callPickFileIntent(formItem, arrayOf(
                "image/*"
        ))
    }

    /**
     * Only the add-buttons row reacts at once; comment and image menu buttons keep their old state
     * until the next bind.
     */
    override fun updateItemLocked(locked: Boolean) {
        binding.imagesCommentButtons.visibility = if (locked) GONE else VISIBLE
    }

    /**
     * Reuses the existing comment rows in order from a queue, inflates a new row only when the
     * queue runs dry, and hides the rows left over. For example, three existing rows and one
     * comment: row 1 is filled and rows 2 and 3 are set to GONE. Null comments are skipped without
     * using up a row.
     */
    private fun bindCommentsList(commentsValuesList: List<Comment?>, formItem: FormItem) {
        binding.commentsList.visibility = if (commentsValuesList.isNotEmpty()) VISIBLE else GONE
        val commentViews: Queue<View?> = LinkedList()
        for (i in 0 until binding.commentsList.childCount) {
            commentViews.add(binding.commentsList.getChildAt(i))
        }
        for (comment in commentsValuesList) {
            if (comment == null) {
                continue
            }
            var commentView = commentViews.poll()
            if (commentView == null) {
                commentView = layoutInflater.inflate(R.layout.fi_comment_line, binding.commentsList, false)
                binding.commentsList.addView(commentView)
            }
            commentView.visibility = VISIBLE
            val txtComment = commentView.findViewById<TextView>(R.id.commentText)
            val txtTimestamp = commentView.findViewById<TextView>(R.id.commentDate)
            val btnMenu = commentView.findViewById<ImageButton>(R.id.commentOptions)
            txtComment.text = comment.text
            txtTimestamp.text = comment.getFormattedDatetime(context)
            btnMenu.visibility = if (formItem.isLocked) GONE else VISIBLE
            // The listener captures this comment and its TextView, so edits and deletes act on the
            // matching row.
            btnMenu.setOnClickListener { v: View? -> showCommentOptionsMenu(v, txtComment, formItem, comment, context) }
        }
        while (!commentViews.isEmpty()) {
            commentViews.poll()!!.visibility = View.GONE
        }
    }

    /**
     * Uses the same queue-based row reuse as bindCommentsList. It also sets the add-image limit
     * from the file count before drawing the rows.
     */
    private fun bindFilesList(filesList: List<FileNest>, formItem: FormItem) {
        val formNestItemViews: Queue<View?> = LinkedList()
        for (i in 0 until binding.imagesList.childCount) {
            formNestItemViews.add(binding.imagesList.getChildAt(i))
        }
        val formNestItemsValues: List<FileNest> = ArrayList(filesList)
        // With a limit of 5, five files give allowToAddNewImage = false and four give true.
        handleImagesLimit(formNestItemsValues.size)

        for (formNestItemValue in formNestItemsValues) {
            var fileView = formNestItemViews.poll()
            if (fileView == null) {
                fileView = layoutInflater.inflate(R.layout.fi_image_note, binding.imagesList, false)
                binding.imagesList.addView(fileView)
            }
            fileView.visibility = VISIBLE
            fileView.setOnClickListener {
                callback.callDetailIntent(formNestItemValue, DocumentMimeType.Image.mimeType)
            }
            val image = fileView.findViewById<ImageView>(R.id.commentImage)
            val menuImage = fileView.findViewById<ImageButton>(R.id.btnMenuImage)
            // On a locked item, the menu button shows a done icon and only explains why nothing
            // can be done, with separate text for uploaded files.
            if (formItem.isLocked) {
                menuImage.setImageResource(R.drawable.ic_done)
                menuImage.setOnClickListener {
                    callback.showMessage(
                            if (formNestItemValue.isUploaded) "File is already uploaded" else "Form item is locked"
                    )
                }
            } else {
                menuImage.setOnClickListener { v: View? -> showImageCommentOptionsMenu(v, image, formNestItemValue, formItem, callback, context) }
            }
            // The FileNest uri is treated as a local file path. The Glide signature uses the
            // file's modification time, so a file rewritten in place (for example after drawing)
            // is reloaded instead of served from cache.
            val imgFile = File(formNestItemValue.uri)
            val options = RequestOptions.signatureOf(ObjectKey(imgFile.lastModified().toString()))
                    .placeholder(R.drawable.illu_photo_color)
            Glide.with(context).load(Uri.fromFile(imgFile)).apply(options).into(image)
        }
        while (!formNestItemViews.isEmpty()) {
            formNestItemViews.poll()!!.visibility = GONE
        }
    }

    private fun handleImagesLimit(size: Int) {
        // Strictly less than, so reaching the maximum blocks any further add.
        allowToAddNewImage = size < maxFilesCount
    }

    /**
     * Read from resources on every access rather than cached.
     */
    private val maxFilesCount: Int
        get() = context.resources.getInteger(R.integer.form_item_comments_images_max_files)

    /**
     * Opening focuses the field, clears it and asks for the soft keyboard. Closing hides the
     * keyboard through SystemFunctions. The add buttons row always shows the opposite state to the
     * editor.
     */
    private fun switchAddCommentVisibility(isVisible: Boolean) {
        binding.newCommentLay.visibility = if (isVisible) VISIBLE else GONE
        binding.imagesCommentButtons.visibility = if (isVisible) GONE else VISIBLE
        if (isVisible) {
            binding.editFeature.requestFocus()
            binding.editFeature.setText("")
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.editFeature, InputMethodManager.SHOW_IMPLICIT)
        } else { SystemFunctions.hideKeyboard(binding.editFeature, context) }
    }

    /**
     * "Revert drawing" is shown only for files that are edited and not uploaded. Edit and note
     * actions are passed through ImagesVH.invokeActionIfFileNotUploaded with the file id. Delete
     * refreshes the error indication once it has been confirmed.
     */
    private fun showImageCommentOptionsMenu(anchor: View?, imageView: ImageView,
        fileNest: FileNest, formItem: FormItem, callback: ICallbackFormItem, context: Context) {
        val popup = PopupMenu(context, anchor!!)
        popup.menuInflater.inflate(R.menu.actions_image_comment, popup.menu)
        if (fileNest.isUploaded) {
            popup.menu.findItem(R.id.action_revert_drawing).isVisible = false
        } else if (!fileNest.isEdited) {
            popup.menu.findItem(R.id.action_revert_drawing).isVisible = false
        }
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.action_delete -> context.showConfirmDeleteDialog(anchor, formItem, fileNest) { updateErrorIndication(it) }
                R.id.action_show -> callback.callDetailIntent(fileNest, DocumentMimeType.Image.mimeType)
                R.id.action_edit -> ImagesVH.invokeActionIfFileNotUploaded(context, fileNest.id) {
                    callback.callNestDrawingIntent(formItem, Uri.parse(fileNest.uri), fileNest.id.toInt()) }
                R.id.action_note -> ImagesVH.invokeActionIfFileNotUploaded(context, fileNest.id) {
                    showImageNoteEditDialog(formItem, fileNest, context) { responseItem: ResponseItem, updateComments: Boolean ->
                        callback.responseItemUpdated(responseItem, updateComments)
                    }
                }
                R.id.action_revert_drawing -> context.showConfirmRevertDialog(formItem, fileNest, imageView)
            }
            true
        }
        // MenuPopupHelper is used instead of popup.show() so that menu icons are forced visible.
        val menuHelper = MenuPopupHelper(context, popup.menu as MenuBuilder, anchor)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
    }

    /**
     * Delete removes the comment from the ResponseItem, hides its row and reports the change. The
     * rows are not rebound here, so the hidden row stays hidden until the next bindCommentsList
     * reuses it.
     */
    private fun showCommentOptionsMenu(anchor: View?, txtComment: TextView, formItem: FormItem, comment: Comment, context: Context) {
        val popup = PopupMenu(context, anchor!!)
        popup.menuInflater.inflate(R.menu.actions_comment, popup.menu)
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.action_delete -> {
                    formItem.responseItem.deleteComment(comment, context)
                    // Relies on the comment row root being exactly two parents above the text view
                    // in fi_comment_line.
                    val commentRoot = txtComment.parent.parent as View
                    commentRoot.visibility = GONE
                    callback.responseItemUpdated(formItem.responseItem, true)
                }
                R.id.action_edit -> showCommentEditDialog(txtComment, formItem, comment, context)
            }
            true
        }
        val menuHelper = MenuPopupHelper(context, popup.menu as MenuBuilder, anchor)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
    }

    /**
     * The buttons are given null listeners at build time and are re-wired in the show listener, so
     * an empty entry keeps the dialog open instead of closing it.
     */
    private fun showCommentEditDialog(txtComment: TextView, formItem: FormItem, comment: Comment, context: Context) {
        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        builder.setView(inflater.inflate(R.layout.dialog_edit_comment, null))
        builder.setPositiveButton(context.resources.getString(R.string.alertConfirmButton), null)
        builder.setNegativeButton(context.resources.getString(R.string.cancelButtonTitle), null)
        val alert = builder.create()
        alert.setOnShowListener {
            val okButton = alert.getButton(DialogInterface.BUTTON_POSITIVE)
            val cancelButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE)
            okButton.setOnClickListener {
                val edtCommentText = alert.findViewById<EditText>(R.id.edtCommentText)
                val newComment = edtCommentText.text.toString()
                if (!TextUtils.isEmpty(newComment)) {
                    formItem.responseItem.editComment(comment, newComment, context)
                    callback.responseItemUpdated(formItem.responseItem, true)
                    txtComment.text = newComment
                    alert.dismiss()
                } else {
                    Toast.makeText(context, "Fill new comment first!", Toast.LENGTH_SHORT).show()
                }
            }
            cancelButton.setOnClickListener { alert.dismiss() }
        }
        // Asks for the soft keyboard to show as soon as the dialog opens.
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        alert.show()
        // The current text is appended only after show(), once the dialog's content view exists.
        alert.findViewById<EditText>(R.id.edtCommentText).append(comment.text)
    }

    companion object {
        /**
         * Timber logger tagged with this class's simple name.
         */
        private val logger = Timber.tag(CommentsImagesVH::class.java.simpleName)
    }
}
