/*
 * Creates a GetTokenUseCase for Koin. It resolves a TokenDataSource from the scope and hands it to
 * the use case constructor.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.usecase.token.GetTokenUseCase
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetTokenUseCaseFactory : Function2<Scope, ParametersHolder, GetTokenUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): GetTokenUseCase {
        return GetTokenUseCase(p1.get<TokenDataSource>())
    }
}
