/*
 * Converts server-layer results and PDF layout DTOs into domain model types.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit

import com.ixvoto.nestforms.domain.model.ServerResultDo
import com.ixvoto.nestforms.domain.model.forms.PDFLayout
import com.ixvoto.nestforms.domain.model.forms.PDFLayoutsResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.PDFLayoutsResponseDto

object ServerResultMapper {

    /**
     * A successful result carries mapper applied to its data; any other result becomes an Error
     * holding only the error message, and mapper is never called.
     */
    fun <T, R> ServerResult<T>.toServerResultDo(mapper: (T) -> R): ServerResultDo<R> {
        return if (isSuccessful) {
            ServerResultDo.Success(mapper(data()))
        } else {
            ServerResultDo.Error(errorMsg())
        }
    }

    /**
     * Each DTO layout keeps only its name and layoutId.
     */
    fun map(from: PDFLayoutsResponseDto) = PDFLayoutsResponse(
        requestStart = from.requestStart,
        result = from.result.map { PDFLayout(it.name, it.layoutId) }
    )

}
