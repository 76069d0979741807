/*
 * Creates a RemoveColumnRestrictionUseCase for Koin from two dependencies that it resolves out of
 * the scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.RemoveColumnRestrictionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class RemoveColumnRestrictionUseCaseFactory: Function2<Scope, ParametersHolder, RemoveColumnRestrictionUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): RemoveColumnRestrictionUseCase {
        // Koin throws when either type has no definition, so both must be registered in the
        // container before this use case is requested.
        return RemoveColumnRestrictionUseCase(p1.get<CdbFilterRepository>(), p1.get<ClearFilteredCdbDataUseCase>())
    }
}
