/*
 * Holds one column's named value and checks it against a restriction, comparing text
 * case-insensitively.
 */
package com.ixvoto.nestforms.domain.model.cdb

import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestriction
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbColumnRestrictionType
import java.io.Serializable

data class CdbColumnData(val columnID: Long,
                         val name: String,
                         val value: String?
): Serializable {
    /**
     * Exhaustive when: adding a restriction type requires a branch here.
     */
    fun valid(restriction: CdbColumnRestriction): Boolean {
        return when (restriction.type) {
            CdbColumnRestrictionType.CONTAINS -> {
                // A null value fails; e.g. "Apple" contains "app" is true, and an empty
                // restriction value matches any non-null value.
                this.value?.contains(restriction.value, true) ?: false
            }
            CdbColumnRestrictionType.EQUALS -> {
                this.value.equals(restriction.value, true)
            }
            CdbColumnRestrictionType.NOT_EQUALS -> {
                !this.value.equals(restriction.value, true)
            }
            CdbColumnRestrictionType.NOT_CONTAINS -> {
                // A null value gives null here, so it fails this check as well as CONTAINS.
                this.value?.contains(restriction.value, true) == false
            }
            CdbColumnRestrictionType.EMPTY -> {
                this.value.isNullOrEmpty()
            }
            CdbColumnRestrictionType.NOT_EMPTY -> {
                !this.value.isNullOrEmpty()
            }
        }
    }
}
