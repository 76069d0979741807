/*
 * Holds a server response: a request start string and the returned PDF layouts.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

data class PDFLayoutsResponseDto(
    val requestStart: String,
    val result: List<PDFLayoutDto>
)
