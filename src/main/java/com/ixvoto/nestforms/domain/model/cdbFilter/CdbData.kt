/*
 * Groups a table with its columns and an optional visibility flag.
 */
package com.ixvoto.nestforms.domain.model.cdbFilter

import com.ixvoto.nestforms.domain.model.CDBColumn
import com.ixvoto.nestforms.domain.model.CDBTable

data class CdbData(val cdbTable: CDBTable, val visible: Boolean?, val columns: List<CDBColumn>)
