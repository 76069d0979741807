/*
 * Relays incoming diagnostic-data requests to observers through a shared flow. When no one is
 * subscribed, it holds at most one request and hands it to the next subscriber. Observed events
 * get memberName filled from the data controller when the sender id parses as an integer. Both
 * paths lock on the repository instance while touching the buffer.
 */
package com.ixvoto.nestforms.data.repository.firebase

import com.ixvoto.nestforms.domain.repository.FirebaseRepository
import com.ixvoto.nestforms.infrastructure.database.IDataController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onSubscription
import timber.log.Timber

class FirebaseRepositoryImpl(
    internal val dataController: IDataController,
) : FirebaseRepository {

    companion object {
        private val logger: Timber.Tree = Timber.tag("FirebaseRepositoryImpl")
    }

    /**
     * With no replay or extra buffer, an emit that finds no subscribers is simply dropped. That is
     * why saveIncomingData keeps its own one-slot buffer.
     */
    val events = MutableSharedFlow<FirebaseEvent>()

    private var buffer: FirebaseEvent? = null

    override suspend fun saveIncomingData(requestDiagnosticData: FirebaseEvent.RequestDiagnosticData) {
        // The subscriber check happens under the lock, but emit runs after it because emit
        // suspends.
        val emitNow = synchronized(this) {
            if (events.subscriptionCount.value > 0) {
                true
            } else {
                // Only one event is buffered; a newer one replaces it
                buffer = requestDiagnosticData
                false
            }
        }
        if (emitNow) {
            events.emit(requestDiagnosticData)
        }
    }

    override fun observeEvents(): Flow<FirebaseEvent> {
        val eventsFlow = events.asSharedFlow()
        val eventsWithBuffer = eventsFlow.onSubscription {
            // The pending event is read and cleared in one locked step, so only the first
            // subscriber to arrive receives it.
            val pending = synchronized(this@FirebaseRepositoryImpl) {
                buffer.also { buffer = null }
            }
            pending?.let {
                emit(it)
            }
        }
        // Fill in the member name when the sender id resolves to a known member
        return eventsWithBuffer.map { event ->
            when (event) {
                is FirebaseEvent.RequestDiagnosticData ->
                    event.fromMemberId?.toIntOrNull()?.let { memberId ->
                        event.copy(memberName = dataController.loadMemberByID(memberId)?.label)
                    } ?: event
            }
        }
    }
}
