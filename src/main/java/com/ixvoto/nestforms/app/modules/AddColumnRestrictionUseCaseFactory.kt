/*
 * Creates an AddColumnRestrictionUseCase for Koin from two dependencies that it resolves out of
 * the scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.domain.usecase.cdbFilter.AddColumnRestrictionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AddColumnRestrictionUseCaseFactory: Function2<Scope, ParametersHolder, AddColumnRestrictionUseCase> {
    override fun invoke(p1: Scope, p2: ParametersHolder): AddColumnRestrictionUseCase {
        // Koin throws when either type has no definition, so both must be registered in the
        // container before this use case is requested.
        return AddColumnRestrictionUseCase(p1.get<CdbFilterRepository>(), p1.get<ClearFilteredCdbDataUseCase>())
    }
}
