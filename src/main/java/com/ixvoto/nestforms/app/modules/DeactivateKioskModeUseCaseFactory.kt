/*
 * Creates a DeactivateKioskModeUseCase for Koin. It resolves a KioskRepository from the scope that
 * asks for it and passes it to the use case.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import com.ixvoto.nestforms.domain.kiosk.usecase.DeactivateKioskModeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DeactivateKioskModeUseCaseFactory : Function2<Scope, ParametersHolder, DeactivateKioskModeUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): DeactivateKioskModeUseCase {
        return DeactivateKioskModeUseCase(p1.get<KioskRepository>())
    }
}
