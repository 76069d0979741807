/*
 * Records a failed file download and decides from its attempt count and timestamp whether it may
 * be retried.
 */
package com.ixvoto.nestforms.infrastructure.model

import com.ixvoto.nestforms.other.modules.TimeFunctions

data class FileDownloadError(
    val fileId: Int,
    val notFound: Boolean,
    val downloadAttempt: Int = 1,
    val timestamp: Long
) {
    // Retry delay grows with the number of attempts; missing files wait a whole day
    fun shouldDownloadAgain(): Boolean {
        val time = TimeFunctions.getTime()

        val additionTime: Long = if (notFound) {
            86400000L
        } else {
            // For example, attempt 3 waits 3 × 60000 = 180000 ms, attempts 6 to 10 wait an hour,
            // and later attempts wait a day.
            when (downloadAttempt) {
                in 0..1 -> 30000L
                in 2..5 -> downloadAttempt * 60000L
                in 6..10 -> 3600000L
                else -> 86400000L
            }
        }

        // The wait must be strictly exceeded, so a retry exactly at the deadline returns false.
        return timestamp + additionTime < time
    }
}
