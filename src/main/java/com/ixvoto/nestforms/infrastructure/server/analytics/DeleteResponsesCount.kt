/*
 * Carries five response counts, each defaulting to zero, which AnalyticsEvent.logCount logs as
 * integer parameters.
 */
package com.ixvoto.nestforms.infrastructure.server.analytics

import android.os.Bundle

data class DeleteResponsesCount(
        val finished: Int = 0,
        val deleted: Int = 0,
        val new: Int = 0,
        val active: Int = 0,
        val awaitingUpload: Int = 0
) {

    /**
     * Every field is written, zeros included, so the event always carries all five parameters.
     */
    val bundle: Bundle
        get() = Bundle().apply {
            putInt(FINISHED, finished)
            putInt(DELETED, deleted)
            putInt(NEW, new)
            putInt(ACTIVE, active)
            putInt(AWAITING_UPLOAD, awaitingUpload)
        }

    /**
     * True when any count is nonzero. For example, DeleteResponsesCount(deleted = 2) gives true,
     * while the all-default instance gives false.
     */
    val wasSomethinkDeleted: Boolean
        get() = finished != 0 || deleted != 0 || new != 0 || active != 0 || awaitingUpload != 0


    companion object {

        private const val FINISHED = "finished"
        private const val DELETED = "deleted"
        private const val NEW = "new"
        private const val ACTIVE = "active"
        private const val AWAITING_UPLOAD = "awaiting_upload"
    }
}
