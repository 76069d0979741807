/*
 * Open error holder whose code defaults to UNDEFINED, with optional message and cause, all open so
 * subclasses can override them.
 */
package com.ixvoto.nestforms.domain.arch.model

open class ErrorResult(
    open val code: ErrorCode = ErrorCode.UNDEFINED,
    open val message: String? = null, open val throwable: Throwable? = null
)
