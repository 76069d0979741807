/*
 * Builds a MemberDO from a server member detail response by copying its fields across.
 */
package com.ixvoto.nestforms.domain.model.member

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.MemberDetailResponse

object MemberMapper {
    /**
     * The member id goes through toInt, so MemberDO always holds it as an Int.
     */
    fun from(from: MemberDetailResponse) =
        MemberDO(
            memberRole = from.memberRole,
            customTags = from.customTags,
            memberId = from.memberId.toInt(),
            memberLabel = from.memberLabel,
            superUser = from.memberRole,
            modified = from.modified,
            email = from.email,
            referenceCode = from.referenceCode,
            code = from.code
        )
}
