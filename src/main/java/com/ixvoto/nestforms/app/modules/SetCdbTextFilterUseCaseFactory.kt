/*
 * Wraps the scope's CdbFilterRepository in a SetCdbTextFilterUseCase when Koin requests one.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbFilterRepository
import com.ixvoto.nestforms.domain.usecase.cdb.SetCdbTextFilterUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс SetCdbTextFilterUseCase.
 */
object SetCdbTextFilterUseCaseFactory : Function2<Scope, ParametersHolder, SetCdbTextFilterUseCase> {
    /**
     * Only the repository is resolved, by class with no qualifier. The parameters holder passed in
     * is never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetCdbTextFilterUseCase =
        SetCdbTextFilterUseCase(scope.get(CdbFilterRepository::class, null, null))
}
