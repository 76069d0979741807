/*
 * Defines error codes as objects holding an integer, with shared constants built by errorCode;
 * each errorCode call makes a new anonymous object without an equals override, so two codes with
 * equal numbers are equal only when compared through value.
 */
package com.ixvoto.nestforms.domain.arch.model

interface ErrorCode {
    val value: Int

    companion object {
        val UNDEFINED = errorCode(-1)
        val ALREADY_RUNNING = errorCode(1100)

        val NO_INTERNET_CONNECTION = errorCode(1101)
        val PARSE_ERROR = errorCode(1102)
        val RESPONSE_BODY_EMPTY = errorCode(1103)

        val INVALID_PARAMETER = errorCode(1104)

        val EMPTY_PREFERENCES = errorCode(1105)

        val KIOSK_MODE_ACTIVE = errorCode(1106)
    }
}
