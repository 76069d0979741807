/*
 * Contract for fetching the current member and for logging out, optionally forced, with each
 * outcome wrapped in a Result.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.model.member.MemberDO

interface UserRepository {
    suspend fun member(): Result<MemberDO>
    suspend fun logout(forceLogout: Boolean): Result<Unit>
}
