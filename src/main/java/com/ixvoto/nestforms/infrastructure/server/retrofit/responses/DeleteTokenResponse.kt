package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

/**
 * Represents a response with the deleted OAuth token status.
 */
data class DeleteTokenResponse(val result: Boolean = false, val error: String?)
