/*
 * Holds the help articles listed in a server reply; the list is empty by default.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.Article

data class ArticlesResponse(val articles: List<Article> = emptyList())
