/*
 * Produces the Koin factory that creates the dashboard view model. It combines the owner supplied
 * at call time with the stored qualifier, parameters and scope, and passes them to pickFactory as
 * one ViewModelParameter.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import androidx.lifecycle.ViewModelProvider

import com.ixvoto.nestforms.presentation.ui.dashboard.viewmodel.DashboardViewModel

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.androidx.viewmodel.pickFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class ViewModelFactoryProvider(
    private val owner: () -> ViewModelOwner,
    qualifier: Qualifier?,
    parameters: (() -> ParametersHolder)?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    private val qualifier: Qualifier? = qualifier
    private val parameters: (() -> ParametersHolder)? = parameters
    /**
     * owner() is called once per invoke, so the store owner and the state registry passed below
     * both come from that same instance.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val ownerInstance = owner()
        return scope.pickFactory(
            ViewModelParameter(
                DashboardViewModel::class,
                qualifier,
                null,
                parameters,
                ownerInstance.storeOwner,
                ownerInstance.stateRegistry
            )
        )
    }
}
