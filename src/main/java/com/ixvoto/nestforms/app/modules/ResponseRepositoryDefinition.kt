/*
 * Koin factory that resolves ResponseDataSource from the scope and wraps it in
 * ResponseRepositoryImpl, returned as ResponseRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.response.ResponseRepositoryImpl
import com.ixvoto.nestforms.data.source.ResponseDataSource
import com.ixvoto.nestforms.domain.repository.ResponseRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResponseRepositoryDefinition : Function2<Scope, ParametersHolder, ResponseRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): ResponseRepository {
        // Looked up before construction, so a missing binding fails here; injection parameters are
        // never read.
        val ds = scope.get<ResponseDataSource>(ResponseDataSource::class)
        return ResponseRepositoryImpl(ds)
    }
}
