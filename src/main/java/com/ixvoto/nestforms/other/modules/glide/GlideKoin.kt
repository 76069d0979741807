package com.ixvoto.nestforms.other.modules.glide

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Provides the application context from Koin.
 */
class GlideKoin: KoinComponent {
    /**
     * Resolved lazily on first read, so Koin must already be started by then.
     */
    val context : Context by inject()
}
