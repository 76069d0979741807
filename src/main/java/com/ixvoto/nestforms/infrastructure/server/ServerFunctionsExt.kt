/*
 * Treats five form item types as file types; any other type, or a null item, gives false.
 */
package com.ixvoto.nestforms.infrastructure.server

import com.ixvoto.nestforms.domain.model.FormItem

fun FormItem?.isFileType(): Boolean {
    return when (this?.type) {
        FormItem.FormItemType.COMMENTS_IMAGES -> true
        FormItem.FormItemType.COMMENT -> true
        FormItem.FormItemType.IMAGE -> true
        FormItem.FormItemType.DOCUMENT -> true
        FormItem.FormItemType.SKETCH -> true
        else -> false
    }
}
