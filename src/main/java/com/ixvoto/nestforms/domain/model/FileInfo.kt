/*
 * Records whether one response's file was uploaded and whether it is deleted.
 */
package com.ixvoto.nestforms.domain.model

data class FileInfo(val responseId: Long, val wasUploaded: Boolean, val isDeleted: Boolean)
