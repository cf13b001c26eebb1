/*
 * Robolectric tests of VelocidadActivity. They cover a full run against the stub server on a
 * validated WiFi network, the alerts shown with no network, the error texts when the server cannot
 * be reached, and two of the activity's helpers called directly. Servidores.iniciar runs before
 * every test. The full run advances Robolectric's clock in 250 ms slices while real threads do the
 * transfers, so the test steps both clocks.
 */
package com.zenlarix.antenacuba.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import java.io.IOException
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.Servidores

/**
 * Prueba de velocidad contra el servidor de stubs/. VelocidadActivity lee System.nanoTime del
 * reloj de Robolectric (clase instrumentada), así que sus 10 s por fase los adelanta el test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.zenlarix.antenacuba.ui.VelocidadActivity"])
class PruebaVelocidadTest {

    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Before
    fun servidores() = Servidores.iniciar()

    /**
     * Returns the controller without running the lifecycle, so each test chooses setup() or only
     * get().
     */
    private fun abrir() = Robolectric.buildActivity(VelocidadActivity::class.java, Intent(app, VelocidadActivity::class.java))

    private fun VelocidadActivity.texto(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun midePingBajadaYSubidaConLaAgujaEnVivo() {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        val v = abrir().setup().get()
        assertEquals("📶 Probando por WiFi", v.texto(R.id.txtTipoRed))
        // Waits for the loopback address, the answer expected when the IP comes from the local
        // stub server.
        assertTrue(esperarHasta { v.texto(R.id.txtIp) == "Tu IP pública: 127.0.0.1" })

        val iniciar = v.requireViewById<View>(R.id.btnIniciar)
        iniciar.performClick()
        // Textos en vivo vistos en cada sentido.
        val enVivo = mutableMapOf<String, MutableSet<String>>()
        // The 60-second limit is wall-clock time, so a run that never re-enables the button ends
        // the loop and fails at the next assertion.
        val limite = System.currentTimeMillis() + 60_000
        while (!iniciar.isEnabled && System.currentTimeMillis() < limite) {
            // Each step moves Robolectric's clock 250 ms, which the instrumented nanoTime follows,
            // so a 10 s phase ends after about 40 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (v.requireViewById<View>(R.id.contenedorEnVivo).visibility == View.VISIBLE) {
                // Live texts are grouped by the direction label shown at that moment, and each set
                // keeps only distinct values.
                enVivo.getOrPut(v.texto(R.id.txtDireccion)) { mutableSetOf() } += v.texto(R.id.txtEnVivo)
            }
            // The short real sleep gives the transfer threads time to progress between steps.
            Thread.sleep(20)
        }
        assertTrue(iniciar.isEnabled)
        // Exactly these two labels must appear, so no other direction text was shown while the
        // live panel was visible.
        assertEquals(setOf("⬇️  Descargando", "⬆️  Subiendo"), enVivo.keys)
        // At least two different "x.y MB transferidos" texts per direction show the count changed
        // during the phase. The whole map is the failure message.
        enVivo.values.forEach { assertTrue(enVivo.toString(), it.count { t -> t.matches(Regex("\\d+\\.\\d MB transferidos")) } >= 2) }
        assertTrue(v.texto(R.id.txtPing).matches(Regex("\\d+ ms")))
        assertTrue(v.texto(R.id.txtJitter).matches(Regex("\\d+ ms")))
        assertTrue(v.texto(R.id.txtDescarga), v.texto(R.id.txtDescarga).matches(Regex("\\d+\\.\\d Mbps")))
        assertTrue(v.texto(R.id.txtSubida), v.texto(R.id.txtSubida).matches(Regex("\\d+\\.\\d Mbps")))
        assertEquals("Prueba real contra nuestro propio servidor - no depende de ningún tercero.", v.texto(R.id.txtEstado))
        assertEquals(View.GONE, v.requireViewById<View>(R.id.contenedorEnVivo).visibility)
    }

    /** Con el WiFi y los datos apagados se ven los avisos, que abren el panel de conexión. */
    @Test
    fun sinRedMuestraLosAvisos() {
        // The default network inactive, WiFi off and data off together give the no-connection
        // state.
        shadowOf(cm).setDefaultNetworkActive(false)
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setDataEnabled(false)
        val v = abrir().setup().get()
        assertEquals("❓ Sin conexión detectada", v.texto(R.id.txtTipoRed))
        assertEquals(View.VISIBLE, v.requireViewById<View>(R.id.tarjetaAlertaDatosMoviles).visibility)
        assertEquals(View.VISIBLE, v.requireViewById<View>(R.id.tarjetaAlertaWifiApagado).visibility)
        v.requireViewById<View>(R.id.btnActivarWifi).performClick()
        // The WiFi button opens the system internet connectivity panel.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, shadowOf(v).nextStartedActivity.action)
    }

    /** Si no se llega al servidor, cada fase lo dice con el texto del código. */
    @Test
    fun sinServidorCadaFaseDiceElError() {
        val puerto = System.getProperty("https.proxyPort")
        // ServerSocket(0) binds a free port and use closes it again, so https.proxyPort points at
        // a port where nothing listens.
        System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
        try {
            val v = abrir().setup().get()
            v.requireViewById<View>(R.id.btnIniciar).performClick()
            assertTrue(esperarHasta { v.requireViewById<View>(R.id.btnIniciar).isEnabled })
            assertEquals("No se pudo medir", v.texto(R.id.txtPing))
            assertEquals("No se pudo conectar al servidor - revisa tu conexión a internet", v.texto(R.id.txtDescarga))
            assertEquals("No se pudo conectar al servidor - revisa tu conexión a internet", v.texto(R.id.txtSubida))
            assertEquals("No se pudo conectar - revisa tu conexión a internet e intenta de nuevo.", v.texto(R.id.txtEstado))
            assertEquals("Tu IP pública: no se pudo obtener", v.texto(R.id.txtIp))
        } finally {
            // Restored in finally so later tests see the original property even when an assertion
            // fails.
            System.setProperty("https.proxyPort", puerto)
        }
    }

    @Test
    fun mensajeErrorYMuestraProgreso() {
        // Only get() runs: the activity is created without the lifecycle, which is enough to call
        // its methods.
        val v = abrir().get()
        // mensajeError is reached by reflection with access forced on. Each exception below is
        // mapped to the user text it must produce.
        val mensaje = VelocidadActivity::class.java.getDeclaredMethod("mensajeError", Exception::class.java).apply { isAccessible = true }
        mapOf(
            SocketTimeoutException() to "Se agotó el tiempo de espera - la conexión está muy lenta o inestable ahora mismo",
            UnknownHostException() to "No se pudo resolver el servidor - revisa tu conexión a internet",
            IOException("HTTP 503") to "Error del servidor (HTTP 503)",
            IOException("no se transfirió ningún byte real") to "Se cortó la conexión a mitad de la prueba",
            IllegalStateException() to "No se pudo medir",
        ).forEach { (e, texto) -> assertEquals(texto, mensaje.invoke(v, e)) }

        // 500.000 bytes en 200 ms son 20 Mbps; un intervalo nulo da 0.
        assertEquals(20.0, v.muestraProgreso(1_500_000, 500_000, 200_000_000).mbpsIntervalo, 1e-9)
        assertEquals(0.0, v.muestraProgreso(1_500_000, 500_000, 0).mbpsIntervalo, 0.0)
    }
}
