/*
 * Binds a sketch form item, which shows the saved sketch files as thumbnails with per-file action
 * menus and an add button that either opens a chooser of preview templates or starts a sketch at
 * once. initOptions fills previewImageIds from the item options, and bindContent then rebuilds
 * both thumbnail rows, reusing existing child views and hiding the extras. bindFilesList
 * recomputes allowToAddNewImage, which bindContent and updateItemLocked read, so the files list
 * must be bound before the add button's visibility is set. All user actions go out through the
 * ICallbackFormItem callback.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiSketchBinding
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.utils.ImageUtils
import com.ixvoto.nestforms.infrastructure.database.extractSketchFilesWithNulls
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmDeleteDialog
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmRevertDialog
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showImageNoteEditDialog
import java.io.File
import java.util.LinkedList

class SketchVH(
	inflater: LayoutInflater,
	parent: ViewGroup,
	callback: ICallbackFormItem,
) : FormItemVH(R.layout.fi_sketch, inflater, parent, callback) {
	private val binding = FiSketchBinding.bind(itemView.findViewById(R.id.fiSketchRoot))
	/**
	 * Recomputed from the file count on every bindFilesList call; true until the first bind.
	 */
	private var allowToAddNewImage = true
	/**
	 * Entries may be null, and a null entry leads to a blank custom sketch instead of drawing on a
	 * preview; the list stays empty until initOptions runs.
	 */
	private var previewImageIds = listOf<Int?>()

	override fun initOptions(optionsJson: OptionsJson) {
		previewImageIds = optionsJson.extractSketchFilesWithNulls()
	}

	override fun bindContent(formItem: FormItem) {
		// A negative id is taken to mean the response is not stored yet, so it is reported with
		// the new-response flag set to true.
		if (formItem.responseItem.id < 0) {
			callback.responseItemUpdated(formItem.responseItem, true) // save response
		}

		val filesList = formItem.responseItem.files
		bindFilesList(filesList, formItem)
		bindPreviewFileList(formItem)

		// Every bind resets the item to the collapsed state: chooser hidden and add button shown
		// while the file limit allows another sketch.
		binding.sketchPreviewFilesWrapper.visibility = View.GONE
		binding.addSketch.visibility = if (allowToAddNewImage) View.VISIBLE else View.GONE

		binding.addSketch.setOnClickListener {
			// With ids [4, 7] the chooser row is shown and the add button hidden; with [4] preview
			// 4 is loaded and drawn on directly; with [null] a custom sketch starts.
			if (previewImageIds.size > 1) {
				binding.sketchPreviewFilesWrapper.visibility = View.VISIBLE
				binding.addSketch.visibility = View.GONE
			} else {
				val previewImageId = previewImageIds.first()
				val previewFile = previewImageId?.let { getPreviewFile(it) }
				callback(previewFile, previewImageId, formItem)
			}
		}
	}

	/**
	 * Sends the analytics event, then opens drawing on the preview only when both the file and its
	 * id are present; otherwise it opens an empty sketch.
	 */
	private fun callback(previewFile: File?, fileId: Int?, formItem: FormItem) {
		AnalyticsEvent.send("fill", "click", "sketch")

		if (previewFile != null && fileId != null) {
			// preview file for drawing
			callback.callSketchIntent(formItem, previewFile.toUri(), fileId)
		} else {
			// custom sketch
			callback.callSketchIntent(formItem)
		}
	}

	private fun getPreviewFile(fileId: Int) = ImageUtils.loadImageWith(fileId, context.applicationContext)

	/**
	 * Reuses the existing child views in order and inflates only when more are needed; for
	 * example, 3 children and 2 ids reuse two views and hide the third.
	 */
	private fun bindPreviewFileList(formItem: FormItem) {
		val notifyViews = LinkedList<View>()
		for (index in 0 until binding.sketchPreviewFiles.childCount) {
			notifyViews.add(binding.sketchPreviewFiles.getChildAt(index))
		}
		for (previewFileId in previewImageIds) {
			val sketchPreviewVH = if (notifyViews.isNotEmpty()) {
				notifyViews.poll()
			} else {
				val view = layoutInflater.inflate(
					R.layout.fi_sketch_preview,
					binding.sketchPreviewFiles,
					false
				)
				binding.sketchPreviewFiles.addView(view)
				view
			}

			sketchPreviewVH.visibility = View.VISIBLE
			val sketchPreview = sketchPreviewVH.findViewById<ImageView>(R.id.sketch_preview)
			// Resolved once per bind and captured by the click listener, so a tap uses the file
			// found at bind time.
			val previewFile: File? = previewFileId?.let { getPreviewFile(it) }
			sketchPreviewVH.setOnClickListener {
				callback(previewFile, previewFileId, formItem)
			}
			// Without a preview file the slot gets the empty-item background instead of a
			// thumbnail.
			previewFile?.let { loadImage(it, sketchPreview) } ?: run {
				sketchPreview.background = ContextCompat.getDrawable(context, R.drawable.empty_item_bg)
			}
		}

		// hide views left over from earlier binds
		while (notifyViews.isNotEmpty()) {
			notifyViews.poll()!!.visibility = View.GONE
		}
	}

	private fun bindFilesList(filesList: List<FileNest>, formItem: FormItem) {
		val notifyViews = LinkedList<View>()
		for (index in 0 until binding.sketchList.childCount) {
			notifyViews.add(binding.sketchList.getChildAt(index))
		}

		// Works on a copy, so the loop does not iterate the response's own list.
		val images = ArrayList(filesList)

		// Runs before the loop so allowToAddNewImage is current when bindContent sets the add
		// button right after this call.
		handleImagesLimit(images.size)

		for (image in images) {
			val imageNoteVH = if (notifyViews.isNotEmpty()) {
				notifyViews.poll()
			} else {
				val view = layoutInflater.inflate(
					R.layout.fi_image_note,
					binding.sketchList,
					false
				)
				binding.sketchList.addView(view)
				view
			}

			imageNoteVH.visibility = View.VISIBLE

			imageNoteVH.setOnClickListener {
				callback.callDetailIntent(image, "image/*")
			}

			val commentImage = imageNoteVH.findViewById<ImageView>(R.id.commentImage)
			val btnMenu = imageNoteVH.findViewById<ImageButton>(R.id.btnMenuImage)

			// Uploaded or locked files get a done icon and a message instead of the options menu;
			// the uploaded message wins when both apply.
			if (image.isUploaded || formItem.isLocked) {
				btnMenu.setImageResource(R.drawable.ic_done)
				btnMenu.setOnClickListener {
					callback.showMessage(
						if (image.isUploaded) {
							"File is already uploaded"
						} else {
							"Form item is locked"
						}
					)
				}
			} else {
				// menu button
				btnMenu.setOnClickListener {
					showImageCommentOptionsMenu(it, commentImage, image, formItem, callback, context)
				}
			}

			// image
			val imageFile = File(image.uri)
			loadImage(imageFile, commentImage)
		}

		// hide views left over from earlier binds
		while (notifyViews.isNotEmpty()) {
			val vhView = notifyViews.poll()
			vhView!!.visibility = View.GONE
		}
	}

	private fun loadImage(imageFile: File, sketchPreview: ImageView) {
		// Keying the Glide signature on the last-modified time makes a rewritten file at the same
		// path, for example after an edit or a revert, load fresh instead of from cache.
		val options = RequestOptions.signatureOf(ObjectKey(
			imageFile.lastModified().toString()))
			.placeholder(R.drawable.illu_photo_color)
		Glide.with(context)
			.load(imageFile.toUri())
			.apply(options)
			.into(sketchPreview)
	}

	private fun handleImagesLimit(size: Int) {
		// With a max of 3, a size of 2 allows another sketch and a size of 3 does not.
		allowToAddNewImage = size < maxFilesCount()
	}

	// XML DEPENDED
	private fun maxFilesCount() = context.resources.getInteger(R.integer.form_item_comments_images_max_files)

	private fun showImageCommentOptionsMenu(view: View, imageView: ImageView, fileNest: FileNest, formItem: FormItem, callback: ICallbackFormItem, context: Context) {
		val popupMenu = PopupMenu(context, view)
		popupMenu.menuInflater.inflate(R.menu.actions_image_comment, popupMenu.menu)

		// don't allow delete, edit images that are uploaded or locked
		if (fileNest.isUploaded || formItem.isLocked) {
			popupMenu.menu.findItem(R.id.action_edit).isVisible = false
			popupMenu.menu.findItem(R.id.action_revert_drawing).isVisible = false
			popupMenu.menu.findItem(R.id.action_delete).isVisible = false
		} else {
			// don't show action revert drawing always, check if has isEdited
			if (!fileNest.isEdited) {
				popupMenu.menu.findItem(R.id.action_revert_drawing).isVisible = false
			}
		}

		popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
			when (menuItem.itemId) {
				R.id.action_note -> {
					showImageNoteEditDialog(formItem, fileNest, context) { responseItem, isNewResponse ->
						callback.responseItemUpdated(responseItem, isNewResponse)
					}
				}
				R.id.action_show -> callback.callDetailIntent(fileNest, "image/*")
				// The dialog's result is passed on to updateErrorIndication so the item's error
				// state follows the deletion.
				R.id.action_delete -> context.showConfirmDeleteDialog(view, formItem, fileNest) {
					updateErrorIndication(it)
				}
				R.id.action_edit -> {
					val fileUri = fileNest.uri.toUri()
					// The file id is narrowed to Int because that is the type the drawing intent
					// takes.
					callback.callNestDrawingIntent(formItem, fileUri, fileNest.id.toInt())
				}
				R.id.action_revert_drawing -> context.showConfirmRevertDialog(formItem, fileNest, imageView)
			}
			true
		}
		// Shown through MenuPopupHelper rather than popupMenu.show() so that the menu icons can be
		// forced visible.
		val menuHelper = MenuPopupHelper(context, (popupMenu.menu as MenuBuilder), view)
		menuHelper.setForceShowIcon(true)
		menuHelper.show()
	}

	override fun updateItemLocked(locked: Boolean) {
		// Locking or reaching the file limit hides the add button; the chooser row keeps whatever
		// visibility it already had.
		binding.addSketch.visibility = if (locked || !allowToAddNewImage) View.GONE else View.VISIBLE
	}
}
