/*
 * A started Android service that, once created, runs an hourly job on a timer thread to upload a
 * logged-in member's pending responses over Wi-Fi, or, off Wi-Fi, to remind the user about them
 * with a notification. onCreate registers the exception handler, subscribes to ServerController
 * callbacks and schedules the job to run at once; onDestroy unsubscribes and cancels the timer,
 * and the companion isRunning flag follows these two calls. Each run writes the timestamps
 * lastBgCheck and nextBgCheck and an outcome code in lastBgResult to Settings, so other code can
 * read the service's state.
 */
package com.ixvoto.nestforms.infrastructure.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.domain.arch.model.Result
import com.ixvoto.nestforms.domain.usecase.UploadAllResponsesUseCase
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.NestExceptionHandler
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Used for responses uploading in background
 */
class BackgroundService : Service(), ServerController.CallbackServer, KoinComponent {
    /**
     * Created in onCreate and cancelled and cleared in onDestroy; its single thread runs the
     * checks one after another.
     */
    private var timer: Timer? = null
    lateinit var ctx: Context
    private val uploadAllResponses: UploadAllResponsesUseCase by inject()
    private val tokenDataSource: TokenDataSource by inject()

    companion object {
        // 60 × 60 × 1000 = 3,600,000 ms; used both as the repeat interval and to compute
        // nextBgCheck.
        private const val CHECK_PERIOD: Long = 3600000 /*ms*/ // check every hour
        // Set true in onCreate and false in onDestroy; it lives in the companion object, so any
        // code in the process can read it.
        var isRunning = false
        const val TAG = "SERVICE_THREAD"
        // A fixed id, so each new reminder replaces the previous one in the notification shade.
        const val NOT_ID = 22
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, which is beyond Int range, so the literal
        // is already a Long.
        private const val DATA_WARNING_PERIOD = (2592000000 /*30 days*/).toLong() // 30x24x60x60x1000

    }


    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(arg0: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        isRunning = false
        ServerController.removeCallbackDataUpload(this)
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()
        Timber.i("Service created")
        isRunning = true
        ctx = this
        // The member id is read once, when the service is created.
        NestExceptionHandler.register(this, Settings.getInstance(ctx).loggedMemberID)
        timer = Timer(TAG)
        ServerController.addCallbackUpload(this)
        // lastBgCheck is written first on every run, whatever the later branches do.
        val timerTask = object : TimerTask() {
            override fun run() {
                Timber.i("upload check start")

                // set this time anyway, it means the service is running
                Settings.getInstance(ctx).lastBgCheck = System.currentTimeMillis()

                // only logged users upload data
                if (tokenDataSource.isMemberLogged()) {

                    // only on wifi (maybe add settings for that?)
                    if (ServerController.isOnlineViaWifi(ctx)) {
                        // if responses exist - upload em
                        try {
                            // The try covers only this check and the coroutine launch; the
                            // upload's own outcome is recorded by the when inside the coroutine.
                            if (ServerController.hasResponsesToUpload(ctx)) {
                                CoroutineScope(Dispatchers.IO).launch {
                                    Settings.getInstance(ctx).lastBgResult = "data_uploading"

                                    // launch returns at once, so lastBgResult reads
                                    // "data_uploading" until the use case finishes and sets
                                    // "data_uploaded" or "data_upload_error".
                                    when (uploadAllResponses(params = true)) {
                                        is Result.Success<*> -> {
                                            Settings.getInstance(ctx).lastBgResult = "data_uploaded"
                                        }
                                        is Result.Error -> {
                                            Settings.getInstance(ctx).lastBgResult = "data_upload_error"
                                        }
                                    }
                                }
                            } else {
                                Settings.getInstance(ctx).lastBgResult = "no_data_to_upload"
                            }
                        } catch (e: Exception) {
                            Settings.getInstance(ctx).lastBgResult = "data_upload_error"
                            AnalyticsEvent.logException(e)
                        }
                        Timber.i("Start showing warning about data")
                    } else {
                        if (ServerController.hasResponsesToUpload(ctx)) {
                            // if responses were not uploaded
                            val current_timestamp = System.currentTimeMillis()
                            val lastShowed = Settings.getInstance(ctx).lastDataUnuploadedWarning
                            // With lastShowed still 0, the first check that finds pending
                            // responses shows the reminder; after that it waits more than 30 days.
                            // Math.abs leaves the positive constant unchanged.
                            if (current_timestamp - lastShowed > Math.abs(DATA_WARNING_PERIOD)) { // every DATA_WARNING_PERIOD show that there are responses to upload
                                // Written even when the app is in the foreground, so a reminder
                                // skipped then waits another full period.
                                Settings.getInstance(ctx).lastDataUnuploadedWarning = System.currentTimeMillis()
                                if (!isAppForeground) {
                                    Settings.getInstance(ctx).lastBgResult = "showed_data_warning"

                                    Settings.getInstance(ctx).lastDataUnuploadedWarning = System.currentTimeMillis()
                                    val messageTitle = resources.getString(R.string.notificationWaitingDataTitle)
                                    val messageText = resources.getString(R.string.notificationWaitingDataText)
                                    showNotification(messageTitle, messageText)
                                }
                            } else {
                                // Pending responses exist but no reminder is due yet.
                                Settings.getInstance(ctx).lastBgResult = "no_wifi"
                            }
                        } else {
                            Settings.getInstance(ctx).lastBgResult = "no_wifi"
                        }
                    }

                    // delete old items (responses, forms)
                    val dc = DataController.getInstance(ctx)
                    // Runs on every check for a logged-in member, whatever the network state, and
                    // may overlap with the upload coroutine still running.
                    dc.deleteOldResponsesAndForms()
                } else {
                    Settings.getInstance(ctx).lastBgResult = "no_logged_member"
                }

                // Only an estimate: the timer is not rescheduled from this value.
                Settings.getInstance(ctx).nextBgCheck = System.currentTimeMillis() + CHECK_PERIOD

            }
        }

        //start schedule
        timer!!.scheduleAtFixedRate(timerTask, 0, CHECK_PERIOD)

    }

    /**
     * No action is needed when form images finish downloading.
     */
    override fun downloadFormImagesEnd() {
    }

    // show system notification
    fun showNotification(title: String?, text: String?) {
        // Builds an auto-cancelling notification with default sound, vibration and lights. Tapping
        // it opens DashboardActivity with the extra "notification" set to true. A
        // SecurityException is logged, not rethrown.
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val nb = NotificationCompat.Builder(this)
            nb.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
            nb.setContentTitle(title).setSmallIcon(R.drawable.ic_launcher).setTicker(text)
            val notificationIntent = Intent(this, DashboardActivity::class.java)
            val b = Bundle() //Parameters
            b.putBoolean("notification", true)
            notificationIntent.putExtras(b)
            // Request code 0 and flags 0 are used for every reminder.
            nb.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
            notificationManager.notify(NOT_ID, nb.build())
        } catch (e: SecurityException) {
            AnalyticsEvent.logException(e)
        }

    }

    /**
     * True when the top activity of the most recent task belongs to this app's package.
     */
    val isAppForeground: Boolean
        get() {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val currentPkg = am.getRunningTasks(1)[0].topActivity!!.packageName
            Timber.i("Foreground %s", currentPkg)
            return currentPkg == packageName
        }
}
