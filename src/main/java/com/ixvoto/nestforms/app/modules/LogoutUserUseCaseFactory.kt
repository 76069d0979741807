/*
 * Creates a LogoutUserUseCase for Koin. It resolves the UserRepository from the scope and hands it
 * to the use case constructor.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.UserRepository
import com.ixvoto.nestforms.domain.usecase.user.LogoutUserUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LogoutUserUseCaseFactory: Function2<Scope, ParametersHolder, LogoutUserUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): LogoutUserUseCase {
        return LogoutUserUseCase(p1.get<UserRepository>())
    }
}
