/*
 * Lists the notification channels the app posts to. Each entry has a fixed channel id, a string
 * resource for its visible name, a badge setting and an importance level. NotificationResolver
 * registers every entry and picks one for each notification.
 */
package com.ixvoto.nestforms.infrastructure.server.fcm

import android.app.NotificationManager
import com.ixvoto.nestforms.R

enum class Channel(
    val channelId: String,
    val channelName: Int,
    val showBadge: Boolean,
    val importance: Int
) {
    Dispatches(
        channelId = "channelDispatchTasks",
        channelName = R.string.channelDispatchTasks,
        showBadge = true,
        importance = NotificationManager.IMPORTANCE_HIGH
    ),
    ScheduledTasks(
        channelId = "channelScheduledTasks",
        channelName = R.string.channelScheduledTasks,
        showBadge = true,
        importance = NotificationManager.IMPORTANCE_HIGH
    ),
    Miscellaneous(
        channelId = "channelMiscellaneous",
        channelName = R.string.channelMiscellaneous,
        showBadge = true,
        importance = NotificationManager.IMPORTANCE_HIGH
    ),
    /**
     * This is the only channel at low importance, and it carries the ongoing notice about unsent
     * responses.
     */
    Responses(
        channelId = "channelPendingResponses",
        channelName = R.string.channelPendingResponses,
        showBadge = true,
        importance = NotificationManager.IMPORTANCE_LOW
    )
}
