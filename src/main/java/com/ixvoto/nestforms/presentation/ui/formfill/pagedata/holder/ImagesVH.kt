/*
 * Shows a form item's attached images as a list of thumbnail rows and lets the user add more from
 * the camera or the gallery. initOptions has to run before bindContent, because it sets
 * allowImages, disableGalleryImages and mOnClickAction, which bindContent and the click handlers
 * read. bindContent redraws the rows, reusing child views that already exist, and recomputes
 * allowToAddNewImage from the file count; both the camera path and the gallery path check that
 * flag. Each row has a popup menu, and its note, edit and revert actions first go through
 * invokeActionIfFileNotUploaded. The actual capture, picking, detail view and drawing are handed
 * to ICallbackFormItem.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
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
import com.ixvoto.nestforms.databinding.FiImageBinding
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OnClickAction
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.Permissions
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmDeleteDialog
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmRevertDialog
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showImageNoteEditDialog

import java.io.File
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue

import timber.log.Timber

/**
 * Passes the fi_image layout to FormItemVH, which provides itemView, context, layoutInflater and
 * callback used here.
 */
class ImagesVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem) :
    FormItemVH(
        R.layout.fi_image,
        inflater,
        parent,
        callback
    ) {
    private val binding: FiImageBinding = FiImageBinding.bind(itemView.findViewById(R.id.fiImageRoot))
    /**
     * Stays false until initOptions runs, so the add button is INVISIBLE by default.
     */
    private var allowImages = false
    /**
     * Read when drawing the gallery row in the source popup and when showGallery runs, so it takes
     * effect on the next popup or tap.
     */
    var disableGalleryImages = false
    private var mOnClickAction: OnClickAction? = null
    /**
     * Starts true and is overwritten on each bindFilesList call through handleImagesLimit.
     */
    private var allowToAddNewImage = true

    override fun initOptions(optionsJson: OptionsJson) {
        allowImages = optionsJson.isAllowImages
        disableGalleryImages = optionsJson.isDisableGalleryImages
        mOnClickAction = optionsJson.onclickAction
    }

    override fun bindContent(formItem: FormItem) {
        // A negative id is treated as not yet assigned, so the callback is told before any files
        // are drawn.
        if (formItem.responseItem.id < 0) {
            // se le aniade un id a la FI
            callback.responseItemUpdated(formItem.responseItem, true)
        }

        // Pinta filesList
        bindFilesList(formItem.responseItem.files, formItem)

        // boton añadir foto
        binding.addPhoto.visibility =
            if (allowImages) View.VISIBLE else View.INVISIBLE

        // ClickListeners
        binding.addPhoto.setOnLongClickListener {
            AnalyticsEvent.send(
                "fill",
                "click",
                "addImageLong"
            )
            showPopup(formItem)
            // Returning true consumes the long press, so the normal click handler does not also
            // run; a long press always opens the source popup, whatever mOnClickAction is.
            true
        }
        binding.addPhoto.setOnClickListener {
            when (mOnClickAction) {
                OnClickAction.Camera -> captureImage(formItem)
                OnClickAction.Gallery -> showGallery(formItem)
                OnClickAction.Popup -> showPopup(formItem)
                // With no action configured, a tap only logs to analytics and does nothing
                // visible.
                null -> AnalyticsEvent.logUnusedState("Nullable state.")
                else -> {}
            }
        }
    }

    // Returns true only when the camera permission had to be requested
    private fun captureImage(fi: FormItem): Boolean {
        // The permission check comes before the file limit, so without permission the limit is
        // never checked and the method returns true.
        if (!Permissions.hasPermission(Permissions.PermissionType.CAMERA, context)) {
            Permissions.requestPermission(Permissions.PermissionType.CAMERA, true, context as Activity)
            return true
        } else {
            if (!allowToAddNewImage) {
                maxFilesLimitExceededToast()
                return false
            }

            AnalyticsEvent.send(
                "fill",
                "click",
                "captureImage"
            )
            // Only reached when permission is granted and the limit allows another image.
            callback.callCameraIntent(fi)
        }
        return false
    }

    private fun maxFilesLimitExceededToast() {
        // The message is formatted with the configured maximum, so with a limit of 5 the user sees
        // that number in the text.
        Toast.makeText(
            context,
            context.getString(R.string.imageCountOverMaxErrorMessage, maxFilesCount()),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun showPopup(fi: FormItem): Boolean {
        AnalyticsEvent.send(
            "fill",
            "click",
            "showPopup"
        )
        // The array order matters: index 0 is the camera and index 1 the gallery, matching
        // position in getView and which in the dialog listener.
        val titleItems = arrayOf(
            context!!.resources.getString(R.string.photoResourceCamera),
            context.resources.getString(R.string.photoResourceGallery)
        )

        val adapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(context, R.layout.dialog_list_row, titleItems) {
                /*
                 define holder class para almacenar los puntos de vista dentro de una fila
                 */
                inner class ViewHolder(var icon: ImageView, var title: TextView)

                override fun getView(position: Int, view: View?, parent: ViewGroup): View {
                    var convertView = view
                    val holder: ViewHolder
                    var drawable: Drawable? = null
                    /**
                     * Inflates a row and stores its holder in the tag only for a new view;
                     * recycled rows get their holder back from the tag.
                     */
                    if (convertView == null) {
                        // inflate the layout
                        convertView =
                            layoutInflater.inflate(R.layout.dialog_list_row, parent, false)

                        // reference views
                        holder = ViewHolder(
                            convertView.findViewById(R.id.icon),
                            convertView.findViewById(R.id.title)
                        )

                        // set view's tag
                        convertView.tag = holder
                    } else {
                        // view already defined, retrieve view holder
                        holder = view!!.tag as ViewHolder
                    }
                    when (position) {
                        0 -> {
                            holder.title.setTextColor(Color.BLACK)
                            drawable = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.icon32_camera_black60,
                                null
                            )
                        }
                        1 -> {
                            // The gallery row is only greyed out and can still be clicked;
                            // showGallery then shows the "disabled" toast.
                            holder.title.setTextColor(if (disableGalleryImages) Color.LTGRAY else Color.BLACK)
                            drawable = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.icon32_photos_black60,
                                null
                            )
                        }
                    }

                    // set text
                    holder.title.text = titleItems[position]

                    // set icon
                    holder.icon.setImageDrawable(drawable)
                    return convertView!!
                }
            }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.resources.getString(R.string.photoResourceDialogTitle))
        builder.setAdapter(adapter) { dialog: DialogInterface, which: Int ->
            when (which) {
                0 -> {
                    // When captureImage returns true, a permission request has just been started,
                    // so the listener returns without calling dismiss itself.
                    if (captureImage(fi)) return@setAdapter
                }
                1 -> showGallery(fi)
            }
            dialog.dismiss()
        }
        builder.create().show()
        return false
    }

    private fun showGallery(fi: FormItem) {
        AnalyticsEvent.send(
            "fill",
            "click",
            "showGallery"
        )
        // The gallery setting is checked before the file limit, so with both in effect only the
        // "gallery disabled" toast appears.
        if (disableGalleryImages) {
            Toast.makeText(
                context,
                R.string.imagesFromGalleryDisabled,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (!allowToAddNewImage) {
            maxFilesLimitExceededToast()
            return
        }
        callback.callPickFileIntent(
            fi,
            arrayOf("image/*")
        )
    }

    private fun bindFilesList(filesList: List<FileNest>, fi: FormItem) {
        // Collects the current child rows in order so they can be reused instead of inflating new
        // ones on every bind.
        val rec: Queue<View> = LinkedList()
        for (i in 0 until binding.imagesList.childCount) {
            rec.add(binding.imagesList.getChildAt(i))
        }
        val listCopy = ArrayList(filesList)
        // Sets the add flag from the file count; for example, with a maximum of 5 and 5 files, 5 <
        // 5 is false and adding is blocked.
        handleImagesLimit(listCopy.size)
        for (fileNest in listCopy) {
            // Get or create ContainerView
            val container = if (rec.isNotEmpty()) {
                rec.poll()
            } else {
                layoutInflater.inflate(
                    R.layout.fi_image_note,
                    binding.imagesList,
                    false
                ).also {
                    binding.imagesList.addView(it)
                }
            }
            // A reused row may have been hidden by an earlier bind, so it is made visible again.
            container?.visibility = View.VISIBLE
            container?.setOnClickListener { callback.callDetailIntent(fileNest, "image/*") }
            val comment = container.findViewById<ImageView>(R.id.commentImage)
            val popupButton = container.findViewById<ImageButton>(R.id.btnMenuImage)
            // On a locked item the menu button shows a done icon and only posts a message, so none
            // of the edit actions can be reached.
            if (fi.isLocked) {
                popupButton.setImageResource(R.drawable.ic_done)
                popupButton.setOnClickListener {
                    callback.showMessage(if (fileNest.isUploaded) "File is already uploaded" else "Form item is locked")
                }
            } else {
                popupButton?.setImageResource(R.drawable.ic_more_horiz)
                popupButton?.setOnClickListener { v ->
                    showImageCommentOptionsMenu(v, comment, fileNest, fi, callback, context)
                }
            }

            // The uri is used as a local file path; the Glide signature is keyed on the file's
            // last-modified time, so an image changed on disk gets a new cache key and is reloaded
            // rather than served from the cache.
            val file = File(fileNest.uri)
            val options = RequestOptions.signatureOf(ObjectKey(file.lastModified().toString()))
                .placeholder(R.drawable.illu_photo_color)
            Glide.with(context)
                .load(Uri.fromFile(file))
                .apply(options)
                .into(comment)
        }

        // Leftover rows from a longer earlier list are hidden, not removed, so a later bind with
        // more files can reuse them.
        while (rec.isNotEmpty()) {
            rec.poll().visibility = View.GONE;
        }

    }

    private fun handleImagesLimit(size: Int) {
        allowToAddNewImage = size < maxFilesCount()
    }

    private fun maxFilesCount() =
        context.resources.getInteger(R.integer.form_item_comments_images_max_files)

    private fun showImageCommentOptionsMenu(
        anchor: View,
        imageView: ImageView,
        fileNest: FileNest,
        formItem: FormItem,
        callback: ICallbackFormItem,
        context: Context
    ) {
        val popup = PopupMenu(context, anchor)
        popup.menuInflater.inflate(R.menu.actions_image_comment, popup.menu)
        // Revert is offered only for files that are not uploaded and are marked as edited;
        // uploaded files never show it.
        if (fileNest.isUploaded) {
            popup.menu.findItem(R.id.action_revert_drawing).isVisible = false
        } else {
            if (!fileNest.isEdited) {
                popup.menu.findItem(R.id.action_revert_drawing).isVisible = false
            }
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_show -> callback.callDetailIntent(fileNest, "image/*")
                // Note, edit and revert are gated on upload state, while show and delete run
                // regardless.
                R.id.action_note -> invokeActionIfFileNotUploaded(context, fileNest.id) {
                    showImageNoteEditDialog(
                        formItem,
                        fileNest,
                        context
                    ) { response, itemUpdated -> callback.responseItemUpdated(response, itemUpdated) }
                }
                R.id.action_edit -> invokeActionIfFileNotUploaded(context, fileNest.id) {
                    callback.callNestDrawingIntent(formItem, Uri.parse(fileNest.uri), fileNest.id.toInt())
                }
                R.id.action_revert_drawing ->
                    invokeActionIfFileNotUploaded(context, fileNest.id) {
                        context.showConfirmRevertDialog(
                            formItem,
                            fileNest,
                            imageView
                        )
                    }
                // After a delete, the dialog's result is passed to updateErrorIndication so the
                // item's error state can be refreshed.
                R.id.action_delete -> context.showConfirmDeleteDialog(anchor, formItem, fileNest) { this.updateErrorIndication(it) }
            }
            true
        }

        // The menu is shown through MenuPopupHelper, not popup.show(), so that setForceShowIcon
        // can make the item icons appear.
        val menuHelper = MenuPopupHelper(context, popup.menu as MenuBuilder, anchor)
        menuHelper.setForceShowIcon(true)
        menuHelper.show()
    }

    companion object {
        private val logger = Timber.tag("ImagesVH")

        /**
         * Decides from the stored record, not the FileNest held by the row, so a file uploaded
         * after the row was bound is still blocked.
         */
        fun invokeActionIfFileNotUploaded(context: Context, fileNestId: Long, action: () -> Unit){
            val file = DataController.getInstance(context).loadFileByID(fileNestId)
            if(file.isUploaded){
                // An uploaded file gets a short toast and the action is skipped entirely.
                Toast.makeText(context, R.string.actionNotAvailableForStoredFile, Toast.LENGTH_SHORT).show()
                return
            }
            action.invoke()
        }
    }

    override fun updateItemLocked(locked: Boolean) {
        // Locking hides the button with GONE, while a form that does not allow images keeps it
        // INVISIBLE, which still reserves its space.
        binding.addPhoto.visibility = if(locked) View.GONE else if (allowImages) View.VISIBLE else View.INVISIBLE
    }
}
