/*
 * Holds one bottom-sheet row's title, optional drawable icon, enabled flag and click action.
 */
package com.ixvoto.nestforms.presentation.ui.bottomsheet

import androidx.annotation.DrawableRes

data class BottomSheetItemVo(
    val title: String,
    @DrawableRes val iconRes: Int?,
    val isEnabled: Boolean,
    val listener: () -> Unit
)
