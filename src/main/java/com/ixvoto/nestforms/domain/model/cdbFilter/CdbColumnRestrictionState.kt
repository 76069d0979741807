/*
 * Marks whether a column restriction is new or already created.
 */
package com.ixvoto.nestforms.domain.model.cdbFilter

enum class CdbColumnRestrictionState {
    NEW,
    CREATED
}
