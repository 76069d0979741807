/*
 * Koin factory that adapts the scope's FilesDataSource to the FilesRepository interface through
 * FilesRepositoryImpl.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.FilesRepositoryImpl
import com.ixvoto.nestforms.data.source.FilesDataSource
import com.ixvoto.nestforms.domain.repository.FilesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FilesRepositoryDefinition : Function2<Scope, ParametersHolder, FilesRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilesRepository {
        // The ParametersHolder is ignored; scope.get throws if FilesDataSource has no definition.
        return FilesRepositoryImpl(scope.get<FilesDataSource>(FilesDataSource::class))
    }
}
