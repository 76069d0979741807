/*
 * Defines a closed set of actions, each subclass carrying only the data its handling needs, so a
 * `when` over FormActions can be exhaustive without an else branch.
 */
package com.ixvoto.nestforms.presentation.ui.formfill.data

import com.ixvoto.nestforms.domain.model.FormItem
import com.ixvoto.nestforms.domain.model.ResponseItem
import com.ixvoto.nestforms.infrastructure.model.UploadError

sealed class FormActions {

    data class ResponseItemUpdate(val responseItem: ResponseItem, val customDbUpdate: Boolean ) : FormActions()

    data class RefreshFormItem(val formItem: FormItem) : FormActions()

    data class ShowDetail(val responseId: Long) : FormActions()

    /**
     * Actions without parameters are singleton objects, so they hold no state and compare by
     * identity.
     */
    object NavigateToFormsList : FormActions()

    object SaveError : FormActions()

    data class ShowNotAbleToUploadDialog(val responseId: Long,
                                         val uploadError: UploadError,
                                         val responseName: String) : FormActions()
}
