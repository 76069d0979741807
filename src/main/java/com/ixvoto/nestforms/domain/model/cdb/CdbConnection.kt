/*
 * Serializable pair linking a group id to a column id.
 */
package com.ixvoto.nestforms.domain.model.cdb

import java.io.Serializable

data class CdbConnection(val groupId: Long,
                         val columnId: Long): Serializable {
}
