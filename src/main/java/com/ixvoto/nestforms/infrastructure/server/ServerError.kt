package com.ixvoto.nestforms.infrastructure.server

/**
 * Error body of a failed request; only its message is read.
 */
data class ServerError(val message: String? = null)
