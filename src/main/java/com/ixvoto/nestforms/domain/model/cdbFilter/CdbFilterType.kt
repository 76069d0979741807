/*
 * Names the three kinds of filter: status, column and table.
 */
package com.ixvoto.nestforms.domain.model.cdbFilter

enum class CdbFilterType {
    STATUS,
    COLUMN,
    TABLE
}
