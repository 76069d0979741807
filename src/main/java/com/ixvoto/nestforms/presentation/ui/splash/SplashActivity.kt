package com.ixvoto.nestforms.presentation.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixvoto.nestforms.databinding.ActivitySplashBinding
import com.ixvoto.nestforms.presentation.ui.login.LoginActivity

/**
 * Launcher. Shows the splash image and hands on to LoginActivity, which continues the splash
 * animation and forwards a logged member to the dashboard. A deep link's action and data are
 * passed on, because LoginActivity reads them.
 */
class SplashActivity : AppCompatActivity() {

    private val binding: ActivitySplashBinding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val next = Intent(this, LoginActivity::class.java)
            .putExtra(SPLASH_TAG, true)
        intent.data?.let { next.setAction(intent.action).data = it }
        startActivity(next)
        // No transition, so the splash continues seamlessly on the login screen.
        overridePendingTransition(0, 0)
        finish()
    }

    companion object {
        const val SPLASH_TAG = "com.ixvoto.nestforms.presentation.ui.splash.splash_tag"
    }
}
