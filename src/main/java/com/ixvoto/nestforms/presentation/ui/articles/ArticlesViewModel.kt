/*
 * Loads the article list through RetrofitComm and publishes each step as a CommonState in
 * LiveData. The activity observes articlesState and calls loadData.
 */
package com.ixvoto.nestforms.presentation.ui.articles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.ArticlesResponse
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article
import com.ixvoto.nestforms.presentation.ui.articledetail.CommonState
import kotlinx.coroutines.launch

class ArticlesViewModel(private val retrofitComm: RetrofitComm) : ViewModel() {

    private val _articlesState = MutableLiveData<CommonState<List<Article>>>()
    val articlesState: LiveData<CommonState<List<Article>>> = _articlesState

    fun loadData() {
        // This is set synchronously before the coroutine starts, so observers always get
        // InProgress before Success or Failed.
        _articlesState.value = CommonState.InProgress()
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so assigning value here is allowed. If
            // the ViewModel is cleared first, the coroutine is cancelled and no result is
            // published. A successful response's data() is cast to ArticlesResponse.
            _articlesState.value = retrofitComm.loadArticles().run {
                if (isSuccessful)
                    CommonState.Success((data() as ArticlesResponse).articles)
                else
                    CommonState.Failed(errorMsg())
            }
        }
    }
}
