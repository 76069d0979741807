/*
 * Shows a screen asking the user to allow notifications, sending an analytics event on opening and
 * on each button tap. No saves the current time in settings and closes the screen. Yes requests
 * POST_NOTIFICATIONS through the launcher below. If the user grants it, the screen closes. If not,
 * it stays open with a snackbar whose action opens the app's notification settings.
 */
package com.ixvoto.nestforms.presentation.ui.notifications

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityRequestNotificationsBinding
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class RequestNotificationsActivity : AppCompatActivity() {
    private val binding: ActivityRequestNotificationsBinding by lazy {
        ActivityRequestNotificationsBinding.inflate(
            layoutInflater
        )
    }
    private val settings: Settings by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        // Fetched lazily from the Koin scope, so it is only resolved when the No button is tapped.
        getKoinScope().get<Settings>()
    }

    /**
     * This is registered as a field initializer so the launcher exists before the activity starts,
     * as the activity result API requires.
     */
    val request: ActivityResultLauncher<String> = registerForActivityResult<String, Boolean>(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            finish()
        } else {
            Snackbar.make(
                this,
                binding.getRoot(),
                getString(R.string.notificationPermissionNoSnack),
                Snackbar.LENGTH_LONG
            )
                .setAction(
                    R.string.menuSettings,
                    View.OnClickListener { v: View? ->
                        val intent =
                            Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        // EXTRA_APP_PACKAGE tells the settings screen which app's notification
                        // settings to open.
                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName())
                        startActivity(intent)
                    })
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())

        AnalyticsEvent.send("notification", "open_request_notifications_screen", "")

        binding.screenNotificationButtonNo.setOnClickListener(View.OnClickListener { v: View? ->
            AnalyticsEvent.send("notification", "permissions_denyed", "")
            settings.setRequestNotificationsOpenedTimestamp(System.currentTimeMillis())
            this.finish()
        })

        binding.screenNotificationButtonYes.setOnClickListener(View.OnClickListener { v: View? ->
            AnalyticsEvent.send("notification", "permissions_granted", "")
            request.launch(Manifest.permission.POST_NOTIFICATIONS)
        })
    }
}
