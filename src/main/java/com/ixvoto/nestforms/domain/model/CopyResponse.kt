package com.ixvoto.nestforms.domain.model

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.jsonoptions.RepeatingAnswerField

data class CopyResponse(
    val sourceFormId: Long? = null,
    val targetFormId: Long? = null,
    val sourceResponseId: Long,
    var targetResponseId: Long? = null,
    val fields: List<RepeatingAnswerField>? = null,
) {
    // Without field mappings the source id is used as is; with mappings an unknown id yields null.
    fun getTargetFormItemId(sourceFormItemId: Long): Long? {
        // A matching entry with a null targetFormItemId keeps the source id; when several entries
        // match, the first one wins.
        return if (fields == null) sourceFormItemId
        else fields.find { it.sourceFormItemId == sourceFormItemId }
            ?.let { it.targetFormItemId ?: it.sourceFormItemId }
    }
}
