/*
 * Koin factory that builds UserRepositoryImpl from two scope bindings, Settings and ServerAPI,
 * returning it as UserRepository.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.repository.UserRepositoryImpl
import com.ixvoto.nestforms.domain.repository.UserRepository
import com.ixvoto.nestforms.infrastructure.server.retrofit.ServerAPI
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserRepositoryDefinition : Function2<Scope, ParametersHolder, UserRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): UserRepository {
        val settings = scope.get<Settings>(Settings::class)
        val api = scope.get<ServerAPI>(ServerAPI::class)
        // Constructor arguments are positional: settings first, then api; injection parameters go
        // unused.
        return UserRepositoryImpl(settings, api)
    }
}
