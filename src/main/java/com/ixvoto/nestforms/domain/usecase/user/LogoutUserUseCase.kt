/*
 * Logs the user out through the user repository, passing the caller's Boolean flag straight
 * through and returning the repository's Result.
 */
package com.ixvoto.nestforms.domain.usecase.user

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.domain.repository.UserRepository

class LogoutUserUseCase(
    private val userRepository: UserRepository
) : UseCaseResult<Unit, Boolean>() {

    override suspend fun doWork(params: Boolean): Result<Unit> = userRepository.logout(params)
}
