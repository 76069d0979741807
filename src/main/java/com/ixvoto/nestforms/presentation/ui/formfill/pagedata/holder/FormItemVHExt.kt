/*
 * Scales the default form image height by the item's imageSize percentage and caps it at the
 * image's own height.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.pagedata.holder

import android.content.Context
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.model.FormItem
import kotlin.math.min
import kotlin.math.roundToInt

fun Context.imageHeight(formItem: FormItem, imageOriginaHeight: Int): Int {
    val defaultImageHeight = this.resources.getDimension(R.dimen.form_item_image_height)
    // With a 200px default and size 50, this gives 100.
    val height = (defaultImageHeight * formItem.optionsJSON.imageSize.toInt() / 100).roundToInt()
    val limitedHeight = min(imageOriginaHeight, height)
    return limitedHeight
}
