package com.ixvoto.nestforms.presentation.ui.dashboard.view

import com.ixvoto.nestforms.presentation.ui.dashboard.viewmodel.DashboardViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The `DashboardKoin` class implements the `KoinComponent` interface of the Koin library.
 * It provides a `viewModel` property that is lazily injected using the `get()` function.
 */
class DashboardKoin : KoinComponent {
    /**
     * Resolved from Koin on first read only; NONE skips locking, so access it from one thread.
     */
    val viewModel: DashboardViewModel by lazy(LazyThreadSafetyMode.NONE) { get<DashboardViewModel>() }
}
