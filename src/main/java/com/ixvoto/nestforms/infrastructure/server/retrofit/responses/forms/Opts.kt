/*
 * Field options parsed with Gson, with defaults for an absent file id and conditional list.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

import com.google.gson.annotations.SerializedName

data class Opts(
	@SerializedName("default") val defaultValue: Int? = null,
	@SerializedName("file_id") private val _fileId: Int? = null,
	@SerializedName("calculated_value") val calculatedValue: Double? = null,
	private val _conditional: List<String>? = null
) {
	/**
	 * A missing file_id reads as 0.
	 */
	val fileId: Int get() = _fileId ?: 0
	val conditional: List<String> = _conditional ?: listOf()
}
