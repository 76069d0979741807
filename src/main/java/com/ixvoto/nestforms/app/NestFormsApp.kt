/*
 * Application subclass that prepares the process when it is created. It stores a static context,
 * applies a custom API URL from settings, creates the location and data singletons, starts Koin,
 * and tags Crashlytics with the logged member. It also installs a TLS provider, plants a logging
 * tree, initializes Firebase, schedules workers, reports storage paths, builds notification
 * channels and observes the process lifecycle. The order matters: context is assigned before
 * initFirebase dereferences it with !!, and Koin starts before installNotificationChannels
 * resolves a dependency with get().
 */
package com.ixvoto.nestforms.app

import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ExistingPeriodicWorkPolicy
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvoto.nestforms.app.modules.appModule
import com.ixvoto.nestforms.app.modules.coreModule
import com.ixvoto.nestforms.app.modules.viewModelModule
import com.ixvoto.nestforms.infrastructure.application.model.BaseApplication
import com.ixvoto.nestforms.infrastructure.database.DataController
import com.ixvoto.nestforms.infrastructure.server.ServerController
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.fcm.NotificationResolver
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.work.FcmRegistrationTokenWorker
import com.ixvoto.nestforms.infrastructure.work.SendResponsesWorker
import com.ixvoto.nestforms.other.modules.LocationTracking
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class NestFormsApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first because refreshCrashlyticsIdentification and initFirebase both read this
        // companion field. It holds the application itself, so it stays valid for the whole
        // process.
        context = this

        AnalyticsEvent.initAnalytics(this)

        // The server URL is changed only when settings hold a custom API; otherwise it is left
        // untouched.
        if(Settings.getInstance(this).customApi != null) {
            ServerController.setCustomApiUrl(Settings.getInstance(this).customApi)
        }

        LocationTracking.getInstance(baseContext)

        DataController.getInstance(baseContext)

        initStetho()

        initKoin()

        Companion.refreshCrashlyticsIdentification(context)

        initSSLHandler()

        initTimber()

        initFirebase()

        initWorkers()

        AnalyticsEvent.logValue(Settings.getInstance(this).keyboardBehavior, "settings_count")

        val filesDir = Settings.getInstance(this).appRootDir
        AnalyticsEvent.send("storage_monitor", "storage_monitor", filesDir)

        val cacheDir = Settings.getInstance(this).appRootCacheDir
        AnalyticsEvent.send("storage_monitor", "storage_monitor", cacheDir)

        installNotificationChannels()

        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Observing ProcessLifecycleOwner means the observer reacts to the app as a whole going to
        // foreground or background, not to single activities.
        lifecycle.addObserver(AppLifecycleObserver(applicationContext))
    }

    private fun installNotificationChannels() {
        // Notification channels exist only from Android O (API 26) onward; on older versions
        // nothing is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationResolver: NotificationResolver = get<NotificationResolver>()
            notificationResolver.buildNotificationsChannels()
        }
    }

    private fun initWorkers() {
        // KEEP leaves an already scheduled token worker untouched, while UPDATE on the next call
        // applies the current request to an existing send worker.
        FcmRegistrationTokenWorker.enqueueFcmWorker(
            applicationContext,
            existingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP
        )
        SendResponsesWorker.enqueueSendResponsesWorker(applicationContext, ExistingPeriodicWorkPolicy.UPDATE)
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(context!!)
    }

    private fun initSSLHandler() {
        try {
            // The returned context is not kept; if the protocol is unavailable, the exception is
            // only logged.
            SSLContext.getInstance("TLSv1.2")
        } catch (e: NoSuchAlgorithmException) {
            AnalyticsEvent.logException(e)
        } catch (e: Exception) {
            AnalyticsEvent.logException(e)
        }

        try {
            // Asks Google Play services to update the security provider if needed. Each failure,
            // whether repairable or not, is logged and startup continues.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            AnalyticsEvent.logException(e)
        } catch (e: GooglePlayServicesNotAvailableException) {
            AnalyticsEvent.logException(e)
        } catch (e: Exception) {
            AnalyticsEvent.logException(e)
        }
    }

    private fun initStetho() {
    }

    private fun initKoin() {
        // Binds the three modules to the application context; a dependency can be resolved with
        // get() only after this call.
        startKoin {
            androidContext(this@NestFormsApp)
            modules(coreModule, appModule, viewModelModule)
        }
    }

    private fun initTimber() {
        // Planted tree discards all log output
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            }
        })
    }

    companion object {
        /**
         * Null until NestFormsApp.onCreate assigns it.
         */
        var context: Context? = null

        @JvmStatic
        fun refreshCrashlyticsIdentification(context: Context?) {
            val id = Settings.getInstance(context).loggedMemberID
            val name = Settings.getInstance(context).loggedMemberLabel
            FirebaseCrashlytics.getInstance().setUserId(id.toString())
            FirebaseCrashlytics.getInstance().setCustomKey("User ID", id)
            FirebaseCrashlytics.getInstance().setCustomKey("User Name", name.orEmpty())
        }
    }
}
