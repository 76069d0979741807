/*
 * Bundles a table with a status, coordinates defaulting to 0.0, and its connections, column values
 * and connected forms, which default to empty lists.
 */
package com.ixvoto.nestforms.domain.model.cdb

import com.ixvoto.nestforms.domain.model.CDBTable
import com.ixvoto.nestforms.domain.model.Form

data class CdbGroupData(val status: String?,
                        val lat: Double = 0.0,
                        val lng: Double = 0.0,
                        val table: CDBTable,
                        val connections: List<CdbConnection> = listOf(),
                        val columnsData: List<CdbColumnData> = listOf(),
                        val connForms: List<Form> = listOf())
