/*
 * Builds a comma-separated, localized description of the character classes a rule set allows,
 * using one string resource per flag set to 1.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

import android.content.Context
import androidx.annotation.StringRes
import com.ixvoto.nestforms.R

class CustomRules(val small_letters: Int?,
				  val capital_letters: Int?,
				  val numbers: Int?,
				  val whitespace: Int?,
				  val underline: Int?,
				  val dot: Int?,
				  val dash: Int?,
				  val backslash: Int?,
				  val slash: Int?) {
	/**
	 * Each addRegex call is told whether anything has been written yet, so only the first entry
	 * lacks a ", " prefix. With small_letters and numbers set to 1 the result is "<small letters>,
	 * <numbers>", and null is returned when no flag is 1.
	 */
	fun toLocalizedString(context: Context): String? {
		var result = ""
		result += addRegex(small_letters, R.string.regexSmallLetters, result == "", context)
		result += addRegex(capital_letters, R.string.regexCapitalLetters, result == "", context)
		result += addRegex(numbers, R.string.regexNumbers, result == "", context)
		result += addRegex(whitespace, R.string.regexWhitespace, result == "", context)
		result += addRegex(underline, R.string.regexUnderline, result == "", context)
		result += addRegex(dot, R.string.regexDot, result == "", context)
		result += addRegex(dash, R.string.regexDash, result == "", context)
		result += addRegex(backslash, R.string.regexBackslash, result == "", context)
		result += addRegex(slash, R.string.regexSlash, result == "", context)
		if (result == "") {
			return null
		}
		return result
	}

	private fun addRegex(regItem: Int?, @StringRes resString: Int, empty: Boolean, context: Context): String {
		// Values other than 1, including null and 0, add nothing, not even the separator.
		val prefix = if (empty || regItem == null || regItem != 1) "" else ", "
		return if (regItem != null && regItem == 1) {
			prefix + context.getString(resString)
		} else {
			prefix
		}
	}
}
