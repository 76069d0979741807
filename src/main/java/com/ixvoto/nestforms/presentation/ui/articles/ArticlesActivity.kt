/*
 * Shows a list of articles loaded by ArticlesViewModel, with a footer that holds a clickable
 * "powered by" HTML text and the app version. onCreate inflates the layout, fills the footer,
 * prepares the list and then asks the view model to load. registerEvents maps the state it
 * observes to the progress dialog and the list adapter: InProgress opens the dialog, Success fills
 * the list and closes it, and Failed only closes it. The progressDialog field is shared by
 * showLoading and onDestroy, so a dialog opened by one loading state can be closed later. Tapping
 * an article opens its detail screen, and the toolbar menu opens the bug report screen.
 */
package com.ixvoto.nestforms.presentation.ui.articles

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityArticlesBinding
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.articledetail.ArticleDetailActivity
import com.ixvoto.nestforms.presentation.ui.articledetail.CommonState
import com.ixvoto.nestforms.presentation.ui.bugreport.view.BugReportActivity
import org.koin.android.ext.android.inject

class ArticlesActivity : BasicAppCompatActivity(), ArticlesAdapter.AdapterCallback {

    private val viewModel: ArticlesViewModel by inject()
    /**
     * Inflated on first access, which is setContentView in onCreate; every later access reuses
     * that same view tree.
     */
    private val binding: ActivityArticlesBinding by lazy {
        ActivityArticlesBinding.inflate(layoutInflater)
    }
    /**
     * Null until the first InProgress state.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, ArticlesActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(ArticlesActivity::class.java, R.string.menuMore, false)
        fillFooter()
        initList()
        // Called after initList, so the list already has its layout manager; the adapter is
        // attached only when a Success state arrives.
        viewModel.loadData()
    }

    override fun registerEvents() {
        viewModel.articlesState.observe(this) { articlesUiState ->
            when (articlesUiState) {
                is CommonState.InProgress -> {
                    showLoading(true)
                }

                is CommonState.Success -> {
                    showData(articlesUiState.data)
                    showLoading(false)
                }

                is CommonState.Failed -> {
                    showLoading(false)
                }
            }
        }
    }

    private fun fillFooter() {
        binding.youRecruit.text = Html.fromHtml(ctx.getString(R.string.poweredByText))
        binding.youRecruit.movementMethod = LinkMovementMethod.getInstance()
        try {
            // If getPackageInfo throws NameNotFoundException, the exception is only logged below
            // and versionText keeps the text it already had.
            val versionTxt = ctx.getString(R.string.versionText, ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName)
            binding.versionText.text = versionTxt
        } catch (e: PackageManager.NameNotFoundException) {
            AnalyticsEvent.logException(e)
        }
    }

    private fun initList() {
        binding.articlesList.addItemDecoration(DividerItemDecoration(binding.articlesList.context, DividerItemDecoration.VERTICAL))
        val layoutManager = LinearLayoutManager(binding.articlesList.context, RecyclerView.VERTICAL, false)
        binding.articlesList.layoutManager = layoutManager
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the bug report item as handled; any other id is passed on to the
        // superclass.
        return if (item.itemId == R.id.action_bug_report) {
            startActivity(Intent(this@ArticlesActivity, BugReportActivity::class.java))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.toolbar_articles, menu)
        return true
    }

    private fun showData(list: List<Article>) {
        // The first Success creates the adapter, with this activity as both context and click
        // callback. Later results go through setItems on the same adapter, and the cast assumes no
        // other adapter type is ever set on this list.
        if (binding.articlesList.adapter == null) {
            val adapter = ArticlesAdapter(this, list, this)
            binding.articlesList.adapter = adapter
        } else {
            val adapter = binding.articlesList.adapter as ArticlesAdapter
            adapter.setItems(list)
        }
    }

    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            // Each call creates a new indeterminate dialog with an empty title and overwrites the
            // field.
            progressDialog = ProgressDialog.show(this, "", getText(R.string.loadingDialogText), true)
        } else {
            // It is dismissed only while it is still showing, so a second false call does nothing.
            progressDialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    override fun onDestroy() {
        // Closed before super.onDestroy so the dialog does not outlive the activity's window, and
        // the reference is cleared.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    override fun onItemClick(articleItem: Article) {
        // Only the article id is passed to the detail screen, not the Article object.
        ArticleDetailActivity.getIntent(ctx, articleItem.id).also {
            startActivity(it)
        }
    }
}
