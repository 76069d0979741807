/*
 * Koin factory for DownloadDispatchesUseCase; the use case is wired to the same FormsRepository
 * binding that the forms use cases in this package receive.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FormsRepository
import com.ixvoto.nestforms.domain.usecase.DownloadDispatchesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DownloadDispatchesUseCaseDefinition : Function2<Scope, ParametersHolder, DownloadDispatchesUseCase> {

    /**
     * Ignores params; resolution needs FormsRepository bound in this scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DownloadDispatchesUseCase {
        return DownloadDispatchesUseCase(scope.get<FormsRepository>(FormsRepository::class))
    }
}
