/*
 * Reads the stored token from the token data source and passes its Result through unchanged,
 * taking no parameters.
 */
package com.ixvoto.nestforms.domain.usecase.token

import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.arch.usecase.UseCaseResultNoParams
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource

class GetTokenUseCase(
    private val tokenDataSource: TokenDataSource
) : UseCaseResultNoParams<TokenResponse>() {

    /**
     * params is always Unit and is ignored.
     */
    override suspend fun doWork(params: Unit): Result<TokenResponse> {
        return tokenDataSource.getToken()
    }
}
