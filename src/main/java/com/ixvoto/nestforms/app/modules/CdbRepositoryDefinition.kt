/*
 * Koin factory that builds CdbRepositoryImpl around the CdbDataSource found in the calling scope,
 * exposing it as CdbRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.CdbRepositoryImpl
import com.ixvoto.nestforms.data.source.CdbDataSource
import com.ixvoto.nestforms.domain.repository.CdbRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CdbRepositoryDefinition : Function2<Scope, ParametersHolder, CdbRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): CdbRepository {
        // Injection parameters are unused; the data source comes only from the scope.
        return CdbRepositoryImpl(scope.get<CdbDataSource>(CdbDataSource::class))
    }
}
