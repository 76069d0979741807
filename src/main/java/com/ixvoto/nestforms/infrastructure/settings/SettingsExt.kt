/*
 * Reports true only once strictly more than seven days have passed since the stored
 * request-notifications opening time.
 */
package com.ixvoto.nestforms.infrastructure.settings

import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

fun Settings.shouldOpenRequestNotifications(): Boolean {
    val currentTimestamp = System.currentTimeMillis().milliseconds
    val openedTimestamp = this.requestNotificationsOpenedTimestamp.milliseconds
    return currentTimestamp > openedTimestamp + 7.days
}
