/*
 * Loads the signed-in user's data once, when the view model is created, and publishes it as a
 * MemberVO for the profile screen.
 */
package com.ixvoto.nestforms.presentation.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.domain.model.member.MemberDO
import com.ixvoto.nestforms.domain.usecase.user.GetUserDataUseCase
import com.ixvoto.nestforms.infrastructure.settings.Settings
import com.ixvoto.nestforms.presentation.ui.profile.data.MemberVO
import kotlinx.coroutines.launch

/**
 * Presenter ViewModel for ProfileActivity
 */
class ProfileViewModel(
  val settings: Settings,
  val getUserData: GetUserDataUseCase
) : ViewModel() {

  private val _member = MutableLiveData<MemberVO>()
  val member: LiveData<MemberVO> = _member

  init {
    // A failed or null result is dropped, so member never gets a value and observers receive
    // nothing.
    viewModelScope.launch {
      val memberDO = getUserData(Unit).getOrNull()
      if (memberDO != null) {
        onSuccess(memberDO)
      }
    }
  }

  private fun onSuccess(memberDO: MemberDO) {
    val member = MemberVO(
      memberDO.memberLabel,
      memberDO.modified,
      memberDO.email,
      memberDO.referenceCode,
      memberDO.code
    )
    // Setting value directly is allowed here because viewModelScope runs on the main thread by
    // default.
    _member.value = member
  }
}
