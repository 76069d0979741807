package com.ixvoto.nestforms.infrastructure.server.retrofit.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the given User-Agent on every request, replacing any earlier value.
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
