/*
 * Wraps a list of PDF layouts together with a request start string.
 */
package com.ixvoto.nestforms.domain.model.forms

data class PDFLayoutsResponse(
    val requestStart: String,
    val result: List<PDFLayout>
)
