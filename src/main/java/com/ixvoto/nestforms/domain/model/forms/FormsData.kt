/*
 * Bundles the forms, static responses, responses with info and dispatches into one immutable
 * value, with structural equality from the data class.
 */
package com.ixvoto.nestforms.domain.model.forms

import com.ixvoto.nestforms.domain.model.Dispatch
import com.ixvoto.nestforms.domain.model.Form
import com.ixvoto.nestforms.domain.model.Response
import com.ixvoto.nestforms.domain.model.ResponseWithInfo

data class FormsData(
    val forms: List<Form>,
    val staticResponses: List<Response>,
    val responses: List<ResponseWithInfo>,
    val dispatches: List<Dispatch>,
)
