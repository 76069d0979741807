/*
 * Helpers that read sketch-image file ids from form options and find the file an edited image
 * should be written to.
 */
package com.ixvoto.nestforms.infrastructure.database

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.OptionsJson
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.SelectedImage

import java.io.File

import timber.log.Timber

/**
 * Keeps the file ids of enabled images (enabled > 0) and drops null ids. A missing selectedImages
 * list gives an empty list.
 */
fun OptionsJson.extractSketchFiles(): List<Int> =
        selectedImages?.mapNotNull { if (it.enabled > 0) it.fileId else null } ?: emptyList()

/**
 * Keeps one entry per image, so positions match selectedImages, with null for disabled images.
 */
fun OptionsJson.extractSketchFilesWithNulls(): List<Int?> =
        selectedImages?.map { if (it.enabled > 0) it.fileId else null } ?: emptyList()

fun createEditedFile(uri: String?, ctx: Context): File {
    val imageName = if (uri != null) Uri.parse(uri).lastPathSegment else "image_full_empty.png"
    Timber.tag("StorageFunctions").i("Image name is: %s", imageName)
    // A uri whose name already contains _EDITED is reused directly as a file path. Otherwise a new
    // name is derived, for example photo.jpg becomes photo_EDITED.jpg.
    return if (imageName!!.contains("_EDITED") && uri != null) {
        File(uri.replace("file://", ""))
    } else {
        val imageToEditName = imageName.substringBeforeLast(".") + "_EDITED." + imageName.substringAfterLast(".")
        Timber.tag("StorageFunctions").i("Image to edit name is: %s", imageToEditName)
        val imageToEditUri = StorageFunctions.saveToSD(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                imageToEditName, StorageFunctions.getResponseFilesDirPath(ctx), ctx, Bitmap.CompressFormat.PNG).toString()
        Timber.tag("StorageFunctions").i("Edit image uri is: %s", imageToEditUri)
        val imageToEditFile = File(imageToEditUri.replace("file://", ""))
        Timber.tag("StorageFunctions").i("Edit image file uri is: %s", Uri.fromFile(imageToEditFile))
        imageToEditFile
    }
}
