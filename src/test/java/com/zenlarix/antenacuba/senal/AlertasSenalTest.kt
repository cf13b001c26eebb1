/*
 * Tests the signal alert screen and ServicioAlertaSenal together. Saving on the screen stores a
 * PreferenciasAlertas.Config and starts the service with an intent. Robolectric only records that
 * intent, so the tests build the service from it. Readings are injected through shadows: LTE RSRP
 * through TelephonyManager and Wi-Fi strength through NetworkCapabilities. Idling the main looper
 * runs the service's checks, and idleFor moves the clock forward for the later checks.
 */
package com.zenlarix.antenacuba.senal

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.ui.AlertasSenalActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Alertas de señal: la pantalla guarda y arranca el servicio, que avisa bajo el umbral. */
@RunWith(RobolectricTestRunner::class)
class AlertasSenalTest {

    private val app = RuntimeEnvironment.getApplication()
    private val gestor = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun permisos() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS,
    )

    private fun senalMovil(dbm: Int) {
        // A registered LTE cell with this RSRP is the mobile reading the service sees.
        val celda = CellInfoLteBuilder.newBuilder().setRegistered(true)
            .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(dbm).build()).build()
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setAllCellInfo(listOf(celda))
    }

    private fun senalWifi(dbm: Int) {
        val conectividad = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The capabilities carry the Wi-Fi transport and a signal strength and are attached to the
        // active network, which is where the Wi-Fi reading comes from.
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        caps.setSignalStrength(dbm)
        shadowOf(conectividad).setNetworkCapabilities(conectividad.activeNetwork, caps)
    }

    /** Guarda desde la pantalla y devuelve la orden que ella le mandó al servicio. */
    private fun guardar(movil: Boolean, umbralMovil: String, wifi: Boolean, umbralWifi: String): Pair<AlertasSenalActivity, Intent> {
        val pantalla = Robolectric.buildActivity(AlertasSenalActivity::class.java).setup().get()
        pantalla.requireViewById<CompoundButton>(R.id.switchMovil).isChecked = movil
        pantalla.requireViewById<EditText>(R.id.campoUmbralMovil).setText(umbralMovil)
        pantalla.requireViewById<CompoundButton>(R.id.switchWifi).isChecked = wifi
        pantalla.requireViewById<EditText>(R.id.campoUmbralWifi).setText(umbralWifi)
        pantalla.requireViewById<Button>(R.id.btnGuardar).performClick()
        return pantalla to shadowOf(pantalla).nextStartedService
    }

    /**
     * Only the drop alerts, whose titles contain "baja", are kept; the persistent "Vigilando tu
     * señal" notification is left out.
     */
    private fun avisos(): List<String> = shadowOf(gestor).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE).orEmpty() }
        .filter { it.contains("baja") }

    @Test
    fun guardarArrancaElServicioQueAvisaBajoElUmbral() {
        senalMovil(-115)
        // "abc" is not a number, which tests the fallback to the default threshold.
        val (pantalla, orden) = guardar(movil = true, umbralMovil = "abc", wifi = false, umbralWifi = "-70")

        // Lo que no es un número vuelve al valor por defecto.
        assertEquals("-100", pantalla.requireViewById<EditText>(R.id.campoUmbralMovil).text.toString())
        // The saved config holds mobile on at -100 and Wi-Fi off, with Wi-Fi's -70 still stored.
        assertEquals(PreferenciasAlertas.Config(true, -100, false, -70), PreferenciasAlertas.obtener(app))
        // startCommand(0, 1) passes flags 0 and start id 1; the service then goes into the
        // foreground.
        val servicio = Robolectric.buildService(ServicioAlertaSenal::class.java, orden).create().startCommand(0, 1).get()
        val fija = shadowOf(servicio).lastForegroundNotification
        assertEquals("Vigilando tu señal", fija.extras.getString(Notification.EXTRA_TITLE))
        // Idling runs the first check: -115 is below -100, so exactly one mobile alert is posted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("⚠️ Señal móvil baja"), avisos())
        val texto = shadowOf(gestor).allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) }
        // The body gives both the reading and the limit.
        assertTrue(texto.contains("Tu señal móvil bajó a -115 dBm (tu límite es -100 dBm)."))
    }

    @Test
    fun apagarLosDosInterruptoresDetieneElServicio() {
        val (_, arranque) = guardar(movil = true, umbralMovil = "-100", wifi = false, umbralWifi = "-80")
        // The controller is kept so that the second command reaches the same service instance.
        val control = Robolectric.buildService(ServicioAlertaSenal::class.java, arranque).create().startCommand(0, 1)

        val (pantalla, parada) = guardar(movil = false, umbralMovil = "-100", wifi = false, umbralWifi = "-80")
        // A second command with both switches off makes the service stop itself and leave the
        // foreground.
        control.withIntent(parada).startCommand(0, 2)

        assertTrue(shadowOf(control.get()).isStoppedBySelf)
        assertTrue(shadowOf(control.get()).isForegroundStopped)
        // The screen's status line reports the service as off.
        assertTrue(pantalla.requireViewById<TextView>(R.id.txtEstadoServicio).text.startsWith("Apagado"))
    }

    /** Solo vigila lo encendido, y avisa al bajar, no en cada vuelta mientras sigue baja. */
    @Test
    fun avisaSoloLoEncendidoYUnaVezPorBajada() {
        // Mobile at -120 is below its limit but switched off, so only Wi-Fi, at -85 against -80,
        // may alert.
        senalMovil(-120)
        senalWifi(-85)
        val (_, orden) = guardar(movil = false, umbralMovil = "-100", wifi = true, umbralWifi = "-80")
        Robolectric.buildService(ServicioAlertaSenal::class.java, orden).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("⚠️ Señal Wi-Fi baja"), avisos())

        // The alert is cleared, then 30 s pass with the signal still low; no new alert is posted,
        // because alerts fire only on a drop.
        gestor.cancelAll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(avisos().isEmpty())

        // Rising to -60 ends the low period, and falling to -90 is a new drop, so exactly one
        // Wi-Fi alert appears again.
        senalWifi(-60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        senalWifi(-90)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(listOf("⚠️ Señal Wi-Fi baja"), avisos())
    }
}
