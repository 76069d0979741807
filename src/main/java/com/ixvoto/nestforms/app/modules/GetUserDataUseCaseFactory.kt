/*
 * Creates a GetUserDataUseCase for Koin. It resolves the UserRepository from the scope and hands
 * it to the use case constructor.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.UserRepository
import com.ixvoto.nestforms.domain.usecase.user.GetUserDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GetUserDataUseCaseFactory : Function2<Scope, ParametersHolder, GetUserDataUseCase>{
    override fun invoke(p1: Scope, p2: ParametersHolder): GetUserDataUseCase {
        return GetUserDataUseCase(p1.get<UserRepository>())
    }
}
