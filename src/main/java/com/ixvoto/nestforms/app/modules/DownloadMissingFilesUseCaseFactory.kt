/*
 * Builds a DownloadMissingFilesUseCase for Koin from the FilesRepository held by the calling
 * scope.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.domain.repository.FilesRepository
import com.ixvoto.nestforms.domain.usecase.DownloadMissingFilesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создает новый инстанс DownloadMissingFilesUseCase.
 */
object DownloadMissingFilesUseCaseFactory : Function2<Scope, ParametersHolder, DownloadMissingFilesUseCase> {
    /**
     * Each call constructs a new use case, and the parameters holder plays no part in resolving
     * the repository.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DownloadMissingFilesUseCase =
        DownloadMissingFilesUseCase(scope.get(FilesRepository::class, null, null))
}
