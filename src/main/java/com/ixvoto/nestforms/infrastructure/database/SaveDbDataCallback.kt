/*
 * Receives Saving progress states so that save progress can be reported while it happens.
 */
package com.ixvoto.nestforms.infrastructure.database

import com.ixvoto.nestforms.domain.model.forms.FormsLoadState

interface SaveDbDataCallback {
    fun emit(value: FormsLoadState.InProgress.Saving)
}
