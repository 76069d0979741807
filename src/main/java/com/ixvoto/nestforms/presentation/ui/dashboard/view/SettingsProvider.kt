/*
 * Looks up Settings from the Koin scope of the given component on every invoke, forwarding the
 * stored qualifier and parameters unchanged. The lookup is repeated per call, so whether instances
 * are shared depends on the Koin definition.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import android.content.ComponentCallbacks

import com.ixvoto.nestforms.infrastructure.settings.Settings

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class SettingsProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
) : () -> Settings {
    private val qualifier: Qualifier? = qualifier
    private val parameters: (() -> ParametersHolder)? = parameters
    override fun invoke(): Settings = callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
