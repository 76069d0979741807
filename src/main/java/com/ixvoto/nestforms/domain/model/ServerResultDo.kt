/*
 * Represents a server call outcome: Success carries typed data, while Error carries a message and,
 * typed Nothing, fits any result type.
 */
package com.ixvoto.nestforms.domain.model

sealed class ServerResultDo <out T> {
    data class Success<T> (
        val data: T,
    ): ServerResultDo<T>()

    data class Error(
        val message: String,
    ): ServerResultDo<Nothing>()
}
