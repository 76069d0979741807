package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

/**
 * Help article; content is HTML.
 */
data class Article(val id: Int, val title: String, val content: String)
