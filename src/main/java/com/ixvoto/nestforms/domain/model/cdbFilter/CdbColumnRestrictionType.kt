/*
 * Lists the comparisons a column restriction can apply, each paired with a string resource for its
 * displayed title.
 */
package com.ixvoto.nestforms.domain.model.cdbFilter

import com.ixvoto.nestforms.R

enum class CdbColumnRestrictionType(val titleResId: Int) {
    CONTAINS(R.string.cdb_restriction_type_contains),
    EQUALS(R.string.cdb_restriction_type_equals),
    NOT_EQUALS(R.string.cdb_restriction_type_not_equals),
    NOT_CONTAINS(R.string.cdb_restriction_type_not_contains),
    EMPTY(R.string.cdb_restriction_type_empty),
    NOT_EMPTY(R.string.cdb_restriction_type_not_empty)
}
