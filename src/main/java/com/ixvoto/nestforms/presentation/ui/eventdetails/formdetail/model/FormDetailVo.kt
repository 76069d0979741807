/*
 * Bundles a form, its creator's label, responses and a last-response value for display.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.model

import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.ResponseWithInfo

data class FormDetailVo(
    val form: Form,
    val memberLabel: String,
    val responses: List<ResponseWithInfo>,
    val lastResponse: Long
)
