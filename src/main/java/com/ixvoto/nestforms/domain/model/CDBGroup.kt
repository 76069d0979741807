/*
 * Holds a mutable group record with location, schedule and status fields, plus helpers that map a
 * status string to an Android drawable or colour resource. JvmField lets Java callers read and
 * write the fields directly, and JvmOverloads generates constructors that need only memberID. Both
 * lookups check the status constants in the same order and fall back to grey for anything
 * unmatched, so visited and unknown statuses look alike.
 */
package com.ixvoto.nestforms.domain.model

import com.ixvoto.nestforms.R

class CDBGroup @JvmOverloads constructor(
    @JvmField var memberID: Int,
    @JvmField var id: Long = 0,
    @JvmField var handleId: Long = 0,
    @JvmField var tableId: Long = 0,
    @JvmField var parentID: Long = 0,
    @JvmField var level: Int = 0,
    @JvmField var responseFrequency: Int = 0,
    @JvmField var status: String? = null,
    @JvmField var lat: Double = 0.0,
    @JvmField var lng: Double = 0.0,
    @JvmField var plannedDatetime: Long = 0,
    @JvmField var lastVisit: Long = 0,
    @JvmField var modified: Long = 0,
    @JvmField var isActive: Boolean = false
) {


    /**
     * Gives short debug text; for example, id 5, tableId 2 and status "visit" produce "ID: 5 T_ID:
     * 2 ST: visit".
     */
    override fun toString(): String {
        return "ID: $id T_ID: $tableId ST: $status"
    }

    companion object {

        const val STATUS_VISITED = "visited"
        const val STATUS_IN_PROGRESS = "in progress"
        const val STATUS_VISIT = "visit"
        const val STATUS_REVISIT = "revisit"
        const val STATUS_APPROVED = "approved"

        /**
         * Returns the indicator background drawable; for example, "approved" gives blue, while
         * "Visit" with a capital matches nothing, because the comparison is case-sensitive, and
         * falls to grey.
         */
        fun getStatusColorBG(status: String): Int {
            return if (STATUS_VISIT == status) {
                R.drawable.group_status_ind_green
            } else if (STATUS_IN_PROGRESS == status) {
                R.drawable.group_status_ind_yellow
            } else if (STATUS_VISITED == status) {
                R.drawable.group_status_ind_grey
            } else if (STATUS_APPROVED == status) {
                R.drawable.group_status_ind_blue
            } else if (STATUS_REVISIT == status) {
                R.drawable.group_status_ind_orange
            } else {
                R.drawable.group_status_ind_grey
            }
        }

        /**
         * Does the same mapping as getStatusColorBG but to colour resources, and also accepts
         * null, which matches no constant and so yields grey.
         */
        fun getStatusColor(status: String?): Int {
            return if (STATUS_VISIT == status) {
                R.color.group_status_ind_green
            } else if (STATUS_IN_PROGRESS == status) {
                R.color.group_status_ind_yellow
            } else if (STATUS_VISITED == status) {
                R.color.group_status_ind_grey
            } else if (STATUS_APPROVED == status) {
                R.color.group_status_ind_blue
            } else if (STATUS_REVISIT == status) {
                R.color.group_status_ind_orange
            } else {
                R.color.group_status_ind_grey
            }
        }
    }

}
