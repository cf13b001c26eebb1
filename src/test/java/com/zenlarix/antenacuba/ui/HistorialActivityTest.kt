/*
 * Exercises the history screen under Robolectric against the app's database. Setup wipes it,
 * inserts three LTE readings at noon on 10 Jan, 5 Mar and 6 Mar 2024, builds the activity and
 * waits for three rows. Teardown wipes it again because the database instance outlives each test.
 * Rows are listed newest first (-100, -95, -105 dBm), so index 0 is 6 Mar, 1 is 5 Mar and 2 is 10
 * Jan. Tests drive checkboxes, dialogs, date pickers and long clicks, idling the main looper when
 * a dialog opens from a callback; the ranking test reads its result back through
 * RankingApiCliente.
 */
package com.zenlarix.antenacuba.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ItemRegistroBinding
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.db.RegistroSenal
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.olvidarRutasDeFileProvider
import com.zenlarix.antenacuba.ranking.RankingApiCliente
import com.zenlarix.antenacuba.ranking.ResultadoRanking
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.Servidores

/** Historial con tres lecturas guardadas como las guarda el monitor. */
@RunWith(RobolectricTestRunner::class)
class HistorialActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Rebuilt in preparar before every test, only after the rows are inserted, so the screen's
     * first load already sees all three.
     */
    private lateinit var historial: HistorialActivity

    @Before
    fun preparar() {
        // Servidores is started before any activity is built; the ranking test later reads its
        // published entry back from RANKING_API_URL.
        Servidores.iniciar()
        olvidarRutasDeFileProvider()
        val db = AntenaCubaDatabase.obtener(app)
        runBlocking(Dispatchers.IO) {
            // Clears rows left by other tests that use the same database instance.
            db.clearAllTables()
            // 10/ene, 5/mar y 6/mar de 2024 al mediodía.
            listOf(Triple(0, 10, -105), Triple(2, 5, -95), Triple(2, 6, -100)).forEach { (mes, dia, dbm) ->
                val fecha = Calendar.getInstance().apply { set(2024, mes, dia, 12, 0, 0) }.timeInMillis
                // Calendar months are zero-based, so mes 0 is January and 2 is March. The fixed
                // 12:00 hour puts each reading mid-day, inside any whole-day filter bound.
                db.registroSenalDao().agregar(RegistroSenal(
                    fechaMillis = fecha, latitud = 23.1, longitud = -82.4, tipoRed = "LTE", operador = "Cubacel",
                    bandaTexto = "B3", dbm = dbm, asu = null, cellId = "1234", tacLac = null,
                    velocidadBajadaMbps = null, velocidadSubidaMbps = null))
            }
        }
        historial = Robolectric.buildActivity(HistorialActivity::class.java, Intent(app, HistorialActivity::class.java)).setup().get()
        // Setup fails if the list never reaches three rows.
        assertTrue(esperarHasta { filas().size == 3 })
    }

    /** La base sigue abierta entre pruebas: no se dejan lecturas a las demás. */
    @After
    fun vaciar() = runBlocking(Dispatchers.IO) { AntenaCubaDatabase.obtener(app).clearAllTables() }

    /**
     * Forces a measure and layout at a fixed 1080×4000 px so the RecyclerView attaches and binds
     * its rows. Each call binds fresh to the current children, so bindings from an earlier call
     * should not be reused after the list changes.
     */
    private fun filas(): List<ItemRegistroBinding> {
        val lista = historial.requireViewById<RecyclerView>(R.id.listaRegistros)
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 1080, 4000)
        return (0 until lista.childCount).map { ItemRegistroBinding.bind(lista.getChildAt(it)) }
    }

    /**
     * Row dBm labels in display order, e.g. ["-100 dBm", "-95 dBm", "-105 dBm"] right after setup.
     */
    private fun dbms() = filas().map { it.txtDbm.text.toString() }

    /**
     * The most recent dialog shown, whichever action opened it; the cast fails if it is not an
     * AlertDialog.
     */
    private fun dialogo() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun comparaDosLecturasYPublicaLaMejoraEnElRanking() {
        assertEquals(listOf("-100 dBm", "-95 dBm", "-105 dBm"), dbms())
        // Rows 2 and 1 are 10 Jan (-105) and 5 Mar (-95). The later reading is stronger by -95 -
        // (-105) = 10 dBm, which the dialog must report as an improvement.
        filas()[2].checkComparar.performClick()
        filas()[1].checkComparar.performClick()
        historial.requireViewById<View>(R.id.btnComparar).performClick()

        val comparacion = dialogo()
        assertTrue(comparacion.findViewById<TextView>(android.R.id.message)!!.text.endsWith("La señal mejoró en 10 dBm."))
        // The neutral button leads to the publish dialog, which appears only after the main looper
        // is idled.
        comparacion.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val publicar = dialogo()
        publicar.findViewById<TextView>(R.id.campoApodo)!!.text = "Historial"
        publicar.findViewById<TextView>(R.id.campoTipoAntena)!!.text = "Biquad"
        // Publishing completes asynchronously. Success is seen first through the toast, then by
        // fetching the top list and finding the entry by its nickname.
        publicar.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "Publicado en el ranking" })
        val top = RankingApiCliente.obtenerTop(BuildConfig.RANKING_API_URL) as ResultadoRanking.Exito
        val entrada = top.entradas.first { it.apodo == "Historial" }
        assertEquals("Biquad", entrada.tipoAntena)
        assertEquals(10.0, entrada.mejoraDbm, 0.0)
    }

    /** Ambos extremos del filtro cuentan el día entero; sin nada en el rango se ve el aviso. */
    @Test
    fun filtroDeFechasDejaSoloElRango() {
        // Opens the picker behind boton, sets a date (mes zero-based, so 2 is March) and confirms
        // it. It then idles the main looper so work queued by the confirmation runs before the
        // next assertion.
        fun elegir(boton: Int, mes: Int, dia: Int) {
            historial.requireViewById<View>(boton).performClick()
            val selector = ShadowDialog.getLatestDialog() as DatePickerDialog
            selector.updateDate(2024, mes, dia)
            selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Starting from 1 Mar keeps 6 and 5 Mar and drops 10 Jan.
        elegir(R.id.btnDesde, 2, 1)
        assertEquals(listOf("-100 dBm", "-95 dBm"), dbms())
        // Ending on 5 Mar still keeps that day's noon reading, so the end date covers the whole
        // day, not only its midnight.
        elegir(R.id.btnHasta, 2, 5)
        assertEquals(listOf("-95 dBm"), dbms())
        assertEquals("Hasta: 5/mar/24", historial.requireViewById<TextView>(R.id.btnHasta).text.toString())
        // A start of 6 Mar after an end of 5 Mar is an empty range, so the txtVacio notice must
        // show.
        elegir(R.id.btnDesde, 2, 6)
        assertEquals(View.VISIBLE, historial.requireViewById<View>(R.id.txtVacio).visibility)
    }

    /** Compartir abre el selector con la tarjeta en PNG; borrar pregunta antes y quita la fila. */
    @Test
    fun compartirYBorrarUnRegistro() {
        // Sharing row 0 must start a chooser wrapping a send intent of type image/png whose stream
        // URI ends in .png.
        filas()[0].btnCompartirFila.performClick()
        val selector = shadowOf(historial).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, selector.action)
        val envio = selector.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", envio.type)
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().endsWith(".png"))

        // A long click asks first; the negative button must leave all three rows in place.
        filas()[0].root.performLongClick()
        val pregunta = dialogo()
        pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals(3, filas().size)
        filas()[0].root.performLongClick()
        // Confirming deletes the 6 Mar reading (row 0), leaving 5 Mar and 10 Jan in that order.
        // The test waits for this, since removal goes through the database.
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(esperarHasta { dbms() == listOf("-95 dBm", "-105 dBm") })
    }

    /** Comparar pide exactamente dos marcados; una señal que empeoró no ofrece publicar. */
    @Test
    fun sinMejoraNoSeOfrecePublicar() {
        val comparar = historial.requireViewById<View>(R.id.btnComparar)
        // With all three rows checked, Comparar must be disabled, as it needs exactly two.
        filas().forEach { it.checkComparar.performClick() }
        assertFalse(comparar.isEnabled)
        // Unchecking 10 Jan leaves 6 Mar (-100) and 5 Mar (-95); from 5 to 6 Mar the signal falls
        // by 5 dBm.
        filas()[2].checkComparar.performClick()
        comparar.performClick()
        val comparacion = dialogo()
        assertTrue(comparacion.findViewById<TextView>(android.R.id.message)!!.text.endsWith("La señal empeoró en 5 dBm."))
        // When the signal got worse, the neutral publish button must be absent or hidden.
        assertNull(comparacion.getButton(DialogInterface.BUTTON_NEUTRAL)?.takeIf { it.visibility == View.VISIBLE })
    }
}
