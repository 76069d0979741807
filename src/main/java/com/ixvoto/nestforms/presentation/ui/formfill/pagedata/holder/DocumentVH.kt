/*
 * Shows the document attachments of one form item in a fill-in list. initOptions builds the
 * allowed document types from the item's options, and bindContent then wires the add button to a
 * file-picker callback limited to those types' MIME types and draws one row per attached file.
 * Rows reuse the list's existing child views, and any left over are hidden. Each row's action
 * button either reports why the file can't be changed or opens a popup to show or delete it. A
 * file-count limit, checked on every bind, gates the add button.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.FiDocumentBinding
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.other.modules.formfill.DocumentType
import com.ixvoto.nestforms.other.modules.formfill.ICallbackFormItem
import com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder.utils.showConfirmDeleteDialog
import timber.log.Timber
import java.util.LinkedList

class DocumentVH(inflater: LayoutInflater, parent: ViewGroup, callback: ICallbackFormItem): FormItemVH(R.layout.fi_document, inflater, parent, callback) {

    companion object {
        private val logger = Timber.tag(DocumentVH::class.java.simpleName)
    }

    private val binding = FiDocumentBinding.bind(itemView.findViewById(R.id.fiDocumentRoot))

    /**
     * Recomputed by handleFilesLimit on each bind; while false, taps on the add button do nothing.
     */
    private var allowToAddNewDoc = true
    /**
     * Starts empty and is only appended to by initOptions, in Word, Excel, Pdf order.
     */
    private var allowedTypes = listOf<DocumentType>()

    override fun initOptions(optionsJson: OptionsJson) {
        optionsJson.run {
            // Each enabled flag appends its type; if none is set the list stays empty.
            if (isAllowWord) this@DocumentVH.allowedTypes = allowedTypes.plus(DocumentType.Word)
            if (isAllowExcel) this@DocumentVH.allowedTypes = allowedTypes.plus(DocumentType.Excel)
            if (isAllowPdf) this@DocumentVH.allowedTypes = allowedTypes.plus(DocumentType.Pdf)
        }
    }

    override fun bindContent(formItem: FormItem) {
        with(binding) {

            addDocument.setOnClickListener {
                if (allowToAddNewDoc) {
                    callback.callPickFileIntent(formItem, DocumentType.mimeTypes(allowedTypes))
                }
            }

            val images = formItem.responseItem.files
            bindFilesList(images, formItem)
        }
    }

    private fun bindFilesList(files: List<FileNest>, formItem: FormItem) {
        // Existing rows from earlier binds are queued in child order so they can be reused instead
        // of inflated again.
        val viewsCache = LinkedList<View>().also { list ->
            for (i in 0 until binding.imagesList.childCount) {
                list.add(binding.imagesList.getChildAt(i))
            }
        }

        // Example: with a limit of 3, three files give 3 < 3 = false and block adding, while two
        // files keep it allowed.
        handleFilesLimit(files.size)

        // Each file takes the next cached row; a new row is inflated and appended only once the
        // cache runs out.
        files.forEach{fileNest ->
            val view = viewsCache.poll() ?: layoutInflater.inflate(
                R.layout.fi_item_document,
                binding.imagesList,
                false
            ).also {
                binding.imagesList.addView(it)
            }
            // A reused row may have been hidden by an earlier bind that had fewer files.
            view.visibility = View.VISIBLE

            view.setOnClickListener { callback.callDetailIntent(fileNest, null) }

            val image = view.findViewById<ImageView>(R.id.commentImage)
            val btnActions = view.findViewById<ImageButton>(R.id.btnMenuImage)

            // Uploaded or locked files get a done icon and a tap that only shows a message, with
            // the uploaded message taking precedence.
            if (fileNest.isUploaded || formItem.isLocked) {
                btnActions.setImageResource(R.drawable.ic_done)
                btnActions.setOnClickListener {
                    callback.showMessage(
                        if (fileNest.isUploaded) "File is already uploaded"
                        else "Form item is locked"
                    )
                }
            } else {
                btnActions.setOnClickListener {
                    showFileOptionsMenu(it, fileNest, formItem, callback, context)
                }
            }

            // Handles other than PDF, WORD and EXCEL fall back to a photo illustration.
            image.setImageResource(when (fileNest.handle) {
                FileHandle.PDF -> R.drawable.ic_document_pdf
                FileHandle.WORD -> R.drawable.ic_document_word
                FileHandle.EXCEL -> R.drawable.ic_document_excel
                else -> R.drawable.illu_photo_color
            })
        }

        // Leftover rows are hidden rather than removed, so a later bind with more files can reuse
        // them.
        while (!viewsCache.isEmpty()) {
            viewsCache.poll().visibility = View.GONE
        }
    }

    private fun showFileOptionsMenu(anchor: View, fileNest: FileNest, formItem: FormItem, callback: ICallbackFormItem, context: Context) {
        PopupMenu(context, anchor).apply {
            menuInflater.inflate(R.menu.actions_document, menu)

            if (fileNest.isUploaded || formItem.isLocked) {
                // Only delete is hidden; show stays available.
                menu.findItem(R.id.action_delete).isVisible = false
            }

            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_delete -> {
                        // Once deletion is confirmed, the value the dialog passes back goes to
                        // updateErrorIndication.
                        context.showConfirmDeleteDialog(anchor, formItem, fileNest) {
                            updateErrorIndication(it)
                        }
                    }
                    R.id.action_show -> {
                        // The MIME type comes from the content resolver for the file's URI and is
                        // passed on even when it is null.
                        val mime = context.contentResolver.getType(Uri.parse(fileNest.uri))
                        callback.callDetailIntent(fileNest, mime)
                    }
                }
                // Returning true marks every menu click as handled, including unknown ids.
                true
            }
        }.also {
            //add icons
            val popUpHelper = MenuPopupHelper(context, it.menu as MenuBuilder, anchor)
            popUpHelper.setForceShowIcon(true)
            popUpHelper.show()
        }
    }

    private fun handleFilesLimit(filesSize: Int) {
        allowToAddNewDoc = filesSize < maxFilesCount()
    }

    private fun maxFilesCount(): Int = context.resources.getInteger(R.integer.form_item_comments_images_max_files)

    override fun updateItemLocked(locked: Boolean) {
        // Only the add button is toggled here; each row's lock state is applied in bindFilesList
        // from formItem.isLocked.
        binding.addDocument.visibility = if (locked) View.GONE else View.VISIBLE
    }

}
