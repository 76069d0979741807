/*
 * Creates an ObserveIsKioskModeActiveUseCase for Koin. It resolves a KioskRepository from the
 * scope that asks for it and passes it to the use case.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import com.ixvoto.nestforms.domain.kiosk.usecase.ObserveIsKioskModeActiveUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ObserveIsKioskModeActiveUseCaseFactory : Function2<Scope, ParametersHolder, ObserveIsKioskModeActiveUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ObserveIsKioskModeActiveUseCase {
        return ObserveIsKioskModeActiveUseCase(p1.get<KioskRepository>())
    }
}
