/*
 * Resolves an image for a form file id to a Glide request, preferring a copy already downloaded
 * into the form files directory and falling back to the server's image URL. loadImage is the entry
 * point and hands Glide's request manager to the private extension, which looks for a PNG and then
 * an SVG on disk.
 */
package com.ixvoto.nestforms.domain.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.model.DownloadFileType
import com.ixvoto.nestforms.infrastructure.server.ServerFunctions
import java.io.File
import timber.log.Timber

// ------------------------------------------------------------------------------------------------
// Static Functions
// ------------------------------------------------------------------------------------------------

object ImageUtils {
    private fun RequestManager.loadWithFileId(context: Context, fileId: Long): RequestBuilder<Drawable> {
        val path = StorageFunctions.getFormFilesDirPath(context)

        val fileExt = arrayOf(
            DownloadFileType.IMAGE_PNG,
            DownloadFileType.IMAGE_SVG
        )

        // The first existing file wins, so a PNG is used before an SVG with the same id; the Long
        // id is narrowed to Int to build the file name.
        fileExt.forEach {
            val filename = StorageUtils.getFileName(fileId.toInt(), it)
            val file = File(path, filename)

            if (file.exists())
                return load(file)
        }

        return load(ServerFunctions.getImageUrlByID(fileId))
    }

    /**
     * Only builds the expected PNG path; nothing checks that the file exists.
     */
    fun loadImageWith(fileId: Int, context: Context): File {
        val path = StorageFunctions.getFormFilesDirPath(context)
        val filename = StorageUtils.getFileName(fileId, DownloadFileType.IMAGE_PNG)
        return File(path, filename)
    }

    fun loadImage(context: Context, fileId: Long): RequestBuilder<Drawable> {
        Timber.d("Glide load image fileId: $fileId")
        // The returned builder has not started loading; the caller must still give it a target,
        // for example with into.
        return Glide.with(context).loadWithFileId(context, fileId)
    }
}
