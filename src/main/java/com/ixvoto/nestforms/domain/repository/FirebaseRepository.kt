/*
 * Contract that exposes Firebase events as a flow and persists the data carried by a
 * diagnostic-data request event.
 */
package com.ixvoto.nestforms.domain.repository

import com.ixvoto.nestforms.data.repository.firebase.FirebaseEvent
import kotlinx.coroutines.flow.Flow

interface FirebaseRepository {
    fun observeEvents(): Flow<FirebaseEvent>
    suspend fun saveIncomingData(requestDiagnosticData: FirebaseEvent.RequestDiagnosticData)
}
