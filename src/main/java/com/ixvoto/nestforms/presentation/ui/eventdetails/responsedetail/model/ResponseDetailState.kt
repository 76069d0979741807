/*
 * One-off signals from the view model telling the view to open a confirmation dialog or show a
 * missing-response error.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.responsedetail.model

sealed class ResponseDetailState {
    // Dialogs
    object ShowDeleteDialog : ResponseDetailState()
    object ShowSendResponseByEmailDialog : ResponseDetailState()
    object ShowCreateResponseDialog : ResponseDetailState()

    // Errors
    object ShowNoResponseError : ResponseDetailState()
}
