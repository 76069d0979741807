/*
 * Pairs a PDF layout's display name with its numeric identifier.
 */
package com.ixvoto.nestforms.domain.model.forms

data class PDFLayout(
    val name: String,
    val layoutId: Int
)
