/*
 * Creates a SaveImageUseCase for Koin.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.usecase.formfill.SaveImageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SaveImageUseCaseFactory : Function2<Scope, ParametersHolder, SaveImageUseCase>{
    override fun invoke(p1: Scope, p2: ParametersHolder): SaveImageUseCase {
        // The use case takes no constructor arguments, so nothing is resolved from the scope.
        return SaveImageUseCase()
    }

}
