package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch

/**
 * Values are untyped, so callers must check each element's type.
 */
data class PrefilledData(val id: String, val values: List<Any>)
