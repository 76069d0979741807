/*
 * The three states a bug-report submission moves through, as observed by the screen.
 */
package com.ixvoto.nestforms.presentation.ui.bugreport.model

sealed class SubmitState
{
    object InProgress : SubmitState()
    object Complete : SubmitState()
    object Error : SubmitState()
}
