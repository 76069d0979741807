/*
 * Holds after-finish settings read from JSON and parses the raw available text into an
 * AfterFinishAvailability.
 */
package com.ixvoto.nestforms.domain.model.forms.options

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Text is upper-cased with the English locale, so "kiosk_only" becomes KIOSK_ONLY, and text that
 * names no constant makes valueOf throw IllegalArgumentException when availability is read.
 */
data class AfterFinish(
    @SerializedName("available") val available: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("delay") val delay: Int? = null,
    @SerializedName("file_id") val fileId: Int? = null,
    @SerializedName("image_size") val imageSize: Int = DEFAULT_IMAGE_SIZE
) {
    // Falls back to NEVER when no availability is set
    val availability: AfterFinishAvailability
        get() = available
            ?.uppercase(Locale.ENGLISH)
            ?.let { AfterFinishAvailability.valueOf(it) }
            ?: AfterFinishAvailability.NEVER
}
