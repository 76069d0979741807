/*
 * Sealed set of loading, loaded-article and failure-with-optional-message states for an article.
 */
package com.ixvoto.nestforms.presentation.ui.articledetail

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article

sealed class ArticleState {
    object InProgress : ArticleState()
    data class Success(val article: Article) : ArticleState()
    data class Failed(val message: String?) : ArticleState()
}
