/*
 * Gson-mapped repeating-answer settings: a button name, an optional form id, the source-to-target
 * field mappings and an export file reference.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions

import com.google.gson.annotations.SerializedName

data class RepeatingAnswer(
    @SerializedName("button_name")
    val buttonName: String,

    @SerializedName("form_id")
    val formId: Long?,

    val fields: List<RepeatingAnswerField>,

    @SerializedName("export_file")
    val exportFile: ExportFile
)
