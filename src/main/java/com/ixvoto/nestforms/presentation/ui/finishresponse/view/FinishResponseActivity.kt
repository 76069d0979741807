/*
 * Shows a thank-you screen after a form response and closes it on a timer. The companion's
 * showIfNecessary decides from the form options and kiosk mode whether to launch the screen.
 * getIntent packs the message, delay, icon id and icon size as extras, and the activity reads them
 * back through computed properties. onCreate sets the layout, shows the message HTML in a WebView,
 * sizes and loads the optional icon, then schedules finish.
 */
package com.ixvoto.nestforms.presentation.ui.finishresponse.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityFinishResponseBinding
import com.ixvoto.nestforms.domain.model.forms.options.AfterFinishAvailability
import com.ixvoto.nestforms.domain.model.forms.options.FormOptions
import com.ixvoto.nestforms.domain.utils.ImageUtils
import com.ixvoto.nestforms.domain.utils.StringUtils
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import java.nio.charset.Charset

/**
 * Number of seconds the screen stays open when no delay extra is present.
 */
const val DEFAULT_DELAY_TIME_IN_SEC = 3

class FinishResponseActivity : BasicAppCompatActivity() {

    private val binding: ActivityFinishResponseBinding by lazy {
        ActivityFinishResponseBinding.inflate(layoutInflater)
    }

    /**
     * Uses the localized thank-you text, wrapped as a centered paragraph, when the extra is
     * missing or null, as happens when getIntent gets a null message.
     */
    private val message: String
        get() = intent.getStringExtra(ATTR_MESSAGE)
            ?: StringUtils.wrapCenteredParagraph(getString(R.string.thankYouMessage))

    /**
     * Converts seconds to the milliseconds that postDelayed expects, so the default 3 becomes
     * 3000.
     */
    private val delay: Long
        get() = (intent.getIntExtra(
            ATTR_DELAY,
            DEFAULT_DELAY_TIME_IN_SEC
        ) * 1000).toLong()

    /**
     * Zero is the default and means no icon, because initViews loads an image only for positive
     * ids.
     */
    private val fileId: Long
        get() = intent.getLongExtra(ATTR_ICON, 0)
    /**
     * Percentage of the constraint width that the icon takes, 30 when the extra is missing.
     */
    private val imageSize: Int
        get() = intent.getIntExtra(ATTR_IMAGE_SIZE, 30)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(
            FinishResponseActivity::class.java,
            R.string.thankYouTitle,
            showMenu = false
        )
        initViews()
        delayedFinish()
    }

    private fun initViews() {
        // Encoding the UTF-8 bytes as base64 lets loadData receive them as they are, so non-ASCII
        // text and characters such as # or % come through.
        val encodedHtml = Base64.encodeToString(
            StringUtils.wrapHtml(message).toByteArray(Charset.forName("UTF-8")),
            Base64.DEFAULT
        )
        binding.webViewMessage.loadData(encodedHtml, "text/html", "base64")

        val params = binding.imageViewIcon.layoutParams as ConstraintLayout.LayoutParams
        // Turns the percentage into a fraction, so 30 becomes 0.3 of the available width.
        params.matchConstraintPercentWidth = (imageSize / 100.0).toFloat()
        binding.imageViewIcon.layoutParams = params

        if (fileId > 0) {
            binding.imageViewIcon.let {
                ImageUtils.loadImage(
                    this,
                    fileId
                )
                    .into(it)
            }
        }
    }


    private fun delayedFinish() {
        // A Handler built on the main thread posts finish to that thread once delay milliseconds
        // have passed.
        Handler().postDelayed({
            this@FinishResponseActivity.finish()
        }, delay)
    }


    companion object {
        private const val ATTR_MESSAGE = "FinishResponseActivity.MESSAGE"
        private const val ATTR_DELAY = "FinishResponseActivity.DELAY"
        private const val ATTR_ICON = "FinishResponseActivity.ICON"
        private const val ATTR_IMAGE_SIZE = "FinishResponseActivity.IMAGE_SIZE"

        fun getIntent(
            context: Context,
            message: String? = null,
            delay: Int? = null,
            fileId: Long? = null,
            imageSize: Int = 30
        ) = Intent(context, FinishResponseActivity::class.java)
            .apply {
                putExtra(ATTR_MESSAGE, message)
                putExtra(ATTR_DELAY, delay)
                putExtra(ATTR_ICON, fileId)
                putExtra(ATTR_IMAGE_SIZE, imageSize)
            }

        /**
         * Launches the screen when availability is ALWAYS, or KIOSK_ONLY while kiosk mode is
         * active, and launches nothing for other availability values.
         */
        fun showIfNecessary(activity: Activity, formOptions: FormOptions?, isKioskModeActive: Boolean) {
            formOptions?.afterFinish?.let { afterFinish ->
                if (afterFinish.availability == AfterFinishAvailability.ALWAYS ||
                    (afterFinish.availability == AfterFinishAvailability.KIOSK_ONLY && isKioskModeActive)
                ) {
                    activity.startActivity(
                        getIntent(
                            context = activity,
                            message = afterFinish.text,
                            delay = afterFinish.delay,
                            fileId = afterFinish.fileId?.toLong(),
                            imageSize = afterFinish.imageSize
                        )
                    )
                }
            } ?: run {
                // No after-finish options: kiosk mode still shows the default thank-you screen
                if (isKioskModeActive) {
                    activity.startActivity(getIntent(activity))
                }
            }

        }
    }
}
