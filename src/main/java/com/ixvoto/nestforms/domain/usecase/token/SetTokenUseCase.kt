/*
 * Stores a token response through the token data source, the same source GetTokenUseCase reads.
 */
package com.ixvoto.nestforms.domain.usecase.token

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResult
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource

class SetTokenUseCase(
    private val tokenDataSource: TokenDataSource
) : UseCaseResult<Unit, TokenResponse>() {

    override suspend fun doWork(params: TokenResponse): Result<Unit> {
        // Success is returned whenever setToken returns without throwing; nothing else is checked.
        tokenDataSource.setToken(params)
        return Result.success(Unit)
    }
}
