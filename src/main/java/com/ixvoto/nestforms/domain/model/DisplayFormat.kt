/*
 * Three display formats: plain number, hours with minutes, or GPS.
 */
package com.ixvoto.nestforms.domain.model

enum class DisplayFormat {
    NUMBER,
    HOURS_MINUTES,
    GPS
}
