/*
 * Collects selected states, table ids, column ids and column restrictions for filtering.
 */
package com.ixvoto.nestforms.domain.model.cdbFilter

class CdbFilter(val states: List<String>,
                val tables: List<Long>,
                val columns: List<Long>,
                val columnsRestrictions: List<CdbColumnRestriction>) {
}
