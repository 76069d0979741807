/*
 * Supplies the CdbDataSource binding. It resolves Settings and an IDataController from the scope
 * and wraps them in CdbDataSourceImpl.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.source.CdbDataSource
import com.ixvoto.nestforms.infrastructure.database.IDataController
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.CdbDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CdbDataSourceFactory : Function2<Scope, ParametersHolder, CdbDataSource>{
    override fun invoke(p1: Scope, p2: ParametersHolder): CdbDataSource {
        val settings: Settings = p1.get()
        val dataController: IDataController = p1.get()
        // The resolution order above is independent, but the constructor takes the data controller
        // first and the settings second.
        return CdbDataSourceImpl(dataController, settings)
    }
}
