/*
 * Builds an ObserveFilteredCdbGpsOnlyDataUseCase for Koin, backed by the CdbRepository resolved
 * from the calling scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.CdbRepository
import com.ixvoto.nestforms.domain.usecase.cdb.ObserveFilteredCdbGpsOnlyDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс ObserveFilteredCdbGpsOnlyDataUseCase.
 */
object ObserveFilteredCdbGpsOnlyDataUseCaseFactory : Function2<Scope, ParametersHolder, ObserveFilteredCdbGpsOnlyDataUseCase> {
    /**
     * Same wiring as the filtered data factory: one CdbRepository lookup by class, no qualifier,
     * and the parameters holder left unread.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ObserveFilteredCdbGpsOnlyDataUseCase =
        ObserveFilteredCdbGpsOnlyDataUseCase(scope.get(CdbRepository::class, null, null))
}
