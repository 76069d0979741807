/*
 * Removes form items whose display option is exactly "hide" and keeps the rest in their original
 * order.
 */
package com.ixvoto.nestforms.other.modules.formfill

import com.ixvoto.nestforms.domain.model.FormItem

fun List<FormItem>.filterDisplayOptionVisibility(): List<FormItem> =
    filter { it.optionsJSON.displayOption != "hide" }
