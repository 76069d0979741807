/*
 * Koin factory that constructs DownloadFormsUseCase from the scope's FormsRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DownloadFormsUseCaseDefinition : Function2<Scope, ParametersHolder, DownloadFormsUseCase> {

    override fun invoke(scope: Scope, params: ParametersHolder): DownloadFormsUseCase {
        // No injection parameters are read, so each call depends only on the FormsRepository
        // binding.
        return DownloadFormsUseCase(scope.get<FormsRepository>(FormsRepository::class))
    }
}
