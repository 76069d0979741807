/*
 * Koin factory that wraps the scope's KioskDataSource in KioskRepositoryImpl and exposes it as
 * KioskRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.kiosk.repository.KioskRepositoryImpl
import com.ixvoto.nestforms.data.kiosk.source.KioskDataSource
import com.ixvoto.nestforms.domain.kiosk.repository.KioskRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object KioskRepositoryDefinition : Function2<Scope, ParametersHolder, KioskRepository> {

    /**
     * Params are unused; the only input is the KioskDataSource binding in this scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): KioskRepository {
        return KioskRepositoryImpl(scope.get<KioskDataSource>(KioskDataSource::class))
    }
}
