/*
 * Tells the upload-failure dialog which screen opened it, which decides whether the postpone
 * button appears.
 */
package com.ixvoto.nestforms.other.modules

enum class DialogOpenedFrom {
    FormDetail,
    FormsList
}
