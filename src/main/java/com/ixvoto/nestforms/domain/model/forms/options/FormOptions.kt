/*
 * Holds form options kept as JSON text and converts them both ways with Gson. Null, blank or
 * malformed text becomes null from fromJson, with syntax errors logged to analytics.
 */
package com.ixvoto.nestforms.domain.model.forms.options

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent

data class FormOptions(
    @SerializedName("after_finish") val afterFinish: AfterFinish? = null,
    @SerializedName("language") val language: String? = null
) {
    fun toJson(): String = Gson().toJson(this)

    companion object {
        fun fromJson(json: String?): FormOptions? {
            // Blank text is rejected before parsing, so Gson is never handed an empty document.
            if (json.isNullOrBlank()) {
                return null
            }
            return try {
                Gson().fromJson(json, FormOptions::class.java)
            } catch (e: JsonSyntaxException) {
                AnalyticsEvent.logException(e)
                null
            }
        }

        // A null options object gives null here rather than JSON text.
        fun toJson(formOptions: FormOptions?): String? = formOptions?.toJson()
    }
}
