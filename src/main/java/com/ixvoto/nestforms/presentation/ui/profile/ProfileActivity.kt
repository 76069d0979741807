/*
 * Shows the logged-in member's details. The header text comes from Settings, and the detail rows
 * are built only after the view model's member LiveData emits a non-null value. Each row pairs a
 * string resource label with one MemberVO field and is laid into the scroll view. A button handler
 * opens a URL taken from string resources.
 */
package com.ixvoto.nestforms.presentation.ui.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.databinding.ActivityProfileBinding
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.BasicAppCompatActivity
import com.ixvoto.nestforms.presentation.ui.eventdetails.DetailBuilder
import com.ixvoto.nestforms.presentation.ui.profile.data.MemberVO
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Profile activity
 * This activity is used to present profile info to final user
 *
 * @see ProfileViewModel for Presenter Layer
 */
class ProfileActivity : BasicAppCompatActivity() {

  private val profileViewModel: ProfileViewModel by viewModel()
  val settings: Settings by inject()

  /**
   * Inflated lazily on first access, which is the setContentView call in onCreate.
   */
  private val binding by lazy {
    ActivityProfileBinding.inflate(layoutInflater)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    initActivity(ProfileActivity::class.java, R.string.login_as_title, false)
    title.text = settings.getLoggedMemberLabel()

    // The view model outlives configuration changes, so a recreated activity gets the
    // already-loaded member at once and builds the rows again.
    profileViewModel.member.observe(
      this,
      { member ->
        run {
          if (member != null) {
            this.buildForm(member)
          }
        }
      }
    )
  }

  /**
   * Building profile view
   *
   * @param memberVO [MemberVO]
   */
  private fun buildForm(memberVO: MemberVO) {
    val detailBuilder = DetailBuilder(this.applicationContext)
    // Null fields become empty strings, so all five rows always appear, in this order.
    detailBuilder.addField(getString(R.string.detail_member_label), memberVO.label ?: "")
    detailBuilder.addField(getString(R.string.detail_server_modified), memberVO.serverModified ?: "")
    detailBuilder.addField(getString(R.string.detail_member_email), memberVO.email ?: "")
    detailBuilder.addField(getString(R.string.detail_member_reference), memberVO.referenceCode ?: "")
    detailBuilder.addField(getString(R.string.detail_member_code), memberVO.code ?: "")
    detailBuilder.build(binding.scrollView)
  }

  fun onBtnClicked(view: View) {
    // The clicked view is ignored; the target comes from the requestDeleteAccount string resource.
    val url = this.getString(R.string.requestDeleteAccount)
    val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
    startActivity(intent)
  }
}
