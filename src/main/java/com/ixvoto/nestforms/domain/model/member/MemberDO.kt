/*
 * Holds a member's details; modified, email, reference code and code may be null.
 */
package com.ixvoto.nestforms.domain.model.member

data class MemberDO(
    val memberRole: String,
    val customTags: String,
    val memberId: Int,
    val memberLabel: String,
    val superUser: String,
    val modified: String?,
    val email: String?,
    val referenceCode: String?,
    val code: String?
)
