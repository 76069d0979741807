/*
 * Koin factory that supplies CdbFilterDataSource by resolving Settings from the calling scope and
 * passing it to CdbFilterDataSourceImpl.
 */
package com.ixvoto.nestforms.app.modules

import com.ixvoto.nestforms.data.source.CdbFilterDataSource
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.CdbFilterDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CdbFilterDataSourceDefinition : Function2<Scope, ParametersHolder, CdbFilterDataSource> {
    /**
     * Parameters are ignored; a missing Settings binding makes scope.get throw here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CdbFilterDataSource {
        return CdbFilterDataSourceImpl(
            scope.get<Settings>(Settings::class)
        )
    }

}
