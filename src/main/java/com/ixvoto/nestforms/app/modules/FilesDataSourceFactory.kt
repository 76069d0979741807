/*
 * Supplies the FilesDataSource binding. It resolves a RetrofitComm, an Android Context and
 * Settings from the Koin scope and passes all three to FilesDataSourceImpl.
 */
package com.ixvoto.nestforms.app.modules

import android.content.Context
import com.ixvoto.nestforms.data.source.FilesDataSource
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.FilesDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class FilesDataSourceFactory : Function2<Scope, ParametersHolder, FilesDataSource>{
    override fun invoke(p1: Scope, p2: ParametersHolder): FilesDataSource {
        val retrofitComm: RetrofitComm = p1.get()
        // The Context must be registered in the Koin container, for example through
        // androidContext, or this lookup throws.
        val context: Context = p1.get()
        val settings: Settings = p1.get()
        // The arguments are passed as settings, comm, context, which is not the order they were
        // resolved in.
        return FilesDataSourceImpl(settings, retrofitComm, context)
    }
}
