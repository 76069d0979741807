/*
 * Measures elapsed wall-clock time for named operations and writes it to the Timber log. Timers
 * live in one map, shared by the whole process, from each name to its last mark in milliseconds:
 * start records the time, tick logs the time since the last mark and restarts the count, and stop
 * logs it and forgets the name.
 */
package com.ixvoto.nestforms.domain.utils

import java.util.Calendar
import java.util.HashMap
import timber.log.Timber

/**
 * Functions for debug purposes, including:
 * - [Timer]: used for measuring how time some operation is taking
 */
class DebugUtils {
    // ------------------------------------------------------------------------
    // Companion Object
    // ------------------------------------------------------------------------

    companion object Timer {
        // ------------------------------------------------------------------------
        // Timer Map
        // ------------------------------------------------------------------------

        private val timers = HashMap<String, Long>()

        fun start(name: String) {
            DebugUtils.timers[name] = System.currentTimeMillis()
        }

        private fun log(name: String, note: String? = null) {
            // A name that was never started, or was already stopped, logs an error instead of a
            // time.
            if (!timers.containsKey(name)) return Timber.e("Timer key not exist: %s", name)

            val result = Calendar.getInstance()
            // The Calendar only carries the elapsed milliseconds; none of its date fields are
            // read.
            result.timeInMillis = System.currentTimeMillis() - DebugUtils.timers[name]!!
            Timber.i("Timer %-30s %6d ms", if (note != null) "$name $note" else name, result.timeInMillis)
        }

        fun tick(name: String, note: String) {
            log(name, note)
            DebugUtils.timers[name] = System.currentTimeMillis()
        }

        fun stop(name: String) {
            log(name)
            DebugUtils.timers.remove(name)
        }

        fun clear() {
            DebugUtils.timers.clear()
        }
    }
}
