package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.dispatch.DispatchList

/**
 * Represents a response with a list of dispatches.
 */
data class DispatchesResponse(val items: List<DispatchList>, val timestamp: String)
