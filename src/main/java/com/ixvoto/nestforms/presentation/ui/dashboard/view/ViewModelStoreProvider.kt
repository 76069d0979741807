/*
 * Hands out the activity's view model store on demand, reading the property again on every call.
 */
package com.ixvoto.nestforms.presentation.ui.dashboard.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
