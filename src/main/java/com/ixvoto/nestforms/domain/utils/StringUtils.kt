/*
 * Small string helpers: email validation, first-letter capitalization, null-safe equality and HTML
 * wrapping for display.
 */
package com.ixvoto.nestforms.domain.utils

import android.util.Patterns
import java.util.Locale

object StringUtils {

    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun capitalize(str: String?): String? {
        if (str == null || str.isEmpty()) return str
        // Uppercases only the first character using the English locale, so "hello world" gives
        // "Hello world". Null and empty input are returned unchanged.
        return str.substring(0, 1).uppercase(Locale.ENGLISH) + str.substring(1)
    }

    fun equals(string1: String?, string2: String?): Boolean {
        // Null-safe: two nulls compare equal.
        return string1 == string2
    }
    fun wrapHtml(content: String): String {
        // The style rule scales images down to the available width and keeps their aspect ratio.
        return """<!DOCTYPE HTML><html><head><style>img {max-width: 100%; height: auto;}</style></head><body>$content</body></html>""".trimIndent()
    }

    fun wrapCenteredParagraph(text : String) : String{
        return "<p style=\"text-align:center;\">${text}</p>"
    }
}
