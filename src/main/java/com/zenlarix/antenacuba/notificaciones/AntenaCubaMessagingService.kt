package com.zenlarix.antenacuba.notificaciones

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.ui.MonitorSenalActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Servicio de mensajería de Firebase: muestra como notificación los
 * mensajes push que llegan.
 */
class AntenaCubaMessagingService : FirebaseMessagingService() {

    /**
     * Muestra la notificación con el título y el texto del mensaje (o de
     * sus datos "title"/"body"); tocarla abre el monitor de señal. Sin
     * texto no se muestra nada.
     */
    override fun onMessageReceived(mensaje: RemoteMessage) {
        super.onMessageReceived(mensaje)

        val titulo = mensaje.notification?.title ?: mensaje.data["title"] ?: "AntenaCuba"
        // A message with no body is dropped without showing anything. A missing title falls back
        // to "AntenaCuba".
        val texto = mensaje.notification?.body ?: mensaje.data["body"] ?: return

        val intencion = Intent(this, MonitorSenalActivity::class.java).apply {
            // NEW_TASK is needed because the activity starts from outside an activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent and updates its extras. FLAG_IMMUTABLE is required on Android 12 and
        // later.
        val intencionPendiente = PendingIntent.getActivity(
            this,
            0,
            intencion,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificacion = NotificationCompat.Builder(this, CANAL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(titulo)
            .setContentText(texto)
            .setStyle(NotificationCompat.BigTextStyle().bigText(texto))
            .setAutoCancel(true)
            .setContentIntent(intencionPendiente)
            .build()

        val permitido = ActivityCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        // Without POST_NOTIFICATIONS the notification is already built and is simply discarded.
        if (!permitido) return

        // From Android 8 on, a notification on a channel that does not exist is not shown.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(CANAL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName("Avisos de AntenaCuba")
                .build()
        )
        // A fixed ID means each new message replaces the previous notification instead of
        // stacking.
        NotificationManagerCompat.from(this)
            .notify(ID_NOTIFICACION, notificacion)
    }

    /**
     * El token nuevo no se registra en ningún lado.
     */
    override fun onNewToken(token: String) {
    }

    companion object {
        private const val CANAL = "antenacuba_general"
        private const val ID_NOTIFICACION = 5001
    }
}
