/*
 * One filter rule on a table column; the default id is the creation time in milliseconds.
 */
package com.ixvoto.nestforms.domain.model.cdbFilter

data class CdbColumnRestriction(
    val id: Long = System.currentTimeMillis(),
    val columnId: Long,
    val tableId: Long,
    val value: String = "",
    val type: CdbColumnRestrictionType = CdbColumnRestrictionType.CONTAINS,
    val state: CdbColumnRestrictionState = CdbColumnRestrictionState.NEW
) {

}
