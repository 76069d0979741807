/*
 * Shows one article, chosen by an id passed in the launching Intent, as styled HTML. onCreate
 * reads the id and asks ArticleViewModel to load it. registerEvents observes the view model's
 * CommonState stream: it shows a progress dialog while loading, and on success it renders the
 * article and hides the dialog. progressDialog is shared between showLoading and onDestroy, so a
 * dialog that is still open is dismissed when the activity goes away.
 */
package com.ixvoto.nestforms.presentation.ui.articledetail

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityArticleDetailBinding
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
class ArticleDetailActivity : BasicAppCompatActivity() {
    /**
     * Inflated on first access, which happens at setContentView in onCreate.
     */
    private val binding: ActivityArticleDetailBinding by lazy { ActivityArticleDetailBinding.inflate(layoutInflater) }

    /**
     * Resolved from the activity's Koin scope the first time it is used, which is the loadData
     * call in onCreate.
     */
    private val viewModel: ArticleViewModel by lazy {
        getKoinScope().get()
    }

    /**
     * Holds the most recent dialog so later calls and onDestroy can dismiss it.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        private const val KEY_ID = "com.ixvoto.nestforms.presentation.ui.articledetail.id"

        @JvmStatic
        fun getIntent(context: Context, id: Int) = Intent(context, ArticleDetailActivity::class.java).apply {
            putExtra(KEY_ID, id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(ArticleDetailActivity::class.java, R.string.articlesListTitle, false)

        // If the extra is missing, getIntExtra returns 0 and that id is still requested.
        viewModel.loadData(intent.getIntExtra(KEY_ID, 0))
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
    }

    override fun registerEvents() {
        // A Failed state only hides the loader; its message is not shown.
        viewModel.articleState.observe(this) { state ->
            when (state) {
                is CommonState.InProgress -> showLoading(true)
                is CommonState.Success -> {
                    showData(state.data)
                    showLoading(false)
                }
                is CommonState.Failed -> showLoading(false)
            }
        }
    }

    private fun showData(data: Article) {
        title.text = data.title
        binding.contentView.setBackgroundColor(Color.TRANSPARENT)
        val typedValue = TypedValue()
        // Passing true resolves references, so typedValue.data holds the final color value.
        theme.resolveAttribute(R.attr.list_item_title_color, typedValue, true)

        // The resolved color is an ARGB int; CSS needs it as rgb() components
        val color = typedValue.data
        // For example, 0xFF336699 becomes rgb(51, 102, 153); alpha is dropped.
        val head =
            "<div style=\"color: rgb(${Color.red(color)}, ${Color.green(color)}, ${Color.blue(color)})\">${data.content}</div>"
        // The style rule sets the link color, and max-width: 100% scales images down to the view's
        // width.
        val htmlData = """
               <!DOCTYPE HTML>
               <html>
               <head>
               <style>
               a {color: DodgerBlue;}
               img {max-width: 100%;}
               </style>
               </head>
               <body>${head}</body>
               </html>
               """.trimIndent()

        // A null base URL means the HTML has no base to resolve relative links against, and the
        // text is read as UTF-8.
        binding.contentView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null)
    }

    private fun showLoading(toShow: Boolean) {
        if (toShow) {
            // Each call creates a new indeterminate dialog and overwrites the field, so an earlier
            // dialog that is still showing is no longer referenced.
            progressDialog =
                ProgressDialog.show(this, "", getText(R.string.loadingDialogText), true)
        } else {
            progressDialog?.apply {
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (isShowing) dismiss()
            }
        }
    }
}
