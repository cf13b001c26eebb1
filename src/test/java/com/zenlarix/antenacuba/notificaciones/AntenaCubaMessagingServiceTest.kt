/*
 * Feeds the messaging service RemoteMessage objects built from bundles in Firebase's key format,
 * then reads what it posted through the shadow NotificationManager. The service is built fresh for
 * each message. The notification permission is granted before each test. The tests cover a
 * notification payload that opens the monitor, a data-only payload, and the cases where nothing is
 * posted.
 */
package com.zenlarix.antenacuba.notificaciones

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.instaladaHace
import com.zenlarix.antenacuba.ui.MonitorSenalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Mensajes push entregados al servicio como lo haría Firebase. */
@RunWith(RobolectricTestRunner::class)
class AntenaCubaMessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric resets this manager between tests, so each test starts with no notifications.
     */
    private val gestor = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun permitirNotificaciones() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    private fun recibir(vararg claves: Pair<String, String>) {
        // create() runs onCreate, so the service is set up as it would be before Firebase
        // delivered the message.
        val servicio = Robolectric.buildService(AntenaCubaMessagingService::class.java).create().get()
        val bundle = Bundle().apply { claves.forEach { (k, v) -> putString(k, v) } }
        servicio.onMessageReceived(RemoteMessage(bundle))
    }

    /**
     * single() fails on zero or on more than one notification, so a duplicate post is also caught.
     */
    private fun unica(): Notification = shadowOf(gestor).allNotifications.single()

    @Test
    fun unAvisoConNotificacionAbreElMonitor() {
        stubs.Servidores.iniciar()
        instaladaHace(0)

        // "gcm.n.e" set to "1" marks the bundle as a notification message, whose title and body
        // use the "gcm.notification." keys.
        recibir("gcm.n.e" to "1", "gcm.notification.title" to "Aviso", "gcm.notification.body" to "Hay novedades")

        val aviso = unica()
        assertEquals("Aviso", aviso.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hay novedades", aviso.extras.getString(Notification.EXTRA_TEXT))
        // En Android 8+ un aviso en un canal que no existe no se muestra.
        assertNotNull(gestor.getNotificationChannel(aviso.channelId))
        // The shadow exposes the Intent wrapped by the PendingIntent; building an activity from it
        // shows where a tap leads.
        val abre = shadowOf(aviso.contentIntent).savedIntent
        val monitor = Robolectric.buildActivity(MonitorSenalActivity::class.java, abre).setup().get()
        // The dBm view is used as proof that the monitor reached its main layout.
        assertTrue(esperarHasta { monitor.findViewById<android.view.View>(R.id.txtDbm) != null })
    }

    @Test
    fun losDatosTitleYBodyTambienSeMuestran() {
        recibir("body" to "Solo datos")

        val aviso = unica()
        // With no title in the data, the app name is used.
        assertEquals("AntenaCuba", aviso.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Solo datos", aviso.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun sinTextoOSinPermisoNoSeMuestraNada() {
        // A title with no body posts nothing; after the permission is denied, even a complete
        // message posts nothing.
        recibir("title" to "Sin cuerpo")
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        recibir("title" to "Sin permiso", "body" to "Texto")

        assertTrue(shadowOf(gestor).allNotifications.isEmpty())
    }
}
