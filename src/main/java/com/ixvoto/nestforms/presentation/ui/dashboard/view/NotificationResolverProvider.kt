/*
 * Resolves a NotificationResolver from the Koin scope of the given component each time it is
 * invoked, with the stored qualifier and parameters passed through as given. Because the lookup
 * repeats per call, instance reuse depends on the Koin definition.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import android.content.ComponentCallbacks

import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class NotificationResolverProvider(
    private val callbacks: ComponentCallbacks,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?
) : () -> NotificationResolver {
    private val qualifier: Qualifier? = qualifier
    private val parameters: (() -> ParametersHolder)? = parameters
    override fun invoke(): NotificationResolver = callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
