/*
 * Copies files the user picked for a form item into the response files directory. The source is
 * either a sketch file or content URIs from a picker intent. Each copied file is recorded as a
 * FileNest through DataController and appended to the form item's response file list.
 * createFileNest links every record to the form item id, the response id and the clone number. The
 * remaining helpers log form item details and collect CDB items whose column is in a given list.
 */
package com.ixvoto.nestforms.other.modules.formfill

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.ixvoto.nestforms.domain.model.CDBItem
import com.ixvoto.nestforms.domain.model.FileHandle
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import java.io.File
import java.io.FileNotFoundException
import timber.log.Timber

fun logFormItemInfo(formItem: FormItem) {
    val opts = formItem.optionsJSON.items.map { it.opts }
    Timber.tag("FormPageControllerExt").d("Opts are: %s", opts)
    Timber.tag("FormPageControllerExt").d("Form Item: %s", formItem)
}

/**
 * The file name is built from responseId plus intentFile's extension; for example, an extension of
 * "png" is passed as ".png". The source file is copied, not moved.
 */
fun saveSketchFile(
    formItem: FormItem,
    intentFile: File,
    responseId: Long,
    context: Context
) {
    val newFileName = StorageFunctions.getResponseFileName(
        responseId,
        "." + intentFile.extension
    )
    Timber.tag("saveSketchFile")
        .i("The name of sketch file is %s", newFileName)
    val newFile = File(
        StorageFunctions.getResponseFilesDirPath(
            context
        ), newFileName
    )
    // With the default overwrite=false, copyTo throws FileAlreadyExistsException if the target
    // name already exists. In that case nothing is saved or added.
    intentFile.copyTo(newFile)
    val fileNest = createFileNest(formItem, newFile.extension, newFile)
    DataController.getInstance(context).saveFile(fileNest)
    formItem.responseItem.files.add(fileNest)
}

fun saveUris(
    responseId: Long,
    context: Context,
    intent: Intent?,
    intentFormItem: FormItem
) {
    // Clip data URIs come first and intent.data is appended after, unless it is already listed.
    val uris: MutableList<Uri> = consumeMultipleData(intent)
    var singleUri: Uri? = null
    if (intent != null) {
        singleUri = intent.data
    }
    if (singleUri != null && !uris.contains(singleUri)) {
        uris.add(singleUri)
    }

    // This is the response's own list, so each add is visible at once. The assignment at the end
    // stores the same list back.
    val files: MutableList<FileNest> = intentFormItem.responseItem.files

    for (i in uris.indices) {
        val uri: Uri = uris[i]
        try {
            val fileInputStream = context.contentResolver.openInputStream(uri)
            val filesDirPath = StorageFunctions.getResponseFilesDirPath(context)
            // The extension is derived from the MIME type the content resolver reports for the
            // URI, not from the URI's path.
            val fileExtension = uri.getExtensionFromUri(
                context
            )
            if (fileExtension == null) {
                Timber.tag("saveUris").w("Unrecognized file type!")
                // Skips this URI; later URIs in this intent are still saved.
                fileInputStream?.close()
                continue
            }
            // The index suffix keeps names distinct within one intent. For example, i=2 with "pdf"
            // passes "_2.pdf". A skipped URI leaves a gap in the numbering.
            val newFileName = StorageFunctions.getResponseFileName(
                responseId,
                "_$i.$fileExtension"
            )

            Timber.tag("saveUris")
                .i("The new file name is: %s", newFileName)
            val newFile = StorageFunctions.saveInputStreamToFile(
                fileInputStream, filesDirPath, newFileName
            )
            // When saveInputStreamToFile returns null, the URI is dropped without any record or
            // log entry.
            if (newFile != null) {
                val fileNest = createFileNest(intentFormItem, fileExtension, newFile)
                DataController.getInstance(context).saveFile(fileNest)
                files.add(fileNest)
            }
        } catch (e: FileNotFoundException) {
            // This comes from openInputStream. The URI is logged and skipped, and the loop goes on
            // with the next one.
            Timber.tag("saveUris")
                .i("The external file from uri was not found.")
            AnalyticsEvent.logException(e)
        } catch (e: UnsupportedOperationException) {
            // This is also logged only, and the remaining URIs are still processed.
            AnalyticsEvent.logException(e)
        }
    }
    intentFormItem.responseItem.files = files
}

/**
 * The handle is built from both the extension and the form item. uri holds the absolute path of
 * the copied file, not the original content URI.
 */
private fun createFileNest(
    intentFormItem: FormItem,
    fileExtension: String,
    newFile: File
): FileNest {
    val fileNest = FileNest()
    fileNest.formItemID = intentFormItem.id
    fileNest.responseID = intentFormItem.responseItem.responseID
    fileNest.cloneNum = intentFormItem.cloneNum
    fileNest.handle = FileHandle.createFileHandle(fileExtension, intentFormItem)
    fileNest.uri = newFile.absolutePath
    return fileNest
}

/**
 * Returns null when the resolver has no MIME type for the URI or MimeTypeMap knows no extension
 * for it; for example, "application/pdf" maps to "pdf".
 */
fun Uri.getExtensionFromUri(
    context: Context
): String? {
    val mimeType: String? = context.contentResolver.getType(this)
    if (mimeType != null) {
        val mime = MimeTypeMap.getSingleton()
        return mime.getExtensionFromMimeType(mimeType)
    }
    return null
}

/**
 * Returns a new mutable list that is empty when the intent is null or has no clip data. saveUris
 * appends the single data URI to this list.
 */
private fun consumeMultipleData(data: Intent?): MutableList<Uri> {
    val uris: MutableList<Uri> = ArrayList()
    // This is the case if the user selected multiple files.
    // We can read them with getClipData().
    if (data != null && data.clipData != null) {
        val count: Int = data.clipData!!.itemCount
        for (j in 0 until count) {
            val uri: Uri = data.clipData!!.getItemAt(j).uri
            uris.add(uri)
        }
    }
    return uris
}

/**
 * Adds cdbItem to items as a side effect, but only when its columnID, converted to Int, is in
 * customDbColumns. The result tells whether it was added, and repeated calls add duplicates.
 */
fun findItemInCustomDbColumns(
    cdbItem: CDBItem,
    items: MutableList<CDBItem>,
    customDbColumns: List<Int>
): Boolean {
    if (customDbColumns.contains(cdbItem.columnID.toInt())) {
        items.add(cdbItem)
        return true
    }
    return false
}
