/*
 * Holds an event's category, action and label and turns them into the Bundle that AnalyticsEvent
 * merges into the logged event.
 */
package com.ixvoto.nestforms.infrastructure.server.analytics

import android.os.Bundle

data class CoreAnalyticsData(val category: String, val action: String, val label: String) {

    /**
     * A new Bundle is built on every access.
     */
    val bundle: Bundle
        get() = Bundle().apply {
            putString(CATEGORY, category)
            putString(ACTION, action)
            putString(LABEL, label)
        }

    companion object {

        private const val CATEGORY = "category"
        private const val ACTION = "action"
        private const val LABEL = "label"
    }
}
