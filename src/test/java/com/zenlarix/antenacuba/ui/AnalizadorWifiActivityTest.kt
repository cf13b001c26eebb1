/*
 * Tests the WiFi analyzer against Robolectric's WifiManager shadow. red builds a fake ScanResult,
 * buscar loads the results into the shadow, presses Search and advances the main looper, and filas
 * reads the visible RecyclerView rows back as text. abrir grants fine location by default. The
 * second test removes the preconditions one at a time (permission, location, WiFi) and checks the
 * notice each one produces.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalizadorWifiActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shared WifiManager whose shadow feeds scan results to the screen and whose WiFi switch
     * the second test turns off.
     */
    private val wifi = app.getSystemService(WifiManager::class.java)!!

    /**
     * level is the RSSI in dBm and frequency is in MHz; the screen derives channel and band from
     * it, e.g. 2412 reads as channel 1 and 2437 as channel 6 in the assertions below.
     */
    private fun red(ssid: String, bssid: String, dbm: Int, mhz: Int, cap: String = "[WPA2-PSK-CCMP]"): ScanResult =
        ScanResult().apply { SSID = ssid; BSSID = bssid; level = dbm; frequency = mhz; capabilities = cap }

    /**
     * Opens the screen with the same intent the menu card builds. The permission grant stays on
     * the app shadow for the rest of the test.
     */
    private fun abrir(conPermiso: Boolean = true): AnalizadorWifiActivity {
        if (conPermiso) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        return Robolectric.buildActivity(AnalizadorWifiActivity::class.java, intentDelMenu(R.id.tarjetaAnalizadorWifi))
            .setup().get()
    }

    private fun buscar(pantalla: AnalizadorWifiActivity, vararg redes: ScanResult) {
        shadowOf(wifi).setScanResults(redes.toList())
        pantalla.requireViewById<View>(R.id.btnBuscar).performClick()
        // Advances the main looper clock by 2 s so that work posted with a delay after Search has
        // run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    private fun texto(v: View, id: Int) = v.requireViewById<TextView>(id).text.toString()

    /** Filas de la lista: nombre, dBm, detalle y la insignia del fabricante (o null si no se ve). */
    private fun filas(pantalla: AnalizadorWifiActivity): List<List<String?>> {
        val lista = pantalla.requireViewById<RecyclerView>(R.id.listaRedes)
        // Only rows attached to the RecyclerView are counted. The badge is reported as null unless
        // it is VISIBLE, so rows without a vendor compare as null.
        return (0 until lista.childCount).map { lista.getChildAt(it) }.map { fila ->
            val insignia = fila.requireViewById<TextView>(R.id.txtFabricanteBadge)
            listOf(texto(fila, R.id.txtSsid), texto(fila, R.id.txtRssi), texto(fila, R.id.txtDetalle),
                insignia.text.toString().takeIf { insignia.visibility == View.VISIBLE })
        }
    }

    @Test
    fun buscarListaLasRedesConSuFabricanteYRecomiendaElCanalMasLibre() {
        val pantalla = abrir()
        // Two networks on channels 1 and 6; only the second BSSID prefix earns the vendor badge.
        buscar(pantalla, red("Casa", "aa:bb:cc:00:00:01", -70, 2412), red("Enlace", "dc:9f:db:12:34:56", -50, 2437))

        assertTrue(texto(pantalla.window.decorView, R.id.txtEstado).startsWith("2 redes detectadas"))
        // Rows are sorted strongest first, so -50 comes before -70.
        assertEquals(listOf(
            listOf("Enlace", "-50 dBm", "Canal 6 (2.4 GHz) · WPA2", "📡 Posible equipo Ubiquiti (largo alcance)"),
            listOf("Casa", "-70 dBm", "Canal 1 (2.4 GHz) · WPA2", null),
        ), filas(pantalla))
        // With 1 and 6 in use, 11 is the only free channel among 1, 6 and 11.
        assertTrue(texto(pantalla.window.decorView, R.id.txtCanalRecomendado).startsWith("✅ Canal 11 "))
    }

    @Test
    fun sinPermisoSinUbicacionOSinWifiMuestraSuAviso() {
        // Without the permission the notice shows, Search is disabled, and the button asks for
        // exactly fine location.
        val sinPermiso = abrir(conPermiso = false)
        assertEquals(View.VISIBLE, sinPermiso.requireViewById<View>(R.id.tarjetaFaltaPermiso).visibility)
        assertFalse(sinPermiso.requireViewById<View>(R.id.btnBuscar).isEnabled)
        sinPermiso.requireViewById<View>(R.id.btnPedirPermiso).performClick()
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(sinPermiso).lastRequestedPermission.requestedPermissions.toList())

        // Location off: the permission notice stays hidden because abrir granted it, the location
        // notice shows, and its button opens location settings.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val sinUbicacion = abrir()
        assertEquals(View.GONE, sinUbicacion.requireViewById<View>(R.id.tarjetaFaltaPermiso).visibility)
        assertEquals(View.VISIBLE, sinUbicacion.requireViewById<View>(R.id.tarjetaUbicacionApagada).visibility)
        sinUbicacion.requireViewById<View>(R.id.btnActivarUbicacion).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(sinUbicacion).nextStartedActivity.action)

        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        // Location back on but WiFi off: Search gives a toast instead of a scan.
        @Suppress("DEPRECATION") wifi.isWifiEnabled = false
        buscar(abrir())
        assertEquals("Activa el WiFi del teléfono primero", ShadowToast.getTextOfLatestToast())
    }

    /** Canal, banda y seguridad de cada red; un BSSID repetido cuenta una vez; de mayor a menor señal. */
    @Test
    fun cadaRedSeLeeUnaVezConSuCanalBandaYSeguridad() {
        val pantalla = abrir()
        // "Copia" repeats Cinco's BSSID at a stronger -40, yet only Cinco's first reading at -60
        // is listed. 5180 MHz reads as channel 36 on 5 GHz, 5955 as channel 1 on 6 GHz, and 2484
        // as channel 14. A WPA2+WPA3 entry shows as WPA3, and a bare [ESS] shows as open.
        buscar(pantalla,
            red("Cinco", "00:00:00:00:00:01", -60, 5180, "[WPA2-PSK][WPA3-SAE]"),
            red("Seis", "00:00:00:00:00:02", -55, 5955, "[WPA3-SAE]"),
            red("Catorce", "00:00:00:00:00:03", -80, 2484, "[ESS]"),
            red("Copia", "00:00:00:00:00:01", -40, 5180))
        assertEquals(listOf(
            listOf("Seis", "-55 dBm", "Canal 1 (6 GHz) · WPA3", null),
            listOf("Cinco", "-60 dBm", "Canal 36 (5 GHz) · WPA3", null),
            listOf("Catorce", "-80 dBm", "Canal 14 (2.4 GHz) · Abierta (sin contraseña)", null),
        ), filas(pantalla))
        // El canal 14 muestra la tarjeta sin sumar a 1/6/11: en empate gana el más bajo.
        assertTrue(texto(pantalla.window.decorView, R.id.txtCanalRecomendado).startsWith("✅ Canal 1 "))

        // Un escaneo sin redes de 2.4 GHz quita la tarjeta que dejó el anterior.
        buscar(pantalla, red("Cinco", "00:00:00:00:00:01", -60, 5180))
        // The congestion card set by the previous scan is hidden once a scan has only 5 GHz
        // networks.
        assertEquals(View.GONE, pantalla.requireViewById<View>(R.id.tarjetaCongestion).visibility)
        // A scan with no results shows the empty status and leaves no rows.
        buscar(pantalla)
        assertEquals("No se detectó ninguna red cerca ahora mismo.", texto(pantalla.window.decorView, R.id.txtEstado))
        assertEquals(emptyList<List<String?>>(), filas(pantalla))
    }
}
