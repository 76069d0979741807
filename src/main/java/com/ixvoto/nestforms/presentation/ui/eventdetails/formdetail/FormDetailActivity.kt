/*
 * Hosts the form detail navigation graph under a toolbar and receives its form ID through the
 * intent built by getIntent. onCreate sets the layout, finds the nav host, makes the toolbar the
 * action bar and links it to the NavController. The graph is set only on first creation, and the
 * intent's form ID is passed to the start destination as the "formId" argument. Up presses go to
 * the NavController first and reach the default handling only when it cannot go up.
 */
package com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class FormDetailActivity : BasicAppCompatActivity() {

    val viewModel: FormDetailViewModel by viewModel()

    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_form_detail)
        initActivity(FormDetailActivity::class.java, R.string.responseDetailResponseNameTitle, false)
        // The cast throws if fragment_container holds anything other than a NavHostFragment.
        val host = supportFragmentManager.findFragmentById(R.id.fragment_container) as NavHostFragment
        navController = host.navController
        setupToolbar()

        // With no top-level destinations, every destination shows an Up arrow, the start
        // destination included.
        val topLevelDestinationIds = emptySet<Int>()
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinationIds)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        // Needs the support action bar, so it must run after setupToolbar.
        setupActionBarWithNavController(navController, appBarConfiguration)

        // After recreation the NavController restores its graph and back stack, and calling
        // setGraph again would reset them.
        if (savedInstanceState == null) {
            setupStartArgs()
        }
    }

    private fun setupStartArgs() {
        val args = Bundle()
        // If the intent has no form ID extra, the start destination receives 0.
        args.putInt("formId", intent.getIntExtra(KEY_FORM_ID, 0))
        navController.setGraph(R.navigation.nav_form_detail, args)
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = toolbar.findViewById<TextView>(R.id.title)
        // The safe call skips hiding when the toolbar layout has no title view.
        title?.visibility = View.GONE

        setSupportActionBar(toolbar)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    companion object {
        const val KEY_FORM_ID = "com.ixvoto.nestforms.presentation.ui.eventdetails.formdetail.form_id"

        @JvmStatic
        fun getIntent(context: Context, formID: Int): Intent {
            val intent = Intent(context, FormDetailActivity::class.java)
            intent.putExtra(KEY_FORM_ID, formID)
            return intent
        }
    }

}
