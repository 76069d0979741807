/*
 * Gives static access to the Context and TokenDataSource registered in Koin, each resolved lazily
 * on first read.
 */
package com.ixvoto.nestforms.other.modules.glide

import android.content.Context
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object BasicKoin: KoinComponent {
    val context:Context by inject()
    val tokenDataSource: TokenDataSource by inject()
}
