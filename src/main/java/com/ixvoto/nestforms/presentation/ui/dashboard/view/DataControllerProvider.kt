/*
 * Resolves an IDataController from the Koin scope of the given component on each invoke, passing
 * the stored qualifier and parameters through unchanged. Every call repeats the lookup, so whether
 * the same instance comes back depends on the Koin definition.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import android.content.ComponentCallbacks

import com.ixvoto.nestforms.infrastructure.database.IDataController

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class DataControllerProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
) : () -> IDataController {
    private val qualifier: Qualifier? = qualifier
    private val parameters: (() -> ParametersHolder)? = parameters
    override fun invoke(): IDataController = callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
