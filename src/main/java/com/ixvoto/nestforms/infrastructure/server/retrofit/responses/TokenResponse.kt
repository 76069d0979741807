package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.annotations.SerializedName

/**
 * OAuth token. From the server expiresIn is seconds until expiry; once stored and read back
 * through TokenDataSource it is the absolute expiry in epoch milliseconds.
 */
data class TokenResponse(
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("scope") val scope: String? = null,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("expires_in") val expiresIn: Long
) {
    val isExpired: Boolean
        get() = System.currentTimeMillis() >= expiresIn
}
