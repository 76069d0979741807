package com.ixvoto.nestforms.infrastructure.server.retrofit

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent

import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

import timber.log.Timber

/**
 * Any thrown failure other than cancellation is wrapped in a ServerResult instead of propagating. Non-2xx responses are
 * not exceptions and pass through unchanged.
 */
suspend fun <T> sendRequest(request: suspend () -> Response<T>): ServerResult<T> {
    return try {
        val response = request()
        ServerResult(response)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Timber.tag("sendRequest").w(e)
        ServerResult(e)
    }
}

/**
 * The function is inline with reified T so that T::class.java is available for Gson at runtime.
 */
inline fun <reified T> sendWithErrorSerialization(request: () -> Response<T>): ServerResult<T> {
    return try {
        Timber.i("Server send responses")
        val response = request()
        if (response.isSuccessful) {
            ServerResult(response)
        } else {
            val errMsg = ServerUtils.getErrorMessage(response)

            // Error body is parsed into the expected type; malformed JSON yields no data
            val data = try {
                Gson().fromJson(errMsg, T::class.java)
            } catch (e: JsonSyntaxException) {
                Timber.w(e, "Error in serialization response.")
                null
            }

            // A non-2xx result keeps the parsed body, the status code and the raw error text
            // together.
            ServerResult(data, response.code(), errMsg)
        }
    } catch (e: Throwable) {
        Timber.tag("sendRequestWithSer").w(e)
        // Unlike sendRequest, thrown failures here are also sent to analytics.
        AnalyticsEvent.logException(e)
        ServerResult(e)
    }
}
