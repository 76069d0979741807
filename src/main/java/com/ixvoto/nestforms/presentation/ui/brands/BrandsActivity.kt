/*
 * Lists the selectable brands and applies the one the user taps. The presenter is attached and
 * asked for data on every resume and detached on pause. Because of this, the title and the list
 * are rebuilt each time the screen returns to the foreground, through the presenter's calls to
 * changeTitle and showData. Tapping a row switches the app theme to that brand's theme and stores
 * its id as the preferred brand.
 */
package com.ixvoto.nestforms.presentation.ui.brands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityBrandsBinding
import com.ixvoto.nestforms.domain.model.Brand
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.other.modules.Utils
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity

import org.koin.android.ext.android.inject

class BrandsActivity : BasicAppCompatActivity(), BrandsContract.View {

    val presenter by inject<BrandsContract.Presenter>()

    private val binding: ActivityBrandsBinding by lazy { ActivityBrandsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(BrandsActivity::class.java, R.string.brandedAs, false)
        // The checkbox is forced on each time the activity is created, and nothing in this class
        // reads it back.
        binding.onlyBrandingFormsCheck.isChecked = true
    }

    override fun onResume() {
        // The view is attached before loadData because the presenter only pushes results to an
        // attached view.
        presenter.attachView(this)
        presenter.loadData()
        super.onResume()
    }

    override fun onPause() {
        presenter.detachView(true)
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // The done action simply leaves the screen as back would.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_brands, menu)
        return true
    }

    override fun changeTitle(text: String) {
        title.text = text
    }

    override fun showData(list: List<Brand>, activeBranding: Brand) {

        // A new adapter is built on each call, so every resume replaces the list's contents.
        val adapter = BrandsAdapter(this, list, activeBranding)
        binding.brandsList.adapter = adapter

        binding.brandsList.setOnItemClickListener { arg0, _, i, _ ->
            val adapter1 = arg0.adapter as BrandsAdapter
            val item = adapter1.getItem(i)
            Utils.changeToTheme(this, item.theme)
            Settings.getInstance(this).setPreferedBrand(item.id)
        }
    }

    /**
     * Loading is not shown on this screen.
     */
    override fun showLoading(isLoading: Boolean) {
    }

    companion object {
        /**
         * Lets Java callers write BrandsActivity.getIntent without going through Companion.
         */
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, BrandsActivity::class.java)
    }
}
