/*
 * Creates a SetTokenUseCase for Koin. It resolves a TokenDataSource from the scope and hands it to
 * the use case constructor.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.usecase.token.SetTokenUseCase
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SetTokenUseCaseFactory : Function2<Scope, ParametersHolder, SetTokenUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): SetTokenUseCase {
        return SetTokenUseCase(p1.get<TokenDataSource>())
    }
}
