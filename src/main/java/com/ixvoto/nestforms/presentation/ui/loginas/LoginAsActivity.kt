/*
 * Lets the user search for members and pick one to act as, or log the current one out. Typing in
 * the search view is debounced by a timer, and only non-empty text is sent to the presenter; empty
 * text clears the list locally. The presenter calls back through `updateMemberList` or
 * `showError`, possibly off the main thread, so both post their work to the UI thread. Picking a
 * member stores its id and label in `Settings` and closes the screen. The presenter is attached in
 * `onResume` and detached in `onPause`, so results that arrive while the screen is paused are not
 * delivered.
 */
package com.ixvoto.nestforms.presentation.ui.loginas

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityLoginAsBinding
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.SearchMember
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import org.koin.android.ext.android.inject
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class LoginAsActivity : BasicAppCompatActivity(), LoginAsContract.View,
    LoginAsAdapter.AdapterCallback {

    /**
     * Resolved lazily through Koin on first access.
     */
    val presenter by inject<LoginAsContract.Presenter>()
    private val binding: ActivityLoginAsBinding by lazy {
        ActivityLoginAsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(LoginAsActivity::class.java, R.string.login_as_title, false)
        initList()
        binding.searchMember.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Lives in the listener object, so it persists across keystrokes and lets each change
            // cancel the previously scheduled search.
            var timer: Timer? = null

            override fun onQueryTextSubmit(query: String): Boolean {
                sendKeywords(query)
                // Returning false leaves the SearchView's default submit handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Drops any pending search, so only text left unchanged for 500 ms is sent; typing
                // "abc" quickly sends only "abc".
                timer?.cancel()
                // Cleared text is handled at once rather than after the delay, so the list empties
                // immediately.
                if (TextUtils.isEmpty(newText)) {
                    sendKeywords(newText)
                    return false
                }
                // Debounce typing: search only after 500 ms without further input
                timer = Timer().also { timer ->
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            // Runs on the Timer's background thread rather than the main thread.
                            sendKeywords(newText)
                        }
                    }, 500)
                }
                return false
            }

            private fun sendKeywords(keywords: String) {
                if (TextUtils.isEmpty(keywords)) {
                    // No network call for an empty query; the empty message also hides the count
                    // label.
                    updateMemberList(ArrayList(), keywords)
                    return
                }
                presenter.searchMembers(keywords)
            }

        })
    }

    override fun onResume() {
        presenter.attachView(this)
        // The logout button is shown only while a login-as member is stored in `Settings`.
        binding.btnLogout.visibility =
            if (Settings.getInstance(this).isLoginAsMemberLogged()) View.VISIBLE else View.GONE
        // Shows the stored member label on a second line under "Logout".
        binding.btnLogout.text = String.format(
            "Logout\n%s",
            Settings.getInstance(this).loginAsMemberLabel
        )
        super.onResume()
    }

    override fun onPause() {
        presenter.detachView(true)
        super.onPause()
    }

    private fun initList() {
        val decoration = DividerItemDecoration(binding.memberList.context, DividerItemDecoration.VERTICAL)
        binding.memberList.addItemDecoration(decoration)
        binding.memberList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            false
        }
    }

    /**
     * May be called from a background coroutine or the timer thread, so all view changes are
     * posted with `runOnUiThread`.
     */
    override fun updateMemberList(members: List<SearchMember>, message: String) {
        runOnUiThread {
            binding.countMessage.text = message
            binding.countMessage.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
            // The first result set creates the adapter; later ones only replace its items.
            if (binding.memberList.adapter == null) {
                val mAdapter = LoginAsAdapter(this, members, this)
                binding.memberList.adapter = mAdapter
                mAdapter.notifyDataSetChanged()
            } else {
                (binding.memberList.adapter as LoginAsAdapter).setItems(members)
            }
        }
    }

    override fun showError(errorMsg: String) {
        runOnUiThread {
            Toast.makeText(applicationContext,errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    fun onLogoutClick(view: View) {
        // The presenter clears cached data asynchronously; `Settings` is also cleared here
        // synchronously, so the stored state is already cleared when the button is hidden.
        presenter.logoutLoginAs()
        Settings.getInstance(this).logoutLoginAsMember()
        Toast.makeText(
            this,
            String.format(Locale.ENGLISH, "Logged off"),
            Toast.LENGTH_SHORT,
        ).show()
        binding.btnLogout.visibility = View.GONE
    }

    override fun onItemClick(member: SearchMember) {
        // The id and label are stored in `Settings`; `finish` then returns to the previous screen.
        Settings.getInstance(this).setLoginAsMemberID(member.id )
        Settings.getInstance(this).setLoginAsMemberLabel(member.label)
        Toast.makeText(
            this,
            String.format(Locale.ENGLISH, "Logged as Member ID (%d)", member.id),
            Toast.LENGTH_SHORT,
        ).show()
        finish()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginAsActivity::class.java)
        }
    }
}
