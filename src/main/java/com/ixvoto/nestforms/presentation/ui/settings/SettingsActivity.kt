/*
 * Hosts the settings screen: onCreate inflates the layout, registers the exception handler with
 * the logged member ID, applies the app's current AppCompat theme and then sets up the toolbar.
 * The toolbar title is shown through a separate TextView, and the toolbar background colour is
 * read from the theme attribute, so the theme must be applied before initToolbar runs. The
 * toolbar's up arrow leads to back navigation.
 */
package com.ixvoto.nestforms.presentation.ui.settings

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.NestExceptionHandler
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity

class SettingsActivity : BasicAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_settings)
        NestExceptionHandler.register(this, Settings.getInstance(this).loggedMemberID)

        setTheme()

        initToolbar()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        findViewById<TextView>(R.id.title).setText(R.string.menuSettings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        val typedValue = TypedValue()
        // With resolveRefs true, references are followed, so data holds the final colour value
        // rather than a resource ID.
        theme.resolveAttribute(R.attr.app_heading_bg, typedValue, true)
        val color = typedValue.data
        supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
    }

    private fun setTheme() {
        setTheme(Utils.getCurrentAppCompatTheme(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> false
        }
    }
}
