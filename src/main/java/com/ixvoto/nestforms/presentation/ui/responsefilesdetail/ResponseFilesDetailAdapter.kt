/*
 * Lists a response's files as rows showing local name, handle, path, size, creation time, upload
 * status, error message and upload attempts. Each row's menu button passes its file, with the
 * button as anchor, to the callback. setItems swaps the whole list and redraws every row.
 */
package com.ixvoto.nestforms.presentation.ui.responsefilesdetail

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.LiResponseFileBinding
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.other.modules.TimeFunctions
import java.io.File

class ResponseFilesDetailAdapter(
    private val context: Context,
    items: List<FileNest>,
    private val callback: Callback
) : RecyclerView.Adapter<ResponseFilesDetailAdapter.FileViewHolder>() {

    interface Callback {
        fun onFileMenuClick(file: FileNest, anchor: View)
    }

    /**
     * A copy of the list, so the caller's later changes arrive only through setItems.
     */
    private val items = ArrayList(items)

    fun setItems(items: List<FileNest>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FileViewHolder(LiResponseFileBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = items[position]
        // The uri is treated as a local path; with no uri the name stays empty and the size shows
        // the not-found text.
        val localFile = file.uri?.let { File(it) }
        with(holder.binding) {
            txtTitle.text = localFile?.name
            txtSubTitle.text = file.handle?.name
            txtPath.text = file.uri
            // Size is shown only for a file that exists on disk, as a short unit string from
            // formatShortFileSize; a missing file shows the not-found message instead.
            txtFileSize.text = if (localFile != null && localFile.exists()) {
                Formatter.formatShortFileSize(context, localFile.length())
            } else {
                context.getString(R.string.error_file_was_not_found)
            }
            txtCreated.text = TimeFunctions.getDatetimeString(file.created)
            // Deleted is checked before uploaded, so a file that is both shows as deleted; the
            // colour bar below uses the same order, giving grey.
            txtStatus.text = when {
                file.isDeleted -> context.getString(R.string.status_deleted)
                file.isUploaded -> "Uploaded"
                else -> context.getString(R.string.status_awaiting_upload)
            }
            stateView.setBackgroundColor(ContextCompat.getColor(context, when {
                file.isDeleted -> R.color.group_status_ind_grey
                file.isUploaded -> R.color.group_status_ind_green
                else -> R.color.group_status_ind_orange
            }))
            txtErrorMessage.text = file.errorMessage
            // Visibility is set on every bind in both directions, so a recycled row never keeps
            // another file's error shown.
            txtErrorMessage.isVisible = !file.errorMessage.isNullOrEmpty()
            txtUploadAttempts.text = "Upload attempts: ${file.uploadAttempts}"
            // The clicked button is passed on as the anchor for the file's menu.
            btnMenu.setOnClickListener { callback.onFileMenuClick(file, it) }
        }
    }

    override fun getItemCount() = items.size

    class FileViewHolder(val binding: LiResponseFileBinding) : RecyclerView.ViewHolder(binding.root)
}
