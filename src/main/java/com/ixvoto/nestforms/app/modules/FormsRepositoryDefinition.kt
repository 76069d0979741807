/*
 * Koin factory that resolves FormsDataSource from the scope and wraps it in FormsRepositoryImpl,
 * the FormsRepository that the forms use cases in this package consume.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.FormsRepositoryImpl
import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.domain.repository.FormsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FormsRepositoryDefinition : Function2<Scope, ParametersHolder, FormsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): FormsRepository {
        // This lookup in turn resolves whatever FormsDataSource itself requires.
        val ds = scope.get<FormsDataSource>(FormsDataSource::class)
        return FormsRepositoryImpl(ds)
    }
}
