/*
 * Marks a file deleted and saves it, removes its stored copy, drops it from the item's files and
 * clears the item's uploaded flag.
 */
package com.ixvoto.nestforms.domain.model

import android.content.Context
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.database.StorageFunctions

fun ResponseItem.deleteFile(
    file: FileNest,
    ctx: Context
) {
    file.isDeleted = true
    DataController.getInstance(ctx).saveFile(file)
    StorageFunctions.deleteFile(file, ctx)
    files.remove(file)
    setDataUploaded(false)
}
