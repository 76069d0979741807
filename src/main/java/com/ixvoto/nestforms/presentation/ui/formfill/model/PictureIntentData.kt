/*
 * Groups a form item id, a temporary file and a clone number.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.model

import java.io.File

data class PictureIntentData(
    val formItemId: Long,
    val tempFile: File,
    val cloneNum: Int,
)
