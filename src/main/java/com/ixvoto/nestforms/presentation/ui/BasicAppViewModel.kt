/*
 * Relays repository events to UI subscribers and sends notification diagnostics.
 * startCollectingEvents launches a collector in the view model scope that emits each event when
 * someone is subscribed and otherwise keeps it as the single buffered event. The next subscriber
 * gets that event first. Collection ends on stopCollectingEvents or when the view model is
 * cleared.
 */
package com.ixvoto.nestforms.presentation.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoto.nestforms.data.repository.firebase.FirebaseEvent
import com.ixvoto.nestforms.domain.repository.BugReport
import com.ixvoto.nestforms.domain.repository.BugRepository
import com.ixvoto.nestforms.domain.repository.FirebaseRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import timber.log.Timber

class BasicAppViewModel constructor(
    private val firebaseRepository: FirebaseRepository,
    private val bugRepository: BugRepository
) : ViewModel() {

    private var eventsCollectionJob: Job? = null

    /**
     * With no replay or extra buffer, an event emitted with no subscribers would be dropped. That
     * is why the collector checks subscriptionCount first.
     */
    private val _event = MutableSharedFlow<FirebaseEvent>()
    /**
     * Holds at most one pending event, so a newer event while nobody listens replaces the older
     * one.
     */
    private var buffer: FirebaseEvent? = null

    val event: SharedFlow<FirebaseEvent> = _event.asSharedFlow().onSubscription {
        // Emitted only to the subscriber that triggered onSubscription, then cleared so it is not
        // delivered twice.
        buffer?.let{ event ->
            emit(event)
            buffer = null
        }
    }

    fun startCollectingEvents() {
        eventsCollectionJob =
            viewModelScope.launch {
                firebaseRepository.observeEvents().collect { event ->
                    Timber.i("Collecting event %s", event)
                    // Emit to active subscribers, otherwise keep the event for the next one
                    if (_event.subscriptionCount.value > 0) {
                        _event.emit(event)
                    } else buffer = event
                }
            }
    }

    fun stopCollectingEvents() {
        eventsCollectionJob?.cancel()
    }

    /**
     * Send a debug data for a notification.
     */
    fun sendDiagnosticData(notifId: String?, fromMemberId: String?) {
        viewModelScope.launch {
            bugRepository.sendReportData(
                BugReport.Notification(
                    notifId,
                    fromMemberId
                )
            )
        }
        // Logged right after launching, before the report has actually been sent.
        Timber.tag("BasicAppViewModel").d("Sending debug data.")
    }

    override fun onCleared() {
        eventsCollectionJob?.cancel()
        super.onCleared()
    }
}
