/*
 * Robolectric tests that drive MonitorSenalActivity, opened through the package's launcher intent,
 * against shadowed telephony, location, connectivity and WiFi services. They check the texts,
 * colors, drawings, dialogs, toasts, started intents, stored records and home-screen widget that
 * each reading produces. preparar sets up one registered LTE cell, an operator, roaming, mobile
 * data and a GPS fix before every test, and each test then changes only the shadow state it needs.
 * Helpers push live signal readings, open the monitor, read views and walk dialog view trees.
 * abrirMonitor must run before a test touches control, because it is the only place that assigns
 * it.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.instaladaHace
import com.zenlarix.antenacuba.olvidarRutasDeFileProvider
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId
import com.zenlarix.antenacuba.tema.ModoMonitor
import com.zenlarix.antenacuba.tema.PreferenciasMonitor
import com.zenlarix.antenacuba.tema.colorTema
import com.zenlarix.antenacuba.widget.SenalWidgetProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.SignalStrengthBuilder
import stubs.Servidores

/** El monitor abierto desde el lanzador, con la prueba de licencia vigente y una celda LTE. */
@RunWith(RobolectricTestRunner::class)
class MonitorSenalTest {

    /**
     * tm, lm and cm are looked up once from the same application the activity runs in, so shadow
     * settings made through them in preparar or in a test reach the activity.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val tm = app.getSystemService(TelephonyManager::class.java)
    private val lm = app.getSystemService(LocationManager::class.java)
    private val cm = app.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Assigned only in abrirMonitor. Tests call pause().resume() on it to send the open activity
     * through a pause and resume after changing preferences or system state.
     */
    private lateinit var control: ActivityController<MonitorSenalActivity>

    @Before
    fun preparar() {
        Servidores.iniciar()
        olvidarRutasDeFileProvider()
        // Instalación recién hecha: la prueba local de 3 días está vigente.
        instaladaHace(0)
        // POST_NOTIFICATIONS is granted together with phone and location; job5 later denies only
        // the first two to reach the no-permission path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(tm).setNetworkOperatorName("Cubacel")
        // "36801" is MCC "368" followed by MNC "01", the same pair carried by the cell from
        // celdaLte. sugerenciaUnaVezPorCelda blanks this value to get a cell without MCC/MNC.
        shadowOf(tm).setNetworkOperator("36801")
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        // Roaming on is what job4 expects to see as "Roaming: Sí ⚠️".
        shadowOf(tm).setIsNetworkRoaming(true)
        shadowOf(tm).setDataEnabled(true)
        // The only cell, with RSRP -95 and CI 123456, which job4 expects as "-95 dBm" and "Cell
        // ID: 123456", and job5 expects in the saved record.
        shadowOf(tm).setAllCellInfo(listOf(celdaLte(-95, ci = 123456)))
        shadowOf(lm).setLocationEnabled(true)
        // This last known fix is the one job4 shows with five decimals and job5 stores as latitude
        // and longitude.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, ubicacion(23.1136, -82.3666))
    }

    /**
     * The fix is stamped with the current elapsed-realtime clock, so it counts as taken now and
     * not at boot time.
     */
    private fun ubicacion(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    /**
     * Builds a registered LTE cell with fixed TAC 4321 and EARFCN 1300. EARFCN 1300 lies in LTE
     * band 3, which job4 expects as "1800 MHz (Banda 3)".
     */
    private fun celdaLte(rsrp: Int, ci: Int): CellInfo = CellInfoLteBuilder.newBuilder().setRegistered(true)
        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("368").setMnc("01").setCi(ci).setTac(4321).setEarfcn(1300).build())
        .setCellSignalStrength(senalLte(rsrp)).build()

    /**
     * RSRQ -10 and RSSNR 12 stay fixed, so only RSRP varies between readings. With RSRP -95 the
     * LTE ASU is -95 + 140 = 45, the "Nivel ASU: 45" in job4.
     */
    private fun senalLte(rsrp: Int) = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10).setRssnr(12).build()

    /** Una lectura nueva que el teléfono entrega en vivo. */
    private fun nuevaSenal(rsrp: Int) {
        // Setting the strength on the shadow delivers it to listeners registered with the
        // TelephonyManager, which is the live path. The cell list from preparar is left unchanged.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(listOf(senalLte(rsrp))).build())
        // The condition is never true, so the result is ignored. The call is used only for the
        // wait it performs, which lets posted work reach the views before the caller asserts.
        esperarHasta(1) { false }
    }

    /**
     * With ayudaVista false the welcome and goal marks stay unset, so job10 sees the welcome
     * dialog at launch. The default marks both as seen, so other tests start with no dialog on
     * top.
     */
    private fun abrirMonitor(ayudaVista: Boolean = true): MonitorSenalActivity {
        if (ayudaVista) { PreferenciasAyuda.marcarVista(app); PreferenciasAyuda.marcarObjetivoVisto(app) }
        // The !! fails the test at once if the manifest declares no launcher activity for the
        // package.
        val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        control = Robolectric.buildActivity(MonitorSenalActivity::class.java, lanzador).setup()
        val monitor = control.get()
        // setup() runs create, start, resume and visible. The wait then requires txtRed to exist
        // before any test reads fields.
        assertTrue(esperarHasta { monitor.findViewById<View>(R.id.txtRed) != null })
        return monitor
    }

    /**
     * Each helper fails with a null-pointer exception when the id is absent, so a missing view
     * fails at the lookup and not later in an assertion.
     */
    private fun MonitorSenalActivity.texto(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun View.campo(id: Int) = findViewById<TextView>(id)!!
    /**
     * After the click, the same never-true wait lets work posted by the click handler run before
     * the caller asserts.
     */
    private fun MonitorSenalActivity.tocar(id: Int) { findViewById<View>(id)!!.performClick(); esperarHasta(1) { false } }
    private fun MonitorSenalActivity.visible(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    /**
     * Depth-first walk that returns every TextView in child order. Buttons are TextView
     * subclasses, so labels such as "Reportar" are found too. Views of any other kind contribute
     * nothing.
     */
    private fun textos(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textos(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Matches a substring, so a longer sentence that only contains the text still counts. Returns
     * null when no TextView in the tree holds it.
     */
    private fun vistaConTexto(v: View, texto: String): TextView? = textos(v).firstOrNull { it.text.contains(texto) }

    /** Tocar cada dato abre el glosario con el título de ese dato. */
    private fun assertGlosario(m: MonitorSenalActivity, vararg campos: Pair<Int, String>) {
        // Only the latest dialog is searched, so each tap must open a new one. The title doubles
        // as the failure message, which names the field whose glossary entry is missing.
        for ((id, titulo) in campos) {
            m.tocar(id)
            assertTrue(titulo, textos(ShadowDialog.getLatestDialog().window!!.decorView).any { it.text.toString() == titulo })
        }
    }

    /**
     * Robolectric's shadow canvas records the draw calls, so its description or text history can
     * be compared instead of pixels.
     */
    private fun dibujar(v: View) = Canvas().also { v.draw(it) }

    @Test
    fun job4_lecturaLteEnCadaCampoGraficoPicosModosYGlosario() {
        val m = abrirMonitor()
        assertEquals("4G LTE", m.texto(R.id.txtRed))
        assertEquals("-95 dBm", m.texto(R.id.txtDbm))
        assertEquals("1800 MHz (Banda 3)", m.texto(R.id.txtBanda))
        assertEquals("Operador: Cubacel", m.texto(R.id.txtOperador))
        assertEquals("Cell ID: 123456", m.texto(R.id.txtCellId))
        assertEquals("TAC/LAC: 4321", m.texto(R.id.txtTacLac))
        assertEquals("Nivel ASU: 45", m.texto(R.id.txtAsu))
        assertEquals("RSRQ (calidad): -10 dB", m.texto(R.id.txtRsrq))
        assertEquals("RSSNR (señal/ruido): 12 dB", m.texto(R.id.txtRssnr))
        assertEquals("Roaming: Sí ⚠️", m.texto(R.id.txtRoaming))
        assertEquals("Ubicación: 23.11360, -82.36660", m.texto(R.id.txtUbicacion))
        assertTrue(!m.visible(R.id.tarjetaAlertaUbicacion) && !m.visible(R.id.tarjetaAlertaDatosMoviles))

        // The graph's recorded drawing is captured before the new reading. The next check then
        // proves the graph was redrawn with different content.
        val graficoAntes = shadowOf(dibujar(m.binding.grafico)).description
        nuevaSenal(-80)
        assertEquals("-80 dBm", m.texto(R.id.txtDbm))
        assertNotEquals(graficoAntes, shadowOf(dibujar(m.binding.grafico)).description)
        // Peaks keep the extremes seen since the last reset: after -95 and then -80, the high is
        // -80 and the low is -95.
        assertEquals("-80 dBm", m.texto(R.id.txtPicoAlto))
        assertEquals("-95 dBm", m.texto(R.id.txtPicoBajo))
        // A reset clears both peaks. The high shows a dash, and the since-line reports no readings
        // yet.
        m.tocar(R.id.btnReiniciarPicos)
        assertEquals("—", m.texto(R.id.txtPicoAlto))
        assertEquals("Todavía sin lecturas", m.texto(R.id.txtPicosDesde))

        // Modo numérico (el de fábrica), analógico y digital, cambiados en otra pantalla.
        assertTrue(m.visible(R.id.txtDbm) && !m.visible(R.id.medidorSenal))
        // The mode is saved through PreferenciasMonitor, as another screen would save it. The
        // pause and resume is what makes the open monitor apply it.
        PreferenciasMonitor.guardar(app, ModoMonitor.ANALOGICO)
        control.pause().resume()
        esperarHasta(1) { false }
        assertTrue(!m.visible(R.id.txtDbm) && m.visible(R.id.medidorSenal))
        val medidor = shadowOf(dibujar(m.binding.medidorSenal))
        // The analog meter must draw the same text that txtDbm holds, even though txtDbm is hidden
        // in this mode.
        assertTrue((0 until medidor.textHistoryCount).any { medidor.getDrawnTextEvent(it).text == m.texto(R.id.txtDbm) })
        PreferenciasMonitor.guardar(app, ModoMonitor.DIGITAL)
        control.pause().resume()
        assertTrue(m.visible(R.id.txtDbm) && !m.visible(R.id.medidorSenal))
        // Digital mode shows the number again, checked here by its monospace typeface.
        assertEquals(Typeface.MONOSPACE, m.findViewById<TextView>(R.id.txtDbm)!!.typeface)

        assertGlosario(m, R.id.txtRed to "Tipo de red", R.id.txtDbm to "dBm", R.id.txtBanda to "Banda", R.id.txtOperador to "Operador",
            R.id.txtCellId to "Cell ID", R.id.txtTacLac to "TAC / LAC", R.id.txtAsu to "ASU", R.id.txtRsrq to "RSRQ", R.id.txtRssnr to "RSSNR", R.id.txtRoaming to "Roaming")

        // Ubicación y datos móviles apagados al volver a la pantalla: una tarjeta para cada uno.
        shadowOf(tm).setDataEnabled(false)
        shadowOf(lm).setLocationEnabled(false)
        control.pause().resume()
        // Both cards appear only after location and mobile data are off and the screen has
        // resumed. Earlier in this test both were checked hidden with the same shadows turned on.
        assertTrue(m.visible(R.id.tarjetaAlertaUbicacion) && m.visible(R.id.tarjetaAlertaDatosMoviles))
    }

    @Test
    fun job5_guardarSinLecturaLoDiceYConLecturaLaGuardaConUbicacion() {
        // With phone and location denied, txtRed shows the no-permission text, and saving finds no
        // reading to store.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        val m = abrirMonitor()
        assertEquals("Sin permiso de teléfono/ubicación", m.texto(R.id.txtRed))
        m.tocar(R.id.btnGuardar)
        assertEquals("Todavía no hay una lectura de señal", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting alone is not enough. The refresh button makes the monitor read again before
        // saving.
        m.tocar(R.id.btnActualizarAhora)
        m.tocar(R.id.btnGuardar)
        // The save completes asynchronously, so the toast is awaited before the database is
        // queried.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "Registro guardado en el historial" })
        val dao = AntenaCubaDatabase.obtener(app).registroSenalDao()
        // obtenerUltimo must return the record just saved, carrying the cell from preparar and the
        // last known fix.
        val registro = runBlocking { dao.obtenerUltimo() }!!
        assertEquals(-95, registro.dbm)
        assertEquals("123456", registro.cellId)
        assertEquals(23.1136, registro.latitud!!, 1e-9)
        assertEquals(-82.3666, registro.longitud!!, 1e-9)
        // La base abierta sigue entre pruebas: se deja como estaba.
        runBlocking { dao.borrar(registro) }
    }

    @Test
    fun job6_compartirArmaLaTarjetaYLaCompartePorFileProvider() {
        val m = abrirMonitor()
        m.tocar(R.id.btnCompartir)
        // The share goes through a chooser. Its EXTRA_INTENT holds the actual ACTION_SEND with a
        // PNG stream.
        val selector = shadowOf(m).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, selector.action)
        @Suppress("DEPRECATION")
        val envio = selector.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, envio.action)
        assertEquals("image/png", envio.type)
        @Suppress("DEPRECATION")
        val uri = envio.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.zenlarix.antenacuba.fileprovider", uri.authority)
        // The URI's last segment names a file under filesDir/tarjetas. A non-empty file there
        // shows the card image was written before it was shared.
        assertTrue(File(File(app.filesDir, "tarjetas"), uri.lastPathSegment!!).length() > 0)
        // Without the read-grant flag the receiving app could not open the content URI.
        assertTrue(envio.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun job7_sugiereReportarYElReporteLlegaAOpenCellId() {
        val m = abrirMonitor()
        // Sin llave propia se usa la global de BuildConfig, que aquí es un marcador: OpenCellID la rechaza.
        textos(m.window.decorView).first { it.text.toString() == "Reportar" }.performClick()
        assertTrue(vistaConTexto(ShadowDialog.getLatestDialog().window!!.decorView, "Reportar esta radiobase") != null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "❌ Tu llave de OpenCellID no es válida para reportar mediciones" })

        // Saves, as the user's own key, the last line of stubs/llaves.txt that is neither blank
        // nor starting with "#".
        PreferenciasOpenCellId.guardarLlave(app, File("stubs/llaves.txt").readLines().last { it.isNotBlank() && !it.startsWith("#") })
        // With no last known fix and GPS enabled, the report has to wait for a fresh location,
        // which the toast below announces.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        m.tocar(R.id.btnReportarRadiobase)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the dialog button, so the toast exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Obteniendo tu ubicación real…", ShadowToast.getTextOfLatestToast())
        // Lejos de las celdas sembradas en stubs/, que otras pruebas cuentan.
        shadowOf(lm).simulateLocation(ubicacion(20.02, -75.82))
        // Only the simulated fix lets the report finish, so this success toast also shows the
        // fresh location was used.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "✅ Reporte enviado - gracias por mejorar el mapa para todos" })
    }

    @Test
    fun job10_bienvenidaLuegoObjetivoQueAbreSuPantallaYAyudaLaReabre() {
        val m = abrirMonitor(ayudaVista = false)
        val destinos = listOf(
            R.id.btnObjetivoMapa to MapaActivity::class.java,
            R.id.btnObjetivoConstruir to ConstructorActivity::class.java,
            R.id.btnObjetivoVelocidad to VelocidadActivity::class.java,
            R.id.btnObjetivoSoloMonitor to null,
        )
        // Each pass accepts the welcome, picks one goal and checks what it starts: the listed
        // activity, or nothing for btnObjetivoSoloMonitor.
        for ((boton, destino) in destinos) {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnEntendido)!!.performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(boton)!!.performClick()
            esperarHasta(1) { false }
            val abierta = shadowOf(m).nextStartedActivity
            // For the solo-monitor goal both sides are null, so that case is checked by the same
            // line.
            assertEquals(destino?.name, abierta?.component?.className)
            // Building the destination with the started intent checks that the activity opens from
            // that exact intent.
            if (abierta != null) Robolectric.buildActivity(destino!!, abierta).setup()
            // Con la ayuda borrada (como tras borrar los datos), Ayuda reabre la bienvenida y luego el objetivo.
            app.getSharedPreferences("antenacuba_ayuda", 0).edit().clear().commit()
            m.tocar(R.id.btnAyuda)
        }
        // After the last pass, the Ayuda tap has left the welcome showing again, recognised by its
        // btnEntendido.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnEntendido) != null)
    }

    @Test
    fun job30_cadaLecturaActualizaElWidget() {
        // The widget exists before the monitor opens, so its first text is the placeholder. The
        // same id is then read after a live reading.
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(SenalWidgetProvider::class.java, R.layout.widget_senal)
        assertEquals("Abre AntenaCuba", widgets.getViewFor(id).campo(R.id.widgetTipoRed).text.toString())
        abrirMonitor()
        nuevaSenal(-80)
        val vista = widgets.getViewFor(id)
        assertEquals("4G LTE", vista.campo(R.id.widgetTipoRed).text.toString())
        assertEquals("-80 dBm", vista.campo(R.id.widgetDbm).text.toString())
        assertEquals("1800 MHz (Banda 3)", vista.campo(R.id.widgetBanda).text.toString())
        assertEquals("Cubacel", vista.campo(R.id.widgetOperador).text.toString())
        // The time depends on the clock, so only the prefix is compared.
        assertTrue(vista.campo(R.id.widgetHora).text.startsWith("Última lectura real: "))
    }

    /** Cortes de calidad: -85 y más buena, hasta -100 media, debajo mala (modo digital y widget). */
    @Test
    fun coloresDeCalidadEnSusCortes() {
        PreferenciasMonitor.guardar(app, ModoMonitor.DIGITAL)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(SenalWidgetProvider::class.java, R.layout.widget_senal)
        val m = abrirMonitor()
        // Checking -86 and -100 together with -85 and -101 pins each cutoff from both sides. The
        // dBm value is the failure message.
        for ((dbm, attr) in listOf(-85 to R.attr.acSenalBuena, -86 to R.attr.acSenalMedia, -100 to R.attr.acSenalMedia, -101 to R.attr.acSenalMala)) {
            nuevaSenal(dbm)
            // colorTema resolves the theme attribute on the activity, so expected and actual are
            // both plain color ints. The widget must use the same color.
            assertEquals("$dbm", m.colorTema(attr), m.findViewById<TextView>(R.id.txtDbm)!!.currentTextColor)
            assertEquals("$dbm", m.colorTema(attr), widgets.getViewFor(id).campo(R.id.widgetDbm).currentTextColor)
        }
    }

    /** La sugerencia de reportar sale una vez por celda completa, y nunca sin MCC/MNC. */
    @Test
    fun sugerenciaUnaVezPorCelda() {
        val sugerencia = "¿Reportas esta radiobase"
        // An empty operator leaves no MCC/MNC, so the first reading must not suggest a report.
        shadowOf(tm).setNetworkOperator("")
        val m = abrirMonitor()
        assertNull(vistaConTexto(m.window.decorView, sugerencia))
        shadowOf(tm).setNetworkOperator("36801")
        // Restoring the operator and refreshing gives a complete cell, so the suggestion appears.
        m.tocar(R.id.btnActualizarAhora)
        assertTrue(vistaConTexto(m.window.decorView, sugerencia) != null)
        // After ten seconds of main-looper time the suggestion is expected to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertNull(vistaConTexto(m.window.decorView, sugerencia))
        // A second refresh on the same cell must not bring it back.
        m.tocar(R.id.btnActualizarAhora)
        assertNull(vistaConTexto(m.window.decorView, sugerencia))
    }

    /** [redactada]: como en Android 12+, transportInfo llega sin nombre de red y el WifiInfo completo está en connectionInfo. */
    private fun redWifi(rssi: Int, validada: Boolean = true, redactada: Boolean = false) {
        // 5180 MHz is expected as "5 GHz" and WIFI_STANDARD_11AC as "Wi-Fi 5 (ac)". Receive 433
        // and transmit 390 appear as bajada/subida.
        val info = ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setSSID("CasaWifi"); shadowOf(this).setRssi(rssi); shadowOf(this).setFrequency(5180)
            setRxLinkSpeedMbps(433); setTxLinkSpeedMbps(390); setWifiStandard(ScanResult.WIFI_STANDARD_11AC)
        }
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Without VALIDATED the network counts as having no internet, which avisosDeLaPestanaWifi
        // checks through txtWifiSinInternet.
        if (validada) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).setTransportInfo(if (redactada) ShadowWifiInfo.newInstance() else info)
        if (redactada) shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        // The capabilities are attached to whatever network is active, which is the one the
        // activity is expected to query.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun job8_pestanaWifiConSusDatosYPicos() {
        redWifi(-55)
        val m = abrirMonitor()
        m.tocar(R.id.btnVerWifi)
        assertTrue(m.visible(R.id.contenedorWifi) && !m.visible(R.id.contenedorMovil))
        assertEquals("CasaWifi", m.texto(R.id.txtWifiSsid))
        assertEquals("-55 dBm", m.texto(R.id.txtWifiRssi))
        assertEquals("5 GHz", m.texto(R.id.txtWifiBanda))
        assertEquals("Velocidad de enlace: 433 / 390 Mbps (bajada/subida)", m.texto(R.id.txtWifiVelocidad))
        assertEquals("Estándar: Wi-Fi 5 (ac)", m.texto(R.id.txtWifiEstandar))
        assertTrue(!m.visible(R.id.txtWifiSinInternet) && !m.visible(R.id.txtWifiFaltaPermiso) && !m.visible(R.id.tarjetaAlertaWifiApagado))
        assertGlosario(m, R.id.txtWifiRssi to "Señal WiFi (dBm)", R.id.txtWifiBanda to "Banda WiFi",
            R.id.txtWifiVelocidad to "Velocidad de enlace", R.id.txtWifiEstandar to "Estándar WiFi")
        // The second reading is redacted and weaker. The SSID must still come from connectionInfo,
        // and the peaks become -55 high and -70 low.
        redWifi(-70, redactada = true)
        m.tocar(R.id.btnActualizarWifiAhora)
        assertEquals("CasaWifi", m.texto(R.id.txtWifiSsid))
        assertEquals("-55 dBm", m.texto(R.id.txtWifiPicoAlto))
        assertEquals("-70 dBm", m.texto(R.id.txtWifiPicoBajo))
        m.tocar(R.id.btnReiniciarPicosWifi)
        assertEquals("—", m.texto(R.id.txtWifiPicoAlto))
        assertEquals("Todavía sin lecturas", m.texto(R.id.txtWifiPicosDesde))
    }

    /** Sin internet, sin permiso o ubicación, sin red WiFi y con el WiFi apagado: cada uno con su aviso. */
    @Test
    fun avisosDeLaPestanaWifi() {
        redWifi(-60, validada = false)
        val m = abrirMonitor()
        m.tocar(R.id.btnVerWifi)
        assertTrue(m.visible(R.id.txtWifiSinInternet))
        redWifi(-60)
        // Location off while the permission is still granted must give the location-off notice.
        shadowOf(lm).setLocationEnabled(false)
        m.tocar(R.id.btnActualizarWifiAhora)
        assertTrue(m.texto(R.id.txtWifiFaltaPermiso).startsWith("La ubicación de tu teléfono está apagada"))
        // Denying the permission switches the notice, and the SSID falls back to the generic "Red
        // WiFi conectada".
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        m.tocar(R.id.btnActualizarWifiAhora)
        assertTrue(m.visible(R.id.txtWifiFaltaPermiso) && m.texto(R.id.txtWifiFaltaPermiso).startsWith("Falta el permiso de ubicación"))
        assertEquals("Red WiFi conectada", m.texto(R.id.txtWifiSsid))
        // Only cellular transport remains, so the tab has no WiFi network to describe, yet WiFi
        // itself is still on.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        })
        m.tocar(R.id.btnActualizarWifiAhora)
        assertEquals("Conéctate a una red WiFi para ver sus datos reales aquí.", m.texto(R.id.txtWifiBanda))
        assertTrue(!m.visible(R.id.tarjetaAlertaWifiApagado))
        // Turning WiFi off through the deprecated WifiManager setter must bring up the WiFi-off
        // card and change the band line.
        @Suppress("DEPRECATION") app.getSystemService(WifiManager::class.java)!!.setWifiEnabled(false)
        m.tocar(R.id.btnActualizarWifiAhora)
        assertTrue(m.visible(R.id.tarjetaAlertaWifiApagado))
        assertEquals("Actívalo arriba para ver sus datos reales aquí.", m.texto(R.id.txtWifiBanda))
    }
}
