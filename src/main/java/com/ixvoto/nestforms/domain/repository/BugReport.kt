/*
 * Two kinds of bug report: one tied to a notification, one written by a user.
 */
package com.ixvoto.nestforms.domain.repository

sealed class BugReport {
    data class Notification(val notifId: String?, val fromMemberId: String?) : BugReport()
    data class User(val message: String, val email: String?) : BugReport()
}
