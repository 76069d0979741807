/*
 * Groups columns under their tables and yields one CdbData per table, in table input order.
 */
package com.ixvoto.nestforms.data.mapper

import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.domain.model.CDBTable
import com.ixvoto.nestforms.domain.model.cdbFilter.CdbData

object CdbFilterDataMapper {
  fun mapToCdbFilterData(tables: List<CDBTable>, columns: List<CDBColumn>): List<CdbData> =
    tables.map {
      // The second argument is always null, and a column whose tableId matches no table appears in
      // no entry.
      CdbData(
        it,
        null,
        columns.filter { col -> col.tableId == it.id }
      )
    }
}
