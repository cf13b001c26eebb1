/*
 * Tests the antenna-pointing screen, which polls the current WiFi connection, shows its SSID and
 * dBm, and beeps at a rate and pitch that follow the signal. conectar makes the active network a
 * WiFi through the ConnectivityManager and WifiManager shadows. pitidos lets the polling run and
 * collects the tones recorded by the ToneGenerator shadow. Because the beep interval is measured
 * in real time, pitidos also sleeps real time.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.media.ToneGenerator
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.zenlarix.antenacuba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToneGenerator
import org.robolectric.shadows.ShadowWifiInfo
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ApuntarWifiActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun abrir() = Robolectric.buildActivity(ApuntarWifiActivity::class.java, intentDelMenu(R.id.tarjetaApuntarWifi))
        .setup().get()

    /** La red activa pasa a ser un WiFi "Casa" con [dbm] de señal. */
    private fun conectar(dbm: Int) {
        // Can be called again mid-test to change the dBm; the screen picks up the new value on its
        // next reading.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID("Casa")
        shadowOf(info).setRssi(dbm)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
    }

    /** Deja correr [vueltas] lecturas de 400 ms (el pitido mide el tiempo real) y cuenta los pitidos. */
    private fun pitidos(vueltas: Int): List<Int> {
        // Clears tones from earlier rounds so each call counts only its own window.
        ShadowToneGenerator.reset()
        repeat(vueltas) {
            // Each round sleeps 300 ms of wall clock for the beep timing and advances the looper
            // 400 ms for one reading, so six rounds take about 1.8 s of real time.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        }
        return ShadowToneGenerator.getPlayedTones().map { it.type() }
    }

    private fun texto(p: ApuntarWifiActivity, id: Int) = p.requireViewById<TextView>(id).text.toString()

    @Test
    fun muestraLaSenalAlCambiarYPitaMasSeguidoSiMejora() {
        conectar(-85)
        val pantalla = abrir()
        val debil = pitidos(6)
        assertEquals("Casa", texto(pantalla, R.id.txtSsidActual))
        assertEquals("-85 dBm", texto(pantalla, R.id.txtDbm))

        conectar(-35)
        val fuerte = pitidos(6)
        assertEquals("-35 dBm", texto(pantalla, R.id.txtDbm))
        assertEquals("Excelente - la antena está bien apuntada.", texto(pantalla, R.id.txtConsejo))
        // Over the same six rounds, -35 dBm must produce more beeps than -85 dBm.
        assertTrue("débil $debil, fuerte $fuerte", fuerte.size > debil.size)
        // Por debajo de la mitad de la escala suena un tono grave; por encima, el agudo.
        assertEquals(setOf(ToneGenerator.TONE_PROP_NACK), debil.toSet())
        assertEquals(setOf(ToneGenerator.TONE_PROP_BEEP), fuerte.toSet())
    }

    @Test
    fun sinWifiMuestraSuAvisoYSinSonidoNoPita() {
        val pantalla = abrir()
        // With no connection set up, running pending work shows the no-connection card and hides
        // the reading group.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, pantalla.requireViewById<View>(R.id.tarjetaSinConexion).visibility)
        assertEquals(View.GONE, pantalla.requireViewById<View>(R.id.grupoLectura).visibility)
        pantalla.requireViewById<View>(R.id.btnAjustesWifi).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(pantalla).nextStartedActivity.action)

        conectar(-35)
        // The sound switch is turned off: readings continue, since txtDbm reaches -35, but three
        // rounds record no tones.
        pantalla.requireViewById<View>(R.id.switchSonido).performClick()
        assertEquals(emptyList<Int>(), pitidos(3))
        assertEquals("-35 dBm", texto(pantalla, R.id.txtDbm))
    }
}
