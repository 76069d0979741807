/*
 * Names a PDF layout and its id, read from layout_id.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

import com.google.gson.annotations.SerializedName

data class PDFLayoutDto(val name : String, @SerializedName("layout_id") val layoutId : Int)
