/*
 * Represents an outcome as Success with data or as Error with an ErrorResult and optional data;
 * companion factories build either case, and getOrNull extracts data only from Success.
 */
package com.ixvoto.nestforms.domain.arch.model

sealed class Result<out T> {

    data class Error<out T>(val error: ErrorResult, val data: T? = null) : Result<T>()
    data class Success<out T>(val data: T) : Result<T>()

    override fun toString(): String {
        return when (this) {
            is Error<out T> -> "Error[exception=${this.error.throwable}"
            is Success<out T> -> "Success[data=${this.data}]"
        }
    }

    /**
     * Always true, since the sealed class has only these two subclasses.
     */
    fun isFinished(): Boolean {
        return this is Success || this is Error
    }

    fun isSuccess(): Boolean {
        return this is Success
    }

    /**
     * The JvmName keeps this getter from clashing on the JVM with the isSuccess() function, which
     * would otherwise share its name.
     */
    val isSuccess: Boolean
        @JvmName("isSuccessValue") get() = this is Success

    fun isError(): Boolean {
        return this is Error
    }

    companion object {
        fun <T> success(data: T): Result<T> {
            return Success(data)
        }

        fun <T> error(error: ErrorResult, data: T? = null): Result<T> {
            return Error(error, data)
        }

        /**
         * Builds the ErrorResult from its parts; for example
         * error<Unit>(ErrorCode.NO_INTERNET_CONNECTION) yields an Error with code 1101, and null
         * message, throwable and data.
         */
        fun <T> error(
            errorCode: ErrorCode,
            data: T? = null,
            message: String? = null,
            throwable: Throwable? = null
        ): Result<T> {
            return Error(
                ErrorResult(
                    code = errorCode,
                    message = message,
                    throwable = throwable
                ), data
            )
        }
    }

    /**
     * Data carried by an Error is never returned here, even when present.
     */
    fun getOrNull(): T? {
        return (this as? Success)?.data
    }

}
