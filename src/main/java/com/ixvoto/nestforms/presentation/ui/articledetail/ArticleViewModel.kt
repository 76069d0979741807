/*
 * Fetches one article by id through RetrofitComm and publishes the result as CommonState values on
 * LiveData. The activity observes those values. Each loadData call first emits InProgress and then
 * exactly one Success or Failed.
 */
package com.ixvoto.nestforms.presentation.ui.articledetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.infrastructure.server.retrofit.RetrofitComm
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article
import kotlinx.coroutines.launch

class ArticleViewModel(private val retrofitComm: RetrofitComm) : ViewModel() {
    /**
     * Only the view model writes this mutable copy; observers get it through articleState as
     * read-only LiveData.
     */
    private val _articleState = MutableLiveData<CommonState<Article>>()
    val articleState: LiveData<CommonState<Article>> = _articleState

    fun loadData(id: Int) {
        // This is set before the request starts, so observers see the loading state first.
        _articleState.value = CommonState.InProgress()

        // The coroutine runs in viewModelScope, which cancels it when the ViewModel is cleared and
        // runs on the main thread, so setting value directly is allowed.
        viewModelScope.launch {
            with(retrofitComm.loadArticleDetail(id)) {
                if (isSuccessful) {
                    // Only the first article is used. An empty list is reported as a failure.
                    val article = data().articles.firstOrNull()
                    if (article != null) {
                        _articleState.value = CommonState.Success(article)
                    } else {
                        _articleState.value = CommonState.Failed(errorMsg())
                    }
                } else {
                    // An unsuccessful response and an empty article list both end up as Failed
                    // with errorMsg().
                    _articleState.value = CommonState.Failed(errorMsg())
                }
            }
        }
    }
}
