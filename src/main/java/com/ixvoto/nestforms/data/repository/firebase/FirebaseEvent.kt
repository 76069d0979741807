/*
 * Event types for Firebase observers. RequestDiagnosticData, with nullable ids and an optional
 * member name, is the only one.
 */
package com.ixvoto.nestforms.data.repository.firebase

sealed interface FirebaseEvent {
    data class RequestDiagnosticData(
        val notifId: String?,
        val fromMemberId: String?,
        val memberName: String? = null
    ) : FirebaseEvent
}
