/*
 * Shows every file attached to one response in a vertical list and lets the user delete a file
 * through a row popup menu and a confirmation dialog. The response ID comes in as an intent extra
 * built by getIntent. On each onResume the activity attaches itself to the injected presenter and
 * asks it to load that response. The presenter answers through initToolbar and fillFileList, and
 * onPause detaches the view again. Choosing delete opens DeleteFileDialog, whose callback
 * deleteResponseFile hands the file to the presenter, which then reloads the list.
 */
package com.ixvoto.nestforms.presentation.ui.responsefilesdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityResponseFilesDetailBinding
import com.ixvoto.nestforms.domain.model.FileNest
import com.ixvoto.nestforms.infrastructure.server.analytics.AnalyticsEvent
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import org.koin.android.ext.android.inject

class ResponseFilesDetailActivity : BasicAppCompatActivity(),
    ResponseFilesDetailContract.View,
    ResponseFilesDetailAdapter.Callback, DeleteFileDialog.Callback {

    /**
     * Koin resolves the presenter on first access, which is in onResume.
     */
    val presenter: ResponseFilesDetailContract.Presenter by inject()
    /**
     * The binding is inflated once, on first use, and setContentView in onCreate must run before
     * any view in it is touched.
     */
    private val binding: ActivityResponseFilesDetailBinding by lazy {
        ActivityResponseFilesDetailBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initActivity(
            ResponseFilesDetailActivity::class.java,
            R.string.title_response_files_list,
            false
        )
        initList()
    }

    /**
     * The presenter calls this after loading the response, passing the quoted response name as the
     * subtitle. It does nothing when the theme supplies no action bar.
     */
    override fun initToolbar(subTitle: String) {
        if (this.supportActionBar == null) return
        title.setText(R.string.title_response_files_list)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.subtitle = subTitle
    }

    private fun initList() {
        val list = binding.fileList
        // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical layout
        // manager below.
        list.addItemDecoration(DividerItemDecoration(list.context, 1))
        list.layoutManager = LinearLayoutManager(list.context, LinearLayout.VERTICAL, false)
    }

    override fun fillFileList(files: List<FileNest>) {
        // The list is changed on the UI thread, whichever thread the presenter calls from.
        runOnUiThread {
            val list = binding.fileList
            // The first load creates the adapter with this activity as its row callback. Later
            // loads, such as the reload after a deletion, only swap the items.
            if (list.adapter == null) {
                list.adapter = ResponseFilesDetailAdapter(
                    list.context,
                    files,
                    this@ResponseFilesDetailActivity
                )
            } else {
                val adapter = list.adapter as ResponseFilesDetailAdapter?
                adapter!!.setItems(files)
            }
        }
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onResume() {
        presenter.attachView(this)
        // The response is reloaded on every resume, so the list reflects any changes made while
        // paused. A missing extra gives ID 0.
        presenter.loadResponse(intent.getIntExtra(KEY_RESPONSE_ID, 0))
        super.onResume()
    }

    override fun onPause() {
        // The view is detached so the presenter stops calling back into a paused activity.
        presenter.detachView(true)
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow enabled in initToolbar behaves like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            false
        }
    }

    /**
     * The adapter calls this when a row's menu is tapped, and the popup is anchored to that row's
     * view.
     */
    override fun onFileMenuClick(file: FileNest, anchor: View) {
        val popup = PopupMenu(ctx, anchor)
        popup.menuInflater.inflate(R.menu.actions_file_detail, popup.menu)
        popup.setOnMenuItemClickListener(getFileOptionsMenuListener(file))
        popup.show()
    }

    private fun getFileOptionsMenuListener(file: FileNest): PopupMenu.OnMenuItemClickListener {
        // Only the delete action is handled; returning false for any other item leaves it
        // unconsumed.
        return PopupMenu.OnMenuItemClickListener { item: MenuItem ->
            return@OnMenuItemClickListener if (item.itemId == R.id.action_delete) {
                DeleteFileDialog.show(this.fragmentManager, file, this)
                true
            } else {
                false
            }
        }
    }

    /**
     * A null file from the dialog is ignored. Otherwise the removal is logged to analytics before
     * the presenter deletes the file.
     */
    override fun deleteResponseFile(file: FileNest?) {
        if (file == null) return
        AnalyticsEvent.send("file_remove", "missing_file", "remove file permanently")
        presenter.deleteResponseFile(file)
    }

    companion object {
        /**
         * The same key is written by getIntent and read in onResume.
         */
        const val KEY_RESPONSE_ID = "com.ixvoto.nestforms.presentation.ui.responsefilesdetail.responseID"

        fun getIntent(context: Context, responseID: Int): Intent {
            val intent = Intent(context, ResponseFilesDetailActivity::class.java)
            intent.putExtra(KEY_RESPONSE_ID, responseID)
            return intent
        }
    }
}
