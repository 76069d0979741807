/*
 * Adds OAuth bearer authorization to outgoing OkHttp requests and refreshes the stored token when
 * it has expired or the server rejects it. intercept reads the token from tokenDataSource under a
 * class-wide lock and refreshes it through the same chain when needed. It then sends the request
 * with an Authorization header, plus an X-LoginAsMember header when settings hold a positive
 * login-as member id. A 401 reply causes one retry with a forced refresh. A new token is written
 * back to tokenDataSource, a rejected refresh token logs the user out through settings, and
 * without a usable token the request goes out unchanged.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.interceptors

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.ixvoto.nestforms.infrastructure.server.ServerFunctions
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.TokenResponse
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * The OAuth interceptor.
 *
 * @constructor Creates a new instance.
 *
 * @param tokenDataSource Represents the data source of the current token.
 * @param settings Represents the application settings.
 * @param application Represents the application.
 */
class OAuthInterceptor(private val tokenDataSource: TokenDataSource, private val settings: Settings, application: Application): Interceptor {
    companion object {
        /**
         * Represents the login failed response code.
         */
        const val LOGIN_FAILED = 403

        // The login as member header.
        private const val LOGIN_AS_MEMBER = "X-LoginAsMember"

        /** The value of client identifier. */
        private const val VALUE_OF_CLIENT_ID = "YOUR_CLIENT_ID"

        /** The value of client secret. */
        private const val VALUE_OF_CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        /** Token not found response code. */
        private const val TOKEN_NOT_FOUND = 401

        // The current logger.
        private val logger = Timber.tag("OAuthInterceptor")
    }

    // The current context.
    private val context: Context = application.applicationContext

    // region Interceptor

    /**
     * Intercepts an existing request and modifies it to include the authorization header.
     *
     * @param chain The current chain.
     * @return The response.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        // Login calls, and access_token calls other than DELETE, are passed through untouched
        // without consulting the token store.
        if (request.isNotTokenRequest()) {
            logger.i("This is not a token request.")
            return chain.proceed(request)
        }
        // The first attempt reuses the saved token unless it is expired; null means no token could
        // be obtained.
        var response = request.postRequestWithToken(chain, false)

        response?.let {
            // A 401 on the first attempt triggers exactly one retry with a forced refresh, and the
            // old body is closed before the chain is called again; any other failure code,
            // including 403, is returned to the caller as is.
            if (!it.isSuccessful && it.code == TOKEN_NOT_FOUND) {
                it.body?.close()
                response = request.postRequestWithToken(chain, true)
            }
        }

        // Null here means no token was stored or the refresh ended in logout, so the original
        // request is sent without an Authorization header.
        if (response == null) {
            request = chain.request()
            return chain.proceed(request)
        }
        return response!!
    }

    // endregion

    // region Helpers

    private fun Request.postRequestWithToken(chain: Interceptor.Chain, forceRefresh: Boolean): Response? {
        val token = askForValidToken(chain, forceRefresh)
        return token?.let { postRequestWithToken(chain, it) } ?: run {
            logger.i("The token is not valid, sending request without token.")
            null
        }
    }

    private fun Request.postRequestWithToken(chain: Interceptor.Chain, token: TokenResponse): Response =
        chain.proceed(this.addAuthHeader(token))

    private fun askForValidToken(chain: Interceptor.Chain, forceRefresh: Boolean): TokenResponse? {
        // Locking on the class object means that, across all instances, only one thread at a time
        // reads or refreshes the token.
        synchronized(OAuthInterceptor::class.java) {
            return tokenDataSource.getToken().getOrNull()?.refreshIfNeeded(chain, forceRefresh)
        }
    }

    private fun TokenResponse.refreshIfNeeded(chain: Interceptor.Chain, forceRefresh: Boolean): TokenResponse? {
        // forceRefresh overrides the expiry check, so a token that still looks valid is replaced
        // after the server answered 401.
        if (!isExpired && !forceRefresh) {
            logger.i("Using the saved token.")
            return this
        }

        val message = when (forceRefresh) {
            true -> "Refreshing the access token. The token is refreshed by force."
            else -> "Refreshing the access token. The token is expired."
        }
        logger.i(message)
        return this.refreshAccessToken(chain)
    }

    private fun Request.addAuthHeader(token: TokenResponse): Request {
        val loginAs = settings.loginAsMemberID
        val url = this.url.toString()
        // For example, with loginAsMemberID 42 and a URL ending in api/forms.json the request gets
        // X-LoginAsMember: 42; any URL containing api/search_members.json never gets it, and
        // neither does an id of 0.
        val addLoginAs = loginAs > 0 && !url.contains("api/search_members.json")
        return addAuthorizedHeader(this, token, loginAs, addLoginAs)
    }

    // endregion

    // region Requests

    private fun addAuthorizedHeader(request: Request, token: TokenResponse, loginAsMemberId: Int, addLoginAs: Boolean): Request {
        var builder = request.newBuilder().addHeader("Authorization", "Bearer ${token.accessToken}")

        if (addLoginAs) {
            builder = builder.addHeader(LOGIN_AS_MEMBER, loginAsMemberId.toString())
        }
        return builder.build()
    }

    private fun TokenResponse.refreshAccessToken(chain: Interceptor.Chain): TokenResponse? {
        var response: Response? = null

        try {
            response = chain.proceed(createRefreshTokenRequest(this, settings.loginAsMemberID))

            if (!response.isSuccessful || response.body == null) {
                when {
                    // When the refresh token is rejected, the session is ended and an analytics
                    // event records the member id; returning null makes intercept send the request
                    // without a token.
                    response.code == 401 || response.code == 403 -> {
                        settings.logout()
                        AnalyticsEvent.send("oAuth", "error", "invalid refresh token - " + settings.loggedMemberID)
                    }
                    else -> {
                        // Any other failure, such as 400, aborts the whole call with an
                        // IOException instead of logging out.
                        val message = when {
                            response.code == 400 -> "User revoked access token!"
                            else -> "Error when trying to refresh access token"
                        }
                        logger.e(message)
                        throw IOException(message)
                    }
                }
                return null // do nothing, user was logged out already
            }
            // The parsed token is stored, so threads waiting on the lock and later requests read
            // the new token from tokenDataSource.
            val token = Gson().fromJson(response.body?.string(), TokenResponse::class.java)
            tokenDataSource.setToken(token)
            logger.i("Token refresh completed successfully.")
            return token
        } finally {
            // The refresh response body is closed on every path, including the thrown IOException.
            response?.body?.close()
        }
    }

    /**
     * Builds a multipart form POST to the access_token endpoint of settings.currentApi with the
     * refresh token and client credentials, adding the login-as header only for a positive id.
     */
    private fun createRefreshTokenRequest(token: TokenResponse, loginAsId: Int): Request {
        val sendBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("grant_type", "refresh_token")
                .addFormDataPart("client_id", VALUE_OF_CLIENT_ID)
                .addFormDataPart("client_secret", VALUE_OF_CLIENT_SECRET)
                .addFormDataPart("redirect_uri", "app")
                .addFormDataPart("refresh_token", token.refreshToken)
                .build()

        val request = Request.Builder().url(settings.currentApi + "access_token")

        if (loginAsId > 0) {
            request.addHeader(LOGIN_AS_MEMBER, loginAsId.toString())
        }
        request.addHeader("Authorization", "Basic $VALUE_OF_CLIENT_ID:$VALUE_OF_CLIENT_SECRET")
               .addHeader("User-Agent", ServerFunctions.getUserAgent(context))
               .post(sendBody)
        return request.build()
    }

    private fun Request.isNotTokenRequest(): Boolean {
        // Because && binds tighter than ||, this is true for any URL containing api/login, and for
        // URLs containing api/access_token unless the method is DELETE.
        return this.url.toString().contains("api/login") ||
               this.url.toString().contains("api/access_token") &&
                this.method != "DELETE"
    }

    // endregion
}
