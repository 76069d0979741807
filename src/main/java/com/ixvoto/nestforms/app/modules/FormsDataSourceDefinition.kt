/*
 * Koin factory that assembles FormsDataSourceIml from six scope bindings: IDataController,
 * Settings, Context, RetrofitComm, ClearFilteredCdbDataUseCase and IsKioskModeActiveUseCase, each
 * resolved into a local and then passed positionally.
 */
package com.ixvoto.nestforms.app.modules

import android.content.Context
import com.ixvoto.nestforms.data.source.FormsDataSource
import com.ixvoto.nestforms.domain.kiosk.usecase.IsKioskModeActiveUseCase
import com.ixvoto.nestforms.domain.usecase.cdb.ClearFilteredCdbDataUseCase
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.FormsDataSourceIml
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FormsDataSourceDefinition : Function2<Scope, ParametersHolder, FormsDataSource> {
    override fun invoke(scope: Scope, params: ParametersHolder): FormsDataSource {
        val controller = scope.get<IDataController>(IDataController::class)
        val settings = scope.get<Settings>(Settings::class)
        val context = scope.get<Context>(Context::class)
        val comm = scope.get<RetrofitComm>(RetrofitComm::class)
        // Resolving use cases here means their own definitions must not require FormsDataSource,
        // or resolution would recurse.
        val clearFilteredCdbData = scope.get<ClearFilteredCdbDataUseCase>(ClearFilteredCdbDataUseCase::class)
        val isKioskModeActive = scope.get<IsKioskModeActiveUseCase>(IsKioskModeActiveUseCase::class)
        // Argument order differs from the resolution order above: comm goes second, before
        // settings.
        return FormsDataSourceIml(controller, comm, settings, context, clearFilteredCdbData, isKioskModeActive)
    }
}
