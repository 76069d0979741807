/*
 * Exposes Android lock-task (kiosk) mode through the current activity stored on BaseApplication.
 * Starting and stopping lock-task mode are called on that activity, while the current state is
 * read from ActivityManager. That state is pushed into one shared StateFlow by a timer polling
 * every 500 ms. Each call to observeIsKioskModeActive starts another timer that feeds the same
 * flow.
 */
package com.ixvoto.nestforms.infrastructure.kiosk.source

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import com.ixvoto.nestforms.data.kiosk.source.KioskDataSource
import com.ixvoto.nestforms.domain.arch.model.ErrorResult
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.infrastructure.application.model.BaseApplication

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

import org.koin.core.component.KoinComponent

class KioskDataSourceImpl(
        private val application: BaseApplication
) : KioskDataSource, KoinComponent {

    /**
     * Starts as false. Because it is a StateFlow, repeated equal values are not delivered again to
     * collectors.
     */
    private val isKioskModeActiveFlow = MutableStateFlow(false)

    override suspend fun observeIsKioskModeActive(): Flow<Boolean> {
        val kioskMode = isKioskModeActive().getOrNull() ?: false
        isKioskModeActiveFlow.emit(kioskMode)
        // Polls the lock task state every 500 ms until the flow has no subscribers left
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            private var wasObserved = false

            override fun run() {
                // runBlocking lets the timer thread call the suspend functions. The timer stops
                // only after a subscriber has appeared and then gone, so if nobody ever collects,
                // it keeps running.
                runBlocking {
                    val isActive = isKioskModeActive().getOrNull() ?: false
                    isKioskModeActiveFlow.emit(isActive)
                }
                val subscribers = isKioskModeActiveFlow.subscriptionCount.value
                if (subscribers > 0) {
                    wasObserved = true
                }
                if (wasObserved && subscribers == 0) {
                    timer.cancel()
                }
            }
        }, 0, 500)

        return isKioskModeActiveFlow
    }

    override suspend fun activateKioskMode(): Result<Unit> {
        // When no activity is registered, nothing happens, but success is still returned.
        application.currentActivity?.startLockTask()
        return Result.success(Unit)
    }

    override suspend fun deactivateKioskMode(): Result<Unit> {
        // Unlike activation, any exception from stopLockTask is caught and returned as an
        // ErrorResult.
        return try {
            application.currentActivity?.stopLockTask()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.error(ErrorResult())
        }
    }

    override suspend fun isKioskModeActive(): Result<Boolean> {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // From API 23, only the pinned state counts as kiosk mode, so LOCK_TASK_MODE_LOCKED gives
        // false. Older versions use the deprecated boolean instead.
        val kioskMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activityManager.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_PINNED
        } else {
            @Suppress("DEPRECATION")
            activityManager.isInLockTaskMode
        }
        return Result.success(kioskMode)
    }
}
