/*
 * Holds an optional dispatch and optional member label for display.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.dispatchdetail.model

import com.ixvoto.nestforms.domain.model.Dispatch

data class DispatchDetailVo(
    val dispatch: Dispatch?,
    val memberLabel: String?,
)
