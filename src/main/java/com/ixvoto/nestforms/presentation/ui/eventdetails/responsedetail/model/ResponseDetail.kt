/*
 * Pairs a stored response with the label of its member for display.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model

import com.ixvoto.nestforms.domain.model.Response

class ResponseDetail(
    val response: Response,
    val memberLabel: String
)
