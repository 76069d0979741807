/*
 * Converts a PDF layouts server DTO into the domain response by copying the request start value
 * and turning each result entry into a PDFLayout with its name and layout id.
 */
package com.ixvoto.nestforms.domain.model.forms.mapper

import com.ixvoto.nestforms.domain.model.forms.PDFLayout
import com.ixvoto.nestforms.domain.model.forms.PDFLayoutsResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.PDFLayoutsResponseDto

object FormsMapper {
    fun mapDtoToResponse(dto: PDFLayoutsResponseDto) = PDFLayoutsResponse(
        requestStart = dto.requestStart,
        result = dto.result.map { result ->
            PDFLayout(
                name = result.name,
                layoutId = result.layoutId
            )
        }
    )
}
