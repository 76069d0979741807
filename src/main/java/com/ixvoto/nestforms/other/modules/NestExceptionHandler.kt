package com.ixvoto.nestforms.other.modules

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

/**
 * Uncaught-exception handler that tags crash reports with the logged member and then passes the
 * exception on to the handler installed before it. Registering again only updates the member.
 */
class NestExceptionHandler private constructor(
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    @Volatile
    private var memberId: Int = 0

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.e(throwable, "Uncaught exception in %s, member %d", thread.name, memberId)
        FirebaseCrashlytics.getInstance().setCustomKey(MEMBER_ID, memberId)
        previous?.uncaughtException(thread, throwable)
    }

    companion object {
        private const val MEMBER_ID = "member_id"

        @JvmStatic
        fun register(context: Context, memberId: Int) {
            val current = Thread.getDefaultUncaughtExceptionHandler()
            val handler = current as? NestExceptionHandler ?: NestExceptionHandler(current).also {
                Thread.setDefaultUncaughtExceptionHandler(it)
            }
            handler.memberId = memberId
            FirebaseCrashlytics.getInstance().setUserId(memberId.toString())
        }
    }
}
