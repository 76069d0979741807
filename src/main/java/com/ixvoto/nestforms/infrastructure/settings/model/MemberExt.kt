/*
 * Value holder for four nullable member strings; equality and copy come from the data class.
 */
package com.ixvoto.nestforms.infrastructure.settings.model

data class MemberExt(
    val modified: String?,
    val email: String?,
    val referenceCode: String?,
    val code: String?,
) {}
