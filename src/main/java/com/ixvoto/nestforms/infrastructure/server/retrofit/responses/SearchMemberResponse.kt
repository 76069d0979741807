/*
 * Holds the members a member search returns, read from the JSON key members, together with a
 * message; the list and message default to empty.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses

import com.google.gson.annotations.SerializedName
import com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms.SearchMember

data class SearchMemberResponse(
    @SerializedName("members") val searchMembers: List<SearchMember> = emptyList(),
    val message: String = ""
)
