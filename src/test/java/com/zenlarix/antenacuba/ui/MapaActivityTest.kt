/*
 * Exercises the radio-base map screen under Robolectric, always opening it through the main menu
 * card. preparar starts the servers, grants location and phone permissions, fixes the GPS position
 * at 23.11, -82.36, registers LTE cell 2585601 and adds a rotation-vector sensor. The
 * WebViewConScripts shadow keeps every script sent to the page, so datosDe can parse the JSON
 * passed to mostrarDatos, filtrarTecnologia or mostrarMapaCalor. dibujar renders the radar or
 * compass onto a recording canvas so tests can count circles and read drawn text. Tests also
 * change shared state, such as the saved key, the daily query counter and the readings table.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.media.SoundPool
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.MainActivity
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.db.RegistroSenal
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.mapa.GeoUtil
import com.zenlarix.antenacuba.mapa.LimiteConsultasMapa
import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId
import com.zenlarix.antenacuba.mapa.RadiobasesComunidadCliente
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import stubs.Servidores
import kotlin.math.cos
import kotlin.math.sin

/**
 * El Mapa abierto desde su tarjeta del menú, con la ubicación puesta en La Habana, el teléfono
 * conectado a la LTE 2585601 y los sustitutos de OpenCellID y de la comunidad (stubs/).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MapaActivityTest.WebViewConScripts::class])
@GraphicsMode(GraphicsMode.Mode.LEGACY) // el lienzo anota lo que se dibuja (ShadowLegacyCanvas)
class MapaActivityTest {

    /**
     * ShadowWebView solo recuerda el último script; este los guarda todos, en orden. Sus páginas
     * terminan de cargar como en un WebView real (onPageFinished), aunque aquí no corre su JS.
     */
    @Implements(WebView::class)
    class WebViewConScripts : ShadowWebView() {
        /**
         * Every script sent through evaluateJavascript on this WebView, in call order. It is never
         * cleared, so helpers look for the last matching entry.
         */
        val scripts = mutableListOf<String>()

        init {
            // Makes each page load fire the WebViewClient callbacks of a successful load, such as
            // onPageFinished, so code reacting to them runs under test.
            performSuccessfulPageLoadClientCallbacks()
        }

        @Implementation
        public override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            // The script is recorded first, then handed to ShadowWebView, so its own last-script
            // tracking and callback handling still happen.
            scripts += script
            super.evaluateJavascript(script, callback)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Saved as the user's own OpenCellID key in tests that need searches beyond the shared-key
     * rules. reportarMedicion also uses it to add cells.
     */
    private val llave = "llave-de-prueba-stubs"
    /**
     * One sensor object, registered with SensorManager in preparar and used as the event source by
     * girarA.
     */
    private val rotacion = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)

    @Before
    fun preparar() {
        Servidores.iniciar()
        // Both permissions are granted up front; sinUbicacionOSinLlavePropiaLoDice later denies
        // location to reach the no-location path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        ubicarEn(23.11, -82.36)
        // The only registered cell, which is what marks 2585601 as the connected base in the list,
        // the page data and the radar.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setAllCellInfo(listOf(
            CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(2585601).build()).build()
        ))
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(rotacion)
    }

    /**
     * Enables GPS and sets its last known fix, stamped with the current elapsed realtime so the
     * fix has no age when read. Calling it again moves the user, as the community test does.
     */
    private fun ubicarEn(lat: Double, lon: Double) {
        val ubicacion = shadowOf(app.getSystemService(LocationManager::class.java))
        ubicacion.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        ubicacion.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lon; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /** Toca la tarjeta del Mapa en el menú y abre lo que esta arranca, con la página ya cargada. */
    private fun abrirMapa(): MapaActivity {
        // A new menu is built each time, and the map is started from the exact intent its card
        // produced, so anything the menu puts in that intent reaches MapaActivity.
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu.requireViewById<View>(R.id.tarjetaMapa).performClick()
        val mapa = Robolectric.buildActivity(MapaActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        // Idling the main looper lets page-load callbacks and work posted during setup run before
        // tests read scripts or views.
        shadowOf(Looper.getMainLooper()).idle()
        return mapa
    }

    private fun buscar(mapa: Activity) {
        mapa.requireViewById<View>(R.id.btnBuscar).performClick()
        // Waits until the status text leaves "Buscando radiobases…", whether the search ended in
        // results, an error or a notice; the assertion fails if it never does.
        assertTrue(esperarHasta { texto(mapa, R.id.txtVacio) != "Buscando radiobases…" })
    }

    private fun texto(vista: View, id: Int) = vista.requireViewById<TextView>(id).text.toString()

    /**
     * Looks the view up from the window's decor view, so one text helper serves any activity.
     */
    private fun texto(pantalla: Activity, id: Int) = texto(pantalla.window.decorView, id)

    /**
     * Only the rows the RecyclerView has attached, in child order.
     */
    private fun filas(mapa: Activity): List<View> =
        mapa.requireViewById<RecyclerView>(R.id.listaRadiobases).let { lista -> List(lista.childCount) { lista.getChildAt(it) } }

    /**
     * Takes the text between "Cell " and the next space of each row's detail line, so a detail
     * containing "Cell 2585601 " gives "2585601".
     */
    private fun cellIds(mapa: Activity) = filas(mapa).map { texto(it, R.id.txtDetalle).substringAfter("Cell ").substringBefore(" ") }

    /**
     * The trailing space in the prefix keeps "10231" from matching a row whose id is "102310". It
     * throws if no row matches.
     */
    private fun fila(mapa: Activity, cellId: String) = filas(mapa).first { texto(it, R.id.txtDetalle).startsWith("Cell $cellId ") }

    private fun scripts(mapa: Activity) = Shadow.extract<WebViewConScripts>(mapa.requireViewById(R.id.webMapa)).scripts

    /** El arreglo JSON del último script [funcion] que recibió la página. */
    private fun datosDe(mapa: Activity, funcion: String): JSONArray {
        // Takes the last call to funcion and cuts it from its first to its last double quote. It
        // decodes that JSON string literal, then parses the result as an array:
        // filtrarTecnologia("[\"UMTS\"]"); gives the string [\"UMTS\"] decoded to ["UMTS"]. The
        // argument must be the only quoted text in the call.
        val js = scripts(mapa).last { it.startsWith("$funcion(") }
        return JSONArray(JSONTokener(js.substring(js.indexOf('"'), js.lastIndexOf('"') + 1)).nextValue() as String)
    }

    /** Dibuja [vista] a 500×500 en un lienzo que anota lo que se dibuja. */
    private fun dibujar(vista: View): ShadowLegacyCanvas {
        // Measures and lays out at exactly 500×500 before drawing, so the view draws at a known
        // size. Under LEGACY graphics, the canvas shadow records every circle and text drawn.
        val exacto = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)
        vista.measure(exacto, exacto)
        vista.layout(0, 0, 500, 500)
        val lienzo = Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888))
        vista.draw(lienzo)
        return Shadow.extract(lienzo)
    }

    /**
     * All texts drawn on this canvas, in drawing order.
     */
    private fun ShadowLegacyCanvas.textos() = List(textHistoryCount) { getDrawnTextEvent(it).text }

    /** Gira el teléfono (sensor de rotación) hasta el azimut [grados]. */
    private fun girarA(grados: Double) {
        // The vector (0, 0, -sin(g/2), cos(g/2)) is a turn about the vertical axis only, with the
        // minus sign making the azimuth come out as +grados. For example, 90° gives (0, 0, -0.707,
        // 0.707).
        val medio = Math.toRadians(grados) / 2
        shadowOf(app.getSystemService(SensorManager::class.java)).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(rotacion, floatArrayOf(0f, 0f, -sin(medio).toFloat(), cos(medio).toFloat())).build()
        )
    }

    /** El SoundPool con el que suena la brújula del Mapa (no se ve en pantalla). */
    private fun sonidoDe(mapa: MapaActivity): SoundPool {
        // Kotlin keeps the lazy delegate of sonidoBrujula in the field sonidoBrujula$delegate.
        // Reading value creates the SonidoBrujula if the screen has not done so yet, and then its
        // private pool field is read. Renaming either member breaks this lookup.
        val sonido = (MapaActivity::class.java.getDeclaredField("sonidoBrujula\$delegate").apply { isAccessible = true }.get(mapa) as Lazy<*>).value!!
        return SonidoBrujula::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(sonido) as SoundPool
    }

    @Test
    fun buscarConCadaRangoListaMarcaYEntregaAlMapaRadarYBrujula() {
        // The own key is saved before opening so all three ranges can be used; without a key,
        // Largo is locked, as the next test shows.
        PreferenciasOpenCellId.guardarLlave(app, llave)
        val mapa = abrirMapa()
        // Cells expected within the short range; each wider range must return these plus more,
        // visited in mapOf order (short, medium, long).
        val cercanas = setOf("10231", "10232", "10240", "6619137", "6619138", "2585601", "2585602", "2585603")
        val sembradas = mapOf(
            R.id.btnRangoCorto to cercanas,
            R.id.btnRangoMedio to cercanas + "6619401",
            R.id.btnRangoLargo to cercanas + setOf("6619401", "2590721", "10315", "2601985"),
        )
        for ((boton, esperadas) in sembradas) {
            mapa.requireViewById<View>(boton).performClick()
            buscar(mapa)
            // Containment, not equality, since more cells may come back; the failure message
            // prints the actual list.
            assertTrue(cellIds(mapa).toString(), cellIds(mapa).containsAll(esperadas))
            // The page must receive at least as many points as there are expected cells.
            assertTrue(datosDe(mapa, "mostrarDatos").length() >= esperadas.size)
        }
        // Going back to short must drop 10315, which only the long range returned.
        mapa.requireViewById<View>(R.id.btnRangoCorto).performClick()
        buscar(mapa)
        assertFalse(cellIds(mapa).contains("10315"))

        // Conectada y sugerida: la LTE 2585601, a 235 m al este.
        assertEquals(View.VISIBLE, fila(mapa, "2585601").requireViewById<View>(R.id.txtConectadaBadge).visibility)
        // The connected cell is 235 m from the user and is also the suggested target, so both
        // lines name it. Its bearing of 93° is just south of due east.
        assertTrue(texto(mapa, R.id.txtConectada), texto(mapa, R.id.txtConectada).contains("LTE · Cell 2585601 · 235 m"))
        assertTrue(texto(mapa, R.id.txtConectada).contains("Es la misma que la recomendada"))
        assertTrue(texto(mapa, R.id.txtSugerida), texto(mapa, R.id.txtSugerida).startsWith("⭐ Mejor radiobase para apuntar: LTE · 235 m · rumbo 93° (E)"))
        // La página del Mapa (de assets, con las funciones que se le llaman) recibe las radiobases
        // y luego qué tecnologías mostrar.
        assertEquals("file:///android_asset/mapa_radiobases.html", shadowOf(mapa.requireViewById<WebView>(R.id.webMapa)).lastLoadedUrl)
        // Reads the bundled page to check that it defines every function the activity calls, since
        // its JS never runs here.
        val pagina = app.assets.open("mapa_radiobases.html").bufferedReader().readText()
        assertTrue(listOf("mostrarDatos", "filtrarTecnologia", "mostrarMapaCalor", "ocultarMapaCalor").all { pagina.contains("function $it(") })
        // mostrarDatos gets the user's own latitude and longitude before the JSON data.
        assertTrue(scripts(mapa).last { it.startsWith("mostrarDatos(") }.startsWith("mostrarDatos(23.11, -82.36, "))
        // The technology filter arrives after the data, with LTE, UMTS and GSM all on; the escaped
        // text is a JSON string holding an array.
        assertEquals("filtrarTecnologia(\"[\\\"LTE\\\",\\\"UMTS\\\",\\\"GSM\\\"]\");", scripts(mapa).last())
        val enMapa = datosDe(mapa, "mostrarDatos").let { a -> List(a.length()) { a.getJSONObject(it) } }
        val marcada = enMapa.single { it.getString("cellId") == "2585601" }
        assertTrue(marcada.getBoolean("conectada") && marcada.getBoolean("sugerida"))
        // The page and the list must hold the same set of cells, and the connected cell must be
        // flagged both conectada and sugerida.
        assertEquals(cellIds(mapa).toSet(), enMapa.map { it.getString("cellId") }.toSet())

        // Filtros por tecnología.
        mapa.requireViewById<View>(R.id.chipFiltroLte).performClick()
        // Tapping the LTE chip resends the filter without LTE.
        assertEquals("filtrarTecnologia(\"[\\\"UMTS\\\",\\\"GSM\\\"]\");", scripts(mapa).last())

        // Radar: tres aros, el usuario, una marca por radiobase y el aro de la conectada.
        mapa.requireViewById<View>(R.id.btnVerRadar).performClick()
        val radar = mapa.requireViewById<View>(R.id.radar)
        assertEquals(View.VISIBLE, radar.visibility)
        val dibujoRadar = dibujar(radar)
        // Circles are 3 range rings, 1 user dot, 1 per listed cell and 1 ring around the connected
        // one; 8 listed cells would give 13.
        assertEquals(3 + 1 + cellIds(mapa).size + 1, dibujoRadar.circlePaintHistoryCount)
        assertTrue(dibujoRadar.textos().contains("⭐ LTE"))

        // Brújula: apuntando al rumbo de la sugerida suena el aviso; con el sonido apagado, no.
        mapa.requireViewById<View>(R.id.btnVerBrujula).performClick()
        val brujula = mapa.requireViewById<View>(R.id.brujula)
        // Bearing from the user to 23.1099, -82.3577, the suggested cell's position in this test.
        val rumbo = GeoUtil.rumboGrados(23.11, -82.36, 23.1099, -82.3577)
        girarA(rumbo)
        assertTrue(dibujar(brujula).textos().contains("✅ Apuntando bien - LTE · 235 m"))
        // With sound on, aligning must play the alignment sound resource.
        assertTrue(shadowOf(sonidoDe(mapa)).wasResourcePlayed(R.raw.brujula_alineado))
        // Turning away before muting means the later turn back to rumbo starts from a misaligned
        // compass. clearPlayed then resets the record, so only sounds from here on count.
        girarA(rumbo + 180)
        mapa.requireViewById<View>(R.id.btnSonidoBrujula).performClick()
        assertEquals("🔇 Sonido al apuntar: apagado", texto(mapa, R.id.btnSonidoBrujula))
        shadowOf(sonidoDe(mapa)).clearPlayed()
        // Salir y volver a la brújula la hace leer desde cero, sin el suavizado de antes.
        mapa.requireViewById<View>(R.id.btnVerMapa).performClick()
        // Leaving for the map and coming back must restart the compass reading, so one event at
        // rumbo is enough to show it aligned again; being muted, it stays silent.
        mapa.requireViewById<View>(R.id.btnVerBrujula).performClick()
        girarA(rumbo)
        assertTrue(dibujar(brujula).textos().contains("✅ Apuntando bien - LTE · 235 m"))
        assertFalse(shadowOf(sonidoDe(mapa)).wasResourcePlayed(R.raw.brujula_alineado))

        // "Apuntar" en otra fila de la lista la vuelve el objetivo.
        fila(mapa, "2585602").requireViewById<View>(R.id.btnApuntar).performClick()
        // Apuntar on another row replaces the suggested target: 2585602 is 858 m away and is
        // marked as chosen by hand.
        assertTrue(dibujar(brujula).textos().any { it.endsWith("LTE · 858 m · elegida a mano") })
    }

    @Test
    fun sinUbicacionOSinLlavePropiaLoDice() {
        // No key is saved in this test, so the shared BuildConfig key is used.
        val mapa = abrirMapa()
        mapa.requireViewById<View>(R.id.btnRangoLargo).performClick()
        // The long range is refused with a toast naming it and is relabelled with a lock.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El rango \"Largo (~15 km)\" solo está disponible con tu propia llave"))
        assertEquals("🔒 Largo (~15 km)", texto(mapa, R.id.btnRangoLargo))

        // Sin llave propia se busca con la compartida de BuildConfig, que OpenCellID rechaza.
        buscar(mapa)
        assertTrue(texto(mapa, R.id.txtVacio).startsWith("❌ Tu llave de OpenCellID no es válida."))
        // The invalid-key result must also open ConfigurarOpenCellIdActivity with motivo
        // "invalida".
        val siguiente = shadowOf(mapa).nextStartedActivity
        assertEquals(ConfigurarOpenCellIdActivity::class.java.name, siguiente.component?.className)
        assertEquals("invalida", siguiente.getStringExtra("motivo"))

        // With location denied, the next search must stop at the location step.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        buscar(mapa)
        assertTrue(texto(mapa, R.id.txtVacio).startsWith("No se pudo obtener tu ubicación"))
    }

    @Test
    fun nombrarYReportarFalsaPasanPorLaComunidad() {
        // Dos radiobases propias en Santa Clara, para no tocar las de las otras pruebas.
        OpenCellIdCliente.reportarMedicion(llave, 22.40, -79.95, "368", "1", "4001", "7341001", "LTE")
        OpenCellIdCliente.reportarMedicion(llave, 22.401, -79.951, "368", "1", "4001", "7341002", "LTE")
        // Otro celular ya reportó la 7341001; el reporte de este la confirma.
        RadiobasesComunidadCliente.reportarFalsa("7341001", "otro-celular", "No existe en ese lugar")
        // The search point 22.4005, -79.9505 lies between the two reported cells, and the list
        // must hold exactly those two.
        PreferenciasOpenCellId.guardarLlave(app, llave)
        ubicarEn(22.4005, -79.9505)
        val mapa = abrirMapa()
        buscar(mapa)
        assertEquals(setOf("7341001", "7341002"), cellIds(mapa).toSet())

        fila(mapa, "7341002").requireViewById<View>(R.id.btnNombrar).performClick()
        val nombrar = ShadowDialog.getLatestDialog() as AlertDialog
        // The naming dialog's EditText is found by walking its view tree rather than by id.
        primerEditText(nombrar.window!!.decorView)!!.setText("Torre del parque")
        nombrar.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "✅ Nombre guardado - ya lo verán los demás" })
        assertEquals("🏷️ \"Torre del parque\" (nombre de la comunidad)", texto(fila(mapa, "7341002"), R.id.txtNombreComunidad))
        // The name is checked both in the row and directly against the community service.
        assertEquals(mapOf("7341002" to "Torre del parque"), RadiobasesComunidadCliente.consultarNombres(listOf("7341002")))

        fila(mapa, "7341001").requireViewById<View>(R.id.btnReportarFalsa).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // Picking the first reason sends the report; afterwards the community lists 7341001 as
        // false and 7341002 not.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "✅ Reporte enviado - gracias por ayudar a mejorar el mapa" })
        assertEquals(setOf("7341001"), RadiobasesComunidadCliente.consultarFalsas(listOf("7341001", "7341002")))

        buscar(mapa)
        // A new search must leave out the cell now reported by two phones, leaving only 7341002 in
        // the list and one point on the page.
        assertTrue(esperarHasta { cellIds(mapa) == listOf("7341002") })
        assertEquals(1, datosDe(mapa, "mostrarDatos").length())
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     */
    private fun primerEditText(vista: View): EditText? = when (vista) {
        is EditText -> vista
        is ViewGroup -> (0 until vista.childCount).firstNotNullOfOrNull { primerEditText(vista.getChildAt(it)) }
        else -> null
    }

    @Test
    fun mapaDeCalorRecibeLasLecturasConUbicacionOPideGuardarlas() {
        val dao = AntenaCubaDatabase.obtener(app).registroSenalDao()
        // Deletes every reading that has a location, so the first click finds none.
        runBlocking { dao.obtenerConUbicacion().forEach { dao.borrar(it) } }
        PreferenciasOpenCellId.guardarLlave(app, llave)
        val mapa = abrirMapa()
        buscar(mapa)
        val calor = mapa.requireViewById<TextView>(R.id.btnMapaCalor)

        calor.performClick()
        // With no located readings, the button only shows a toast and keeps its label.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast()?.startsWith("Todavía no tienes lecturas guardadas con ubicación") == true })
        assertEquals("🔥 Ver mapa de calor de mis lecturas guardadas", calor.text.toString())

        val conUbicacion = RegistroSenal(fechaMillis = 500L, latitud = 23.111, longitud = -82.359, tipoRed = "4G LTE",
            operador = "Cubacel", bandaTexto = "B3", dbm = -80, asu = 60, cellId = "2585601", tacLac = "2001",
            velocidadBajadaMbps = null, velocidadSubidaMbps = null)
        // Two readings, only one with coordinates. Each is saved and copied with the id agregar
        // returns, so borrar can later remove exactly these rows.
        val guardadas = listOf(conUbicacion, conUbicacion.copy(latitud = null, longitud = null, dbm = -95))
            .map { runBlocking { it.copy(id = dao.agregar(it)) } }
        calor.performClick()
        assertTrue(esperarHasta { scripts(mapa).last().startsWith("mostrarMapaCalor(") })
        // The reading with null latitude and longitude is left out, leaving one point: -80 dBm at
        // 23.111.
        val punto = datosDe(mapa, "mostrarMapaCalor").let { assertEquals(1, it.length()); it.getJSONObject(0) }
        assertEquals(-80, punto.getInt("dbm"))
        assertEquals(23.111, punto.getDouble("lat"), 0.0)
        // A second click hides the layer again.
        calor.performClick()
        assertEquals("ocultarMapaCalor();", scripts(mapa).last())
        // La base es una sola para todas las pruebas de esta JVM: se deja como estaba.
        runBlocking { guardadas.forEach { dao.borrar(it) } }
    }

    @Test
    fun novedadesAccesoDirectoTopeDiarioYCache() {
        // Four queries already counted today put the shared-key counter at 4 of 5 before the map
        // opens.
        repeat(4) { LimiteConsultasMapa.registrarConsulta(app) }
        val mapa = abrirMapa()

        // Opening the map shows the what's-new dialog, and its button must dismiss it.
        val novedades = ShadowDialog.getLatestDialog()
        assertTrue(novedades.isShowing)
        novedades.requireViewById<View>(R.id.btnEntendidoNovedades).performClick()
        assertFalse(novedades.isShowing)

        mapa.requireViewById<View>(R.id.btnFijarAcceso).performClick()
        // Pinning must add exactly one shortcut, with id acceso_mapa_radiobases.
        assertEquals(listOf("acceso_mapa_radiobases"), app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.map { it.id })

        // Con la llave compartida: la quinta búsqueda cuenta, la sexta ya no sale.
        assertEquals("Consultas de hoy con la llave compartida: 4/5", texto(mapa, R.id.txtLimiteConsultas))
        buscar(mapa)
        // The fifth search uses up the limit; the next click is refused with a toast instead of
        // searching.
        assertEquals("Consultas de hoy con la llave compartida: 5/5", texto(mapa, R.id.txtLimiteConsultas))
        mapa.requireViewById<View>(R.id.btnBuscar).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ya usaste tus 5 consultas gratis de hoy"))

        // Con llave propia, la última búsqueda queda guardada y el Mapa la vuelve a mostrar al abrirlo.
        PreferenciasOpenCellId.guardarLlave(app, llave)
        // With the own key saved, the search runs although the shared limit is spent.
        buscar(mapa)
        // Comparing the shown-dialog count before and after reopening checks that the what's-new
        // dialog does not appear again.
        val dialogos = ShadowDialog.getShownDialogs().size
        val otraVez = abrirMapa()
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size)
        // The reopened screen must list the same cells from the saved search and send them to its
        // page with the same user position.
        assertEquals(cellIds(mapa), cellIds(otraVez))
        assertTrue(texto(otraVez, R.id.txtUltimaConsulta).startsWith("📌 Datos guardados de la última búsqueda"))
        assertTrue(scripts(otraVez).any { it.startsWith("mostrarDatos(23.11, -82.36, ") })
    }

    @Test
    fun pantallaDeLaLlaveGuardaMuestraElEstadoYRechazaVacia() {
        val mapa = abrirMapa()
        mapa.requireViewById<View>(R.id.btnConfigurarLlave).performClick()
        // Built from the exact intent the map's configure button started.
        val pantalla = Robolectric.buildActivity(ConfigurarOpenCellIdActivity::class.java, shadowOf(mapa).nextStartedActivity).setup().get()
        assertTrue(texto(pantalla, R.id.txtEstadoActual).startsWith("Todavía estás usando la llave gratuita compartida"))

        // Saving with an empty field is refused with a toast, and no own key is stored.
        pantalla.requireViewById<View>(R.id.btnGuardar).performClick()
        assertEquals("Pega tu llave primero", ShadowToast.getTextOfLatestToast())
        assertFalse(PreferenciasOpenCellId.tieneLlavePropia(app))

        // The surrounding spaces and newline must be stripped, so the stored key equals llave
        // exactly.
        pantalla.requireViewById<EditText>(R.id.campoLlave).setText("  $llave\n")
        pantalla.requireViewById<View>(R.id.btnGuardar).performClick()
        assertTrue(texto(pantalla, R.id.txtEstadoActual).startsWith("✓ Ya tienes tu propia llave configurada"))
        assertEquals(llave, PreferenciasOpenCellId.obtenerLlave(app))
    }
}
