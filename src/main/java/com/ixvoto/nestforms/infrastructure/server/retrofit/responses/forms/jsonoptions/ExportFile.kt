/*
 * Gson-mapped export file reference: an id plus a raw type string that is kept private and read
 * through type().
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions

import com.google.gson.annotations.SerializedName

data class ExportFile(
    @SerializedName("type")
    private val type: String,

    @SerializedName("id")
    val id: Int
) {
    enum class Type {
        Pdf,
        Word
    }

    fun type(): Type? {
        // Only exact lowercase "word" and "pdf" match, so any other string, such as "PDF", yields
        // null.
        return when (type) {
            "word" -> Type.Word
            "pdf" -> Type.Pdf
            else -> null
        }
    }
}
