/*
 * Keeps the OAuth2 access and refresh tokens in encrypted preferences and the token's expiry time
 * in core preferences. setToken turns a relative expiresIn in seconds into an absolute millisecond
 * deadline. getToken rebuilds a TokenResponse from the stored values, so its expiresIn holds that
 * deadline. When a token is missing, getToken sends analytics and returns an EMPTY_PREFERENCES
 * error. The login check and clearToken address the stored entries by raw key strings rather than
 * through the properties.
 */
package com.ixvoto.nestforms.infrastructure.source

import com.ixvoto.nestforms.domain.arch.model.ErrorCode
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse
import com.ixvoto.nestforms.infrastructure.settings.preferences.CorePreferences
import com.ixvoto.nestforms.infrastructure.settings.preferences.EncryptedPreferences

/**
 * Reads, stores and clears the OAuth2 token information
 * kept in the encrypted and core preferences
 */
class TokenDataSource(
    private val encryptedPreferences: EncryptedPreferences,
    private val corePreferences: CorePreferences
) {

    /*
     *  OAuth 2.0 Authentication
     */
    fun getToken(): Result<TokenResponse> {

        val accessToken: String? = encryptedPreferences.accessToken
        val refreshToken: String? = encryptedPreferences.refreshToken
        val tokenExpiration: Long = corePreferences.tokenExpiration

        // An expiry of zero or below counts as absent, so getToken fails even when both tokens are
        // stored.
        if (accessToken != null && refreshToken != null && tokenExpiration > 0) {

            // Here expiresIn carries the stored absolute deadline in milliseconds, not the seconds
            // left.
            val token = TokenResponse(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = tokenExpiration
            )
            return Result.success(token)

        } else {

            // Each missing token sends its own event, so two events go out when both are missing;
            // a bad expiry alone sends none.
            if (accessToken == null) {
                sendAnalyticsNoTokenStored("access")
            }
            if (refreshToken == null) {
                sendAnalyticsNoTokenStored("refresh")
            }
            return Result.error(ErrorCode.EMPTY_PREFERENCES)

        }
    }

    val token: Result<TokenResponse>
        /**
         * JvmName gives this getter a JVM name that does not clash with getToken().
         */
        @JvmName("tokenResult") get() = getToken()

    private fun sendAnalyticsNoTokenStored(tokenType: String) {
        val loggedMemberId = corePreferences.loggedMemberId
        AnalyticsEvent.send(
            "oAuth",
            "error",
            "no_${tokenType}_token_stored - $loggedMemberId"
        )
    }

    fun setToken(token: TokenResponse) {
        encryptedPreferences.accessToken = token.accessToken
        encryptedPreferences.refreshToken = token.refreshToken

        // For example, expiresIn 3600 at a clock of 1000 ms stores 1000 + 3600000 = 3601000.
        corePreferences.tokenExpiration = computeExpirationTime(token.expiresIn)
    }

    /**
     * Token expiration is returned as second
     * need to convert to use System time in mill seconds
     */
    private fun computeExpirationTime(expiresIn: Long): Long {
        return System.currentTimeMillis() + (expiresIn * 1000)
    }

    fun isMemberLogged(): Boolean {
        // Only checks that the keys exist; it does not check the values or whether the expiry has
        // passed.
        return encryptedPreferences.contains("refresh_token")
            && encryptedPreferences.contains("access_token")
            && corePreferences.contains("token_expiry")
    }

    val isMemberLogged: Boolean
        /**
         * JvmName keeps this getter from clashing with isMemberLogged() on the JVM.
         */
        @JvmName("isMemberLoggedValue") get() = isMemberLogged()

    fun clearToken() {
        encryptedPreferences.remove(
            listOf(
                "refresh_token",
                "access_token"
            )
        )
        corePreferences.remove("token_expiry")
    }

}
