/*
 * Immutable value holder where label has no default and the other four nullable strings default to
 * empty.
 */
package com.ixvoto.nestforms.presentation.ui.profile.data

data class MemberVO(
    val label: String?,
    val serverModified: String? = "",
    val email: String? = "",
    val referenceCode: String? = "",
    val code: String? = ""
)
