/*
 * Maps the two upload states to the integer codes 1 and 0.
 */
package com.ixvoto.nestforms.infrastructure.database

enum class UploadState(val state: Int) {
    OnServer(1),
    Local(0),
}
