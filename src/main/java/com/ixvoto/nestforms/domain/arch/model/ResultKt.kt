/*
 * Helpers for building error codes and for wrapping suspending calls so that thrown exceptions
 * become Result.Error values.
 */
package com.ixvoto.nestforms.domain.arch.model

import kotlin.coroutines.cancellation.CancellationException

inline fun errorCode(code: Int): ErrorCode {
    val errorCode = object : ErrorCode {
        override val value: Int = code
    }
    return errorCode
}


/**
 * Evaluates lazyMessage once before the call runs, even when the call later succeeds, then
 * delegates to the other overload.
 */
suspend inline fun <T> callSafe(
    crossinline call: suspend () -> Result<T>,
    code: ErrorCode = ErrorCode.UNDEFINED,
    lazyMessage: () -> Any
): Result<T> {
    return callSafe(call = call, errorCore = code, errorMessage = lazyMessage().toString())
}

// Runs the call and turns any thrown exception, other than cancellation, into an error result.
suspend inline fun <T> callSafe(
    crossinline call: suspend () -> Result<T>,
    errorCore: ErrorCode = ErrorCode.UNDEFINED,
    errorMessage: String
): Result<T> {
    return try {
        call()
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        // The error keeps the given code and message and attaches the caught exception, with null
        // data.
        Result.Error(ErrorResult(errorCore, errorMessage, throwable = ex), null)
    }
}
