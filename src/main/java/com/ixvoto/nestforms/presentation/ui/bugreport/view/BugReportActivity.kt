/*
 * Screen where the user writes a bug report and submits it through BugReportViewModel, optionally
 * prefilled from an extra that getIntent puts on the intent. Guests also see an e-mail field and
 * must give a valid address. Input is checked in onSubmitButtonClick, and each outcome is sent to
 * analytics before the view model is called. The screen then follows submitState to show a
 * spinner, close on success or toast on error.
 */
package com.ixvoto.nestforms.presentation.ui.bugreport.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityBugReportBinding
import com.ixvoto.nestforms.domain.utils.StringUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.bugreport.model.SubmitState
import com.ixvoto.nestforms.presentation.ui.bugreport.viemodel.BugReportViewModel

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class BugReportActivity : BasicAppCompatActivity()
{
    private val viewModel: BugReportViewModel by lazy (LazyThreadSafetyMode.SYNCHRONIZED)
    {
        getKoinScope().get()
    }
    private val binding by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityBugReportBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(BugReportActivity::class.java, R.string.titleReportBug, false)

        val forceText = intent.getStringExtra(FORCE_TEXT)
        // A null extra, as when getIntent got no text, leaves the message field as inflated.
        if (forceText != null){ binding.edtMessage.setText(forceText) }

        // The e-mail field is shown only to guests, matching the guest-only checks in
        // onSubmitButtonClick.
        binding.layoutEmail.visibility = if (isGuest()) View.VISIBLE else View.GONE
    }

    override fun registerEvents()
    {
        // Observing with this activity as owner delivers updates only while it is active. Complete
        // closes the screen, while Error keeps the typed text in place.
        viewModel.submitState.observe(this) {
            when (it)
            {
                is SubmitState.Complete -> {
                    showLoading(false)
                    finish()
                }
                is SubmitState.InProgress -> showLoading(true)
                is SubmitState.Error -> {
                    showLoading(false)
                    Toast.makeText(applicationContext, "Error in submiting", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun showLoading(isLoading: Boolean)
    {
        binding.loadingBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun isGuest(): Boolean
    {
        // A user counts as a guest when the stored logged member id equals GUEST_MEMBER_ID.
        return Settings.getInstance(this).loggedMemberID == GUEST_MEMBER_ID
    }

    fun onSubmitButtonClick(view: View)
    {
        val email = binding.editEmail.text.toString()
        val description = binding.edtMessage.text.toString()

        // Guest e-mail checks run first, so an empty or malformed address is reported before a
        // missing message. Each failure returns without submitting.
        if (isGuest())
        {
            if (TextUtils.isEmpty(email))
            {
                logToAnalytics(errorMsg = "Please fill the e-mail")
                Toast.makeText(this, "Please fill the e-mail", Toast.LENGTH_SHORT).show()
                return
            }

            if (!StringUtils.isEmailValid(email))
            {
                logToAnalytics(errorMsg = "The email is not in valid format")
                Toast.makeText(this, "The email is not in valid format", Toast.LENGTH_SHORT).show()
                return
            }
        }

        if (TextUtils.isEmpty(description))
        {
            logToAnalytics(errorMsg = "Please fill the message field")
            Toast.makeText(this, "Please fill the message field", Toast.LENGTH_SHORT).show()
            return
        }
        logToAnalytics("success", "Submit OK")

        // Only guests send their e-mail; signed-in users pass null even if the hidden field holds
        // text.
        viewModel.submitReport(description, if (isGuest()) email else null)
    }

    /**
     * Every event uses the bugReportSubmit name; the action defaults to error, and the message
     * matches the toast text.
     */
    private fun logToAnalytics(action: String = "error", errorMsg: String)
    {
        AnalyticsEvent.send("bugReportSubmit", action, errorMsg)
    }

    fun onScreenshotClick(view: View)
    {
    }

    companion object
    {
        const val FORCE_TEXT = "force_bug_report_text"
        const val GUEST_MEMBER_ID = 20

        fun getIntent(context: Context, forceText: String? = null): Intent
        {
            val intent = Intent(context, BugReportActivity::class.java)
            // A null forceText still stores the key, but getStringExtra then returns null.
            intent.putExtra(FORCE_TEXT, forceText)
            return intent
        }
    }
}
