/*
 * Fetches member data from the user repository and returns the repository's Result unchanged; the
 * Unit parameter carries nothing.
 */
package com.ixvoto.nestforms.domain.usecase.user

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.model.member.MemberDO
import com.ixvoto.nestforms.domain.repository.UserRepository

class GetUserDataUseCase(
    private val userRepository: UserRepository
) : UseCaseResult<MemberDO, Unit>() {

    override suspend fun doWork(params: Unit): Result<MemberDO> = userRepository.member()
}
