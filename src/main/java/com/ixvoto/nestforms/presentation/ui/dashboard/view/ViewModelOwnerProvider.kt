/*
 * Builds a Koin view model owner from the activity, passing the activity as saved-state registry
 * owner when the cast succeeds and null otherwise.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import androidx.activity.ComponentActivity
import androidx.savedstate.SavedStateRegistryOwner

import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelOwnerProvider(private val activity: ComponentActivity) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(activity, activity as? SavedStateRegistryOwner)
    }

}
