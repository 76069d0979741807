/*
 * Common type for the list's title and group rows, with equals redeclared for comparing rows.
 */
package com.ixvoto.nestforms.presentation.ui.cdb.model

interface CdbListItem {
    override fun equals(other: Any?): Boolean
}
