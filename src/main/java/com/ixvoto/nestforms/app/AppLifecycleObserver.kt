/*
 * Ties the not-submitted-responses reminder worker to app visibility. The worker is cancelled when
 * the observed owner starts and enqueued again when it stops, so the reminder can only run while
 * the app is in the background.
 */
package com.ixvoto.nestforms.app

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import com.ixvoto.nestforms.infrastructure.work.NotifyAboutNotSubmitedResponsesWorker

class AppLifecycleObserver(private val applicationContext: Context) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        NotifyAboutNotSubmitedResponsesWorker.cancelNotifyAboutNotSubmittedResponsesWorker(applicationContext)
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // KEEP leaves an already pending reminder as it is, so repeated stops do not replace or
        // restart it.
        NotifyAboutNotSubmitedResponsesWorker.enqueueNotifyAboutNotSubmittedResponsesWorker(
            applicationContext,
            ExistingWorkPolicy.KEEP
        )
    }
}
