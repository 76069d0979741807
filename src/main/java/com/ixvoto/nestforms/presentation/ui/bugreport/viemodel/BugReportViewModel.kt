/*
 * Sends a user bug report through the repository on the view model's coroutine scope. Progress and
 * outcome are published as SubmitState values in submitState.
 */
package com.ixvoto.nestforms.presentation.ui.bugreport.viemodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvoto.nestforms.domain.repository.BugReport
import com.ixvoto.nestforms.domain.repository.BugRepository
import com.ixvoto.nestforms.presentation.ui.bugreport.model.SubmitState

import kotlinx.coroutines.launch

class BugReportViewModel(private val repository: BugRepository) : ViewModel()
{
    val submitState = MutableLiveData<SubmitState>()

    fun submitReport(message: String, email: String?)
    {
        // InProgress is set synchronously before the launch, so observers show loading at once.
        // The repository result later replaces it with Complete or Error, set through value
        // because viewModelScope runs on the main thread.
        submitState.value = SubmitState.InProgress

        viewModelScope.launch()
        {
            val bugData = BugReport.User(message, email)

            val result = repository.sendReportData(bugData)
            if (result.isSuccess) submitState.value = SubmitState.Complete
            else submitState.value = SubmitState.Error
        }
    }
}
