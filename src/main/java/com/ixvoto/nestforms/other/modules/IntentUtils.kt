/*
 * Opens a file in another app for viewing, through a FileProvider content URI with temporary read
 * access granted.
 */
package com.ixvoto.nestforms.other.modules

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

fun callDetailIntent(activity: Activity, file: File, mimeType: String?) {
    val intent = Intent()
    intent.action = Intent.ACTION_VIEW
    val uri = FileProvider.getUriForFile(
        activity,
        "com.ixvoto.nestforms.fileprovider",
        file
    )
    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
    // When no type is given, falls back to the type the resolver reports for the URI.
    intent.setDataAndType(uri, mimeType ?: activity.contentResolver.getType(uri))
    activity.startActivity(intent)
}
