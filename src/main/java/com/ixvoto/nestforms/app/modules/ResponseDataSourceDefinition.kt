/*
 * Assembles a ResponseDataSourceImpl for Koin from dependencies resolved in the scope, plus a
 * coroutine scope created just for it on the IO dispatcher.
 */
package com.ixvoto.nestforms.app.modules

import android.content.Context

import com.ixvoto.nestforms.data.source.ResponseDataSource
import com.ixvoto.nestforms.domain.usecase.DownloadFormsUseCase
import com.ixvoto.nestforms.domain.usecase.ReloadFormsUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitCommExt
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.ResponseDataSourceImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Создаёт ResponseDataSource.
 */
object ResponseDataSourceDefinition : Function2<Scope, ParametersHolder, ResponseDataSource> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ResponseDataSource {
        // Each lookup resolves by the declared variable type, with no qualifier. All of them must
        // come before the local scope below, because it shadows the Koin scope parameter.
        val controller: IDataController = scope.get()
        val rfuc: ReloadFormsUseCase = scope.get()
        val context: Context = scope.get()
        val ext: RetrofitCommExt = scope.get()
        val dfuc: DownloadFormsUseCase = scope.get()
        val settings: Settings = scope.get()

        // SupervisorJob stops one failed child coroutine from cancelling its siblings. Each call
        // makes a new scope, and only the returned object keeps a reference to it.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        return ResponseDataSourceImpl(ext, controller, context, rfuc, dfuc, settings, scope)
    }
}
