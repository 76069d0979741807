/*
 * Koin definition that builds an ObserveFilteredCdbDataUseCase from the scope's CdbRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveFilteredCdbDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveFilteredCdbDataUseCase.
 */
object ObserveFilteredCdbDataUseCaseFactory : Function2<Scope, ParametersHolder, ObserveFilteredCdbDataUseCase> {
    /**
     * A new use case object is constructed on every call. Only the repository it wraps comes from
     * the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveFilteredCdbDataUseCase =
        ObserveFilteredCdbDataUseCase(scope.get(CdbRepository::class, null, null))
}
