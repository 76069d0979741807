/*
 * Generic sealed state for a load: in progress, succeeded with data, or failed with an optional
 * message.
 */
package com.ixvoto.nestforms.presentation.ui.articledetail

sealed class CommonState<T> {
    class InProgress<T> : CommonState<T>()
    data class Success<T>(val data: T) : CommonState<T>()
    data class Failed<T>(val message: String?) : CommonState<T>()
}
