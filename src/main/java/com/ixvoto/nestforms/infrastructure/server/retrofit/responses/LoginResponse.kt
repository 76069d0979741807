package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

/**
 * Authorization code returned by the login call, exchanged for a token afterwards.
 */
data class LoginResponse(val code: String)
