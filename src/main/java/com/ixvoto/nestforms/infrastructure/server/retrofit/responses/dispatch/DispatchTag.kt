/*
 * Wraps a dispatch tag's string value; as a data class, two tags are equal when their values are
 * equal.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch

data class DispatchTag(val value: String)
