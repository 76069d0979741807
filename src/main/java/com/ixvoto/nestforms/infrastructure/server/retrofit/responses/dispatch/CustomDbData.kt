/*
 * Custom database row whose id string embeds a numeric column id.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent

data class CustomDbData(val id: String, val values: List<String>) {
    fun getColumnId(): Long {
        return try {
            // "t:42" yields 42; no colon or a non-numeric part is logged and yields -1.
            id.split(":")[1].toLong()
        } catch (e: Exception) {
            AnalyticsEvent.logException(e)
            -1
        }
    }
}
