/*
 * Posts an expandable notification on the "ink_events" channel with the caller's title and
 * message, a stock system icon, and dismissal on tap.
 */
package com.galvivio.materiales.util

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/** Notificador de eventos de tinta. */
object Notifier {
    /**
     * The notification ID is the current time in milliseconds modulo 100000, so it stays in
     * 0..99999. For example, 1700000012345 ms gives 12345, and any later call with the same
     * remainder replaces that notification.
     */
    fun showInkEvent(ctx: Context, title: String, message: String) {
        val nm = ctx.getSystemService(NotificationManager::class.java)
        val n = NotificationCompat.Builder(ctx, "ink_events")
            // Ícono del sistema
            .setSmallIcon(android.R.drawable.stat_notify_more)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
            .build()
        // ID pseudo-único
        nm.notify((System.currentTimeMillis() % 100000).toInt(), n)
    }
}
