package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.annotations.SerializedName

/**
 * Represents a response with an event document file.
 */
data class EventFileResponse(
        val pdf: Document?,
        val word: Document?,
        val layouts: List<Layout>? = null,
        val message: String? = null,
        val result: String? = null,
) {
        /**
         * Represents the document.
         */
        data class Document(val contents: String, val filename: String)

        /**
         * Represents the layout.
         */
        data class Layout(@SerializedName("layout_id")
                          val id: Int, val name: String)

        /**
         * Gets the document.
         */
        val document: Document?
                get() = pdf ?: word
}
