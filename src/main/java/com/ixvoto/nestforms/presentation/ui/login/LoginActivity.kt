/*
 * Runs the login screen. On creation it tries an automatic login from stored settings, reads
 * deep-link data, and goes straight to the dashboard when a member ID and a token already exist.
 * Manual, guest and stored logins all go through the injected presenter's loginUser. The presenter
 * then calls back through the contract methods to show loading, report errors or open the
 * dashboard. The presenter is attached only between onResume and onPause, and the form ID and
 * bug-report text read from a launch URI go into every dashboard intent started here.
 */
package com.ixvoto.nestforms.presentation.ui.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityLoginBinding
import com.ixvoto.nestforms.domain.utils.ViewUtils
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ErrorResponse
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.infrastructure.settings.model.SettingParams
import com.ixvoto.nestforms.infrastructure.source.TokenDataSource
import com.ixvoto.nestforms.other.modules.NestExceptionHandler
import com.ixvoto.nestforms.other.modules.SystemFunctions
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity

import org.koin.android.ext.android.inject

class LoginActivity : Activity(), LoginContract.View {
    companion object {
        /**
         * Also used as a boolean intent extra key that tells the dashboard a normal login, not a
         * web-form launch, opened it.
         */
        val TAG = "LoginActivity"
    }

    //region Fields
    val presenter: LoginContract.Presenter by inject()
    val tokenDataSource: TokenDataSource by inject()
    /**
     * Inflated on first access, which happens in onCreate's setContentView, so every later binding
     * use sees the same view tree.
     */
    internal val binding by lazy { ActivityLoginBinding.inflate(layoutInflater) }

    /**
     * Null until onCreate runs, so every ctx!! in this class assumes onCreate has already been
     * called.
     */
    private var ctx: Context? = null

    /**
     * -1 means no form was requested; only a numeric second path segment in urlOpen replaces it.
     */
    private var forceFormId = -1
    /**
     * Stays null unless the launch URI contains "app-report-error", and then it holds the report
     * text or an empty string.
     */
    private var forceBugReport: String? = null

    //endregion

    //region Lifecycle
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NestExceptionHandler.register(this, Settings.getInstance(this).loggedMemberID)

        setContentView(binding.root)

        ctx = this

        // Stored settings with no password are wiped; stored settings with a password trigger a
        // login flagged oldLogin = true, so the user is not asked again.
        val prefs : SettingParams? = SystemFunctions.loadSettings(this)

        //Check if settings is correct
        if(prefs != null) {
            if (prefs.password == null) {
                SystemFunctions.deleteOldSettings(ctx)
            } else {
                presenter.loginUser(prefs.username!!, prefs.password!!, true)
            }
        }

        // Must run before checkActiveUser, because that method passes forceFormId and
        // forceBugReport on to the dashboard.
        urlOpen()

        // This can finish the activity, but the rest of onCreate still runs, including the image
        // loads and the listeners.
        checkActiveUser()

        Glide.with(this).load(R.drawable.logo_1234x254).into(findViewById<View>(R.id.splashLogo) as ImageView)

        // The splash animation plays only when the launching intent sets this boolean extra;
        // otherwise the splash overlay is hidden at once.
        if (intent.getBooleanExtra("com.ixvoto.nestforms.presentation.ui.splash.splash_tag", false))
            startSplashAnimation()
        else
            binding.splash.visibility = View.GONE

        Glide.with(this).load(R.drawable.logo_1234x254).into(findViewById<View>(R.id.titleImage) as ImageView)
        Glide.with(this).load(R.drawable.screenshot).into(findViewById<View>(R.id.youTube) as ImageView)
        Glide.with(this).load(R.drawable.infographics_v02).into(findViewById<View>(R.id.infoGraphics) as ImageView)

        // The debug API button is shown only while a custom API address is stored in settings.
        binding.btnDebugAPI.visibility = if(Settings.getInstance(ctx!!).customApi == null) View.GONE else View.VISIBLE

        // The keyboard's Done action on the password field starts the same login as the button and
        // consumes the event; other actions return false so default handling goes on.
        binding.passwordEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginClick(v)
                return@setOnEditorActionListener true
            }
            false
        }

        binding.btnDebugAPI.setOnLongClickListener { v -> onDebugAPILongClick(v) }
    }

    /**
     * Reads an ACTION_VIEW URI: for a "frequent" link whose path segments are ["x", "42"],
     * forceFormId becomes 42; a non-numeric segment is logged and leaves -1.
     */
    private fun urlOpen() {
        var action = intent.action
        if (Intent.ACTION_VIEW == action) {
           val uriAction = intent.dataString ?: ""
            if(uriAction.contains("frequent")) {
                val data = intent.data
                if (data != null && data.pathSegments.size >= 2) {
                    try {
                        forceFormId = Integer.parseInt(data.pathSegments[1])
                    } catch (e: NumberFormatException) {
                        AnalyticsEvent.logException(e)
                    }
                }
            } else if(uriAction.contains("app-report-error")) {
                val data = intent.data
                // A report link with no "text" query parameter still sets an empty string, so the
                // dashboard gets a non-null value.
                forceBugReport = data?.getQueryParameter("text") ?: ""
            }
        }
    }

    /**
     * The presenter holds this view only while the activity is in the foreground; onPause detaches
     * it again.
     */
    override fun onResume() {
        presenter.attachView(this)
        super.onResume()
    }

    override fun onPause() {
        presenter.detachView(true)
        super.onPause()
    }

    //endregion

    fun onLoginClick(view: View) {
        AnalyticsEvent.send("login", "click", "login")
        val username = binding.usernameEdit.text.toString()
        val password = binding.passwordEdit.text.toString()

        presenter.loginUser(username, password, false)
    }

    /**
     * Logs in with fixed guest credentials through the same presenter path as a normal login, but
     * sends no analytics event.
     */
    fun onGuestBtnClick(view: View) {
        val username = "guest"
        val password = "test"

        presenter.loginUser(username, password, false)
    }

    /**
     * If no app can handle the link, the failure is logged and a toast is shown instead of
     * crashing.
     */
    fun onRegistrationClick(view: View) {
        AnalyticsEvent.send("login", "click", "registration")
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse("http://www.forms.example/Registration.html?origin=android")
        try {
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            AnalyticsEvent.logException(e)
            Toast.makeText(this, "You don't have any browser to open web page.", Toast.LENGTH_LONG).show()
        }
    }

    fun onYoutubeClick(view: View) {
        val browserIntent = Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=hr4BxDk0sx8&feature=player_embedded"))
        try {
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            AnalyticsEvent.logException(e)
            Toast.makeText(this, "You don't have any browser to open web page.", Toast.LENGTH_LONG).show()
        }
    }

    fun onDebugAPIClick(view: View) {
        Toast.makeText(this,
                String.format("Custom API:\n%s\nLong click for reset to default API", Settings.getInstance(this).customApi),
                Toast.LENGTH_SHORT)
                .show()
    }

    /**
     * Clears the custom API and restarts the app so the default API is used; returning true
     * consumes the long press, so the click toast does not also appear.
     */
    fun onDebugAPILongClick(view: View): Boolean {
        Settings.getInstance(this).customApi = null
        Utils.restartApplication(this)

        return true
    }

    /**
     * The background task only sleeps 500 ms and returns null; the real work is in onPostExecute
     * on the UI thread, which animates the splash view passed to execute.
     */
    private fun startSplashAnimation() {
        object : AsyncTask<View, Long, Bitmap>() {
            lateinit var v : View
            override fun doInBackground(vararg params: View): Bitmap? {
                v = params[0]
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                }
                return null
            }

            override fun onPostExecute(result: Bitmap?) {
                super.onPostExecute(result)

                // Slides the logo up so its top ends 32 dp below its parent's top: with top = 400
                // px and 32 dp = 64 px, the Y delta is -336 px.
                val anim = TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.RELATIVE_TO_SELF,
                        0f,
                        Animation.ABSOLUTE,
                        -binding.splashLogo.top.toFloat() + ViewUtils.getPxFromDp(32f, this@LoginActivity))

                // Fill-after keeps the logo at its end position instead of snapping back while the
                // overlay fades.
                anim.setFillEnabled(true)
                anim.setFillAfter(true)
                anim.duration = 700

                binding.splashLogo.startAnimation(anim)

                val anim2 = AlphaAnimation(1f, 0f)
                anim2.duration = 700

                anim2.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        v.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })

                // Chains the two animations: the fade of the whole splash overlay starts only
                // after the slide ends, and the overlay becomes GONE once the fade ends.
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        v.startAnimation(anim2)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            }
        }.execute(binding.splash)
    }

    /**
     * Back sends the user to the home screen without finishing this activity, so it cannot return
     * to an earlier screen.
     */
    override fun onBackPressed() {
        val startMain = Intent(Intent.ACTION_MAIN)
        startMain.addCategory(Intent.CATEGORY_HOME)
        startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(startMain)
    }

    /**
     * Maps the server's error field to a message: "email" or "username" gives the username text,
     * "password" gives the password text, other values use the server message, and a null error or
     * null message falls back to the generic login failure text.
     */
    private fun proceedServerException(e: ErrorResponse?) {
        val message = if(e?.error == null) null else {
            when {
                e.error == "email" || e.error == "username" -> ctx!!.getString(R.string.loginFailedUsernameDescription)
                e.error == "password" -> ctx!!.getString(R.string.loginFailedPasswordDescription)
                else -> e.message
            }
        }
        val validMessage = message ?: resources.getString(R.string.loginFailedMessage)

        var toast: Toast = Toast.makeText(applicationContext, validMessage, Toast.LENGTH_SHORT)
        // The toast is pinned near the top, 50 px down, instead of at the default position.
        toast.setGravity(Gravity.TOP, 0, 50)
        toast.show()
    }

    /**
     * Skips the login form only when a positive member ID is stored and the token source holds a
     * value, forwarding any deep-link data.
     */
    private fun checkActiveUser() {
        if (Settings.getInstance(ctx!!).loggedMemberID > 0
                && tokenDataSource.token.getOrNull() != null) {

            var startIntent = Intent(this@LoginActivity, DashboardActivity::class.java)
            startIntent.putExtra("force_form_id", forceFormId)
            startIntent.putExtra("force_bug_report_text", forceBugReport)
            startActivity(startIntent)
            finish()
        }
    }

    //region Contract.View
    override fun startDashboardActivity() {
        // Only a positive webFormId counts as a web-form launch; its ID and title are then copied
        // into the dashboard intent instead of the TAG flag.
        val fromWebForm = intent.getIntExtra("webFormId", -1) > 0
        val intent = Intent(this, DashboardActivity::class.java)
        if(fromWebForm) {
            intent.putExtra("webFormId", getIntent().getIntExtra("webFormId", -1))
            intent.putExtra("webFormTitle", getIntent().getStringExtra("webFormTitle"))
        } else
            intent.putExtra(TAG, true)
        intent.putExtra("force_form_id", forceFormId)
        intent.putExtra("force_bug_report_text", forceBugReport)
        // Every dashboard start from a fresh login asks for a data download.
        intent.putExtra("force_download_data", true)
        startActivity(intent)
        LoginActivity@ this.finish()
    }

    override fun showForgottenErrorResponse(response: ErrorResponse) {
        binding.loadingBox.visibility = View.INVISIBLE
        proceedServerException(response)
        binding.txtForgottenPasswordText.text = Html.fromHtml(getString(R.string.forgottenPasswordText))
        binding.txtForgottenPasswordText.visibility = View.VISIBLE
        binding.txtForgottenPasswordText.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun showLoading(isShowing: Boolean) {
        binding.loadingBox.visibility = if(isShowing) View.VISIBLE else View.INVISIBLE
    }
    //endregion
}
