/*
 * Registers the app's notification channels and posts two kinds of notification that open
 * DashboardActivity when tapped. Each post registers its channel first, so on Android O and above
 * a notification never targets a missing channel. Message notifications take a fresh id from a
 * per-instance counter, so each one stays beside the others. The unsent-responses notice reuses
 * one fixed id and so replaces itself.
 */
package com.ixvoto.nestforms.infrastructure.server.fcm

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.ixvoto.nestforms.R
import com.ixvoto.nestforms.presentation.ui.dashboard.view.DashboardActivity
import java.util.concurrent.atomic.AtomicInteger

class NotificationResolver(
    private val context: Context
) {

    /**
     * The counter starts at 0, so the first id handed out is 1. Ids are distinct only within one
     * resolver instance.
     */
    private val atomicNumber = AtomicInteger(0)
    private val notificationManager = NotificationManagerCompat.from(context)

    private val notificationId: Int
        get() {
            return atomicNumber.incrementAndGet()
        }

    /**
     * Posts under NOTIFICATION_NOT_SUBMITTED_ID, so calling again updates the single ongoing
     * notice instead of adding another. badgeNumber sets the count shown on the badge.
     */
    fun showResponseNotification(notificationText: String, badgeNumber: Int) {
        val channel = Channel.Responses
        createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(context, channel.channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(context.getString(R.string.responsesCouldNotBeSent))
            .setContentText(notificationText)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setNumber(badgeNumber)
            .setOngoing(true)

        val intent = Intent(context, DashboardActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean(IS_RESPONSE_NOTIFICATION, true)
        intent.putExtras(bundle)
        // FLAG_CANCEL_CURRENT discards any earlier intent with request code 0, so the new extras
        // take effect. The boolean extra marks the launch as coming from this notice.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT))

        notificationManager.notify(NOTIFICATION_NOT_SUBMITTED_ID, builder.build())
    }

    fun showNotification(notification: RemoteMessage.Notification, channel: Channel, dispatchId: Long?) {
        createNotificationChannel(channel)
        val builder = NotificationCompat.Builder(context, channel.channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(createDispatchPendingIntent(dispatchId))

        notificationManager.notify(notificationId, builder.build())
    }

    private fun createNotificationChannel(channel: Channel) {
        // Below Android O there are no channels and nothing is done. Creating a channel whose id
        // already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(channel.channelId, context.getString(channel.channelName), channel.importance)
            mChannel.setShowBadge(channel.showBadge)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    fun buildNotificationsChannels() {
        // The legacy ids differ from every current channel id, so deleting them first removes no
        // channel that is about to be created.
        deleteOldChannels()
        buildNotificationChannels()
    }

    private fun buildNotificationChannels() {
        Channel.entries.forEach { createNotificationChannel(it) }
    }

    private fun deleteOldChannels() {
        notificationManager.deleteNotificationChannel(LEGACY_DISPATCH_CHANNEL_ID)
        notificationManager.deleteNotificationChannel(LEGACY_RESPONSES_CHANNEL_ID)
    }

    /**
     * The request code is derived from the dispatch id with FLAG_UPDATE_CURRENT, so intents for
     * different dispatches do not replace each other.
     */
    private fun createDispatchPendingIntent(dispatchId: Long?): PendingIntent {
        val intent = Intent(context, DashboardActivity::class.java)
        intent.putExtra("dispatch_id", dispatchId)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // A null dispatchId falls back to request code 123. All dispatch-less notifications
        // therefore share one PendingIntent, and its extras hold the latest intent.
        return PendingIntent.getActivity(context, dispatchId?.hashCode() ?: 123, intent, flags)
    }

    companion object {
        const val NOTIFICATION_NOT_SUBMITTED_ID = 1001

        const val LEGACY_RESPONSES_CHANNEL_ID = "Responses"
        const val LEGACY_DISPATCH_CHANNEL_ID = "Dispatches"
        const val IS_RESPONSE_NOTIFICATION: String = "is_response_notification"
    }
}
