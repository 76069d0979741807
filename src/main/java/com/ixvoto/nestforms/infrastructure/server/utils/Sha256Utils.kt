/*
 * Computes a file's SHA-256 as 64 lowercase hex characters, reading it in 8 KB chunks. A null
 * file, a missing SHA-256 provider or an unopenable file gives null, while a read failure is
 * logged and rethrown as RuntimeException.
 */
package com.ixvoto.nestforms.infrastructure.server.utils

import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Sha256Utils {
    fun hashFileSha256(updateFile: File?): String? {
        if (updateFile == null) return null
        val digest: MessageDigest
        digest = try {
            MessageDigest.getInstance("SHA-256")
        } catch (e: NoSuchAlgorithmException) {
            AnalyticsEvent.logException(e)
            return null
        }
        val inputStream: InputStream
        inputStream = try {
            FileInputStream(updateFile)
        } catch (e: FileNotFoundException) {
            // An unopenable file returns null without being logged.
            return null
        }
        val buffer = ByteArray(8192)
        var bytesRead: Int
        try {
            // read returns -1 at end of stream, which ends the loop.
            while (inputStream.read(buffer).also { bytesRead = it } > 0)
                digest.update(buffer, 0, bytesRead)

            // Signum 1 keeps the value positive, so there is no minus sign, but leading zero bytes
            // are dropped and must be padded back below.
            val sha1 = BigInteger(1, digest.digest()).toString(16)
            // Left-pad with zeros to the full 64 hex digits of a SHA-256 hash
            return String.format("%64s", sha1).replace(' ', '0')
        } catch (e: IOException) {
            AnalyticsEvent.logException(e)
            throw RuntimeException("Unable to process file for SHA-256", e)
        } finally {
            try {
                // Runs on success and on failure, and a close error is only logged so it never
                // hides the result.
                inputStream.close()
            } catch (e: IOException) {
                AnalyticsEvent.logException(e)
            }
        }
    }
}
