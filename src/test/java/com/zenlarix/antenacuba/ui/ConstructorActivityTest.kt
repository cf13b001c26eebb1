/*
 * Tests the antenna builder from start to finish. SombraPdfDocument replaces PdfDocument's native
 * methods so the PDF manual export can run. Each test opens the builder from the main menu card,
 * enters frequency, diameter or cable length, and checks the drawn diagram labels, the material
 * cards, guide text and toasts. The last test also checks the saved database row, the share intent
 * and the file written to Downloads. Before each test, Servidores.iniciar() and
 * olvidarRutasDeFileProvider() run.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.content.Intent
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.MainActivity
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.olvidarRutasDeFileProvider
import com.zenlarix.antenacuba.textosDibujados
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowToast
import stubs.Servidores
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * PdfDocument no tiene motor nativo en Robolectric ("document is closed!" desde startPage). Esta
 * sombra le da a cada página un lienzo y escribe solo la cabecera PDF, para que el resto del
 * manual (maquetación, diagrama, archivo y copia a Descargas) corra como en el teléfono.
 */
@Implements(PdfDocument::class)
class SombraPdfDocument {
    /**
     * Returns a fixed handle, which the other replaced methods ignore.
     */
    @Implementation protected fun nativeCreateDocument(): Long = 1
    @Implementation protected fun nativeFinishPage(documento: Long) {}
    /**
     * Writes only the PDF header and ignores the pages; the last test checks that the output
     * starts with "%PDF".
     */
    @Implementation protected fun nativeWriteTo(documento: Long, salida: OutputStream, bloque: ByteArray) =
        salida.write("%PDF-1.4\n".toByteArray())
    @Implementation protected fun nativeClose(documento: Long) {}

    companion object {
        @JvmStatic @Implementation
        protected fun nativeStartPage(documento: Long, ancho: Int, alto: Int, l: Int, t: Int, r: Int, b: Int): Long =
            Canvas().nativeCanvasWrapper
    }
}

@RunWith(RobolectricTestRunner::class)
class ConstructorActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by abrirDesdeMenu; tocar, escribir, texto and materiales all read it, so abrirDesdeMenu
     * must run first.
     */
    private lateinit var pantalla: ConstructorActivity

    @Before
    fun preparar() {
        Servidores.iniciar()
        olvidarRutasDeFileProvider()
    }

    /** Abre el constructor con la tarjeta del menú, como el usuario. */
    private fun abrirDesdeMenu() {
        // Goes through MainActivity and builds the builder from the intent its card started, as a
        // user would reach it.
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu.requireViewById<View>(R.id.tarjetaConstructor).performClick()
        pantalla = Robolectric.buildActivity(ConstructorActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    private fun tocar(id: Int) = pantalla.requireViewById<View>(id).performClick()
    private fun escribir(id: Int, texto: String) = pantalla.requireViewById<EditText>(id).setText(texto)
    private fun texto(id: Int) = pantalla.requireViewById<TextView>(id).text.toString()

    private fun textosDiagrama() = textosDibujados(pantalla.requireViewById<DiagramaAntenaView>(R.id.diagrama))

    /** Nombres de las tarjetas de materiales que muestra la lista. */
    private fun materiales(): List<String> {
        val lista = pantalla.requireViewById<RecyclerView>(R.id.listaMateriales)
        // measure(0, 0) uses unspecified specs, and a 4000 × 1000 layout gives room for every
        // material card to be bound.
        lista.measure(0, 0); lista.layout(0, 0, 4000, 1000)
        return (0 until lista.childCount).map { lista.getChildAt(it).requireViewById<TextView>(R.id.txtNombre).text.toString() }
    }

    @Test
    fun cadaTipoCalculaDibujaYListaMateriales() {
        // La banda actual sale de la celda LTE registrada (EARFCN 1300 = banda 3, 1800 MHz).
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        // A single registered LTE cell is what "use current band" reads; the permissions granted
        // just above make it readable.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setAllCellInfo(listOf(
            CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setEarfcn(1300).build()).build()))
        abrirDesdeMenu()

        tocar(R.id.btnUsarBandaActual)
        assertEquals("1800", texto(R.id.campoFrecuencia))
        // At 1800 MHz: 7 × 850/1800 ≈ 3.3 cm and 11 × 850/1800 ≈ 5.2 cm; the axis is 4 + 4·2.1 +
        // 10 = 22.4, shown as 22 cm.
        tocar(R.id.btnCalcular)
        // Banda ancha: discos de 7 a 11 cm a 850 MHz, escalados por 850/1800; eje 4 + 4·2.1 + 10.
        assertTrue(textosDiagrama().containsAll(listOf("3.3 cm", "5.2 cm", "22 cm")))
        assertEquals(listOf("Discos de metal", "Eje o varilla", "Separadores", "Cable coaxial"), materiales())
        // After one more disc and exact tuning, every disc is 0.525 of a wavelength of about 16.66
        // cm at 1800 MHz, which is 8.7 cm.
        tocar(R.id.btnMasDiscos)
        tocar(R.id.btnDiscoSintoniaExacta)
        // Sintonía exacta: los 6 discos de 0.525 λ.
        assertEquals(6, textosDiagrama().count { it == "8.7 cm" })
        assertTrue(texto(R.id.txtGuia).contains("TODOS miden igual"))

        // At 2100 MHz the wavelength is about 142.8 mm; 214 mm and 35.7 mm are about 1.5 and 0.25
        // of it.
        tocar(R.id.btnTipoBiquad)
        escribir(R.id.campoFrecuencia, "2100")
        tocar(R.id.btnCalcular)
        assertTrue(textosDiagrama().containsAll(listOf("142 mm", "214 mm", "Rombo: 35.7 mm/lado")))
        assertEquals("Alambre de cobre", materiales().first())

        tocar(R.id.btnTipoParabolica)
        escribir(R.id.campoFrecuencia, "900")
        escribir(R.id.campoDiametro, "60")
        tocar(R.id.btnCalcular)
        assertTrue(textosDiagrama().containsAll(listOf("60 cm", "Ganancia est.: 12.5 dBi")))
        assertTrue(texto(R.id.txtGuia).contains("83mm de largo"))
        assertEquals("Plato reflector", materiales().first())

        // RG-58 a 900 MHz: 16.5 dB cada 100 pies, 10 m son 32.8 pies.
        escribir(R.id.campoLargoCable, "10")
        // 32.8 ft × 16.5 dB / 100 ft ≈ 5.4 dB.
        tocar(R.id.btnCalcularCable)
        assertTrue(texto(R.id.txtResultadoCable).startsWith("Pérdida en 10m de RG-58 (delgado): 5.4 dB"))
    }

    @Test
    fun rechazaFrecuenciaDiametroYLargoNoValidos() {
        abrirDesdeMenu()
        // Sin permisos de teléfono no hay lectura de la banda.
        tocar(R.id.btnUsarBandaActual)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo leer tu banda real"))
        // Blank, zero and negative frequencies all give the same toast.
        for (f in listOf("", "0", "-900")) {
            escribir(R.id.campoFrecuencia, f)
            tocar(R.id.btnCalcular)
            assertEquals("Escribe una frecuencia válida en MHz", ShadowToast.getTextOfLatestToast())
        }
        tocar(R.id.btnTipoParabolica)
        escribir(R.id.campoFrecuencia, "900")
        escribir(R.id.campoDiametro, "0")
        tocar(R.id.btnCalcular)
        assertEquals("Escribe el diámetro del plato en cm", ShadowToast.getTextOfLatestToast())
        // After the rejected diameter, the diagram still shows only its placeholder prompt.
        assertEquals("Elige el tipo de antena para ver el plano", textosDiagrama().single())
        tocar(R.id.btnCalcularCable)
        assertEquals("Escribe el largo real del cable en metros", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [SombraPdfDocument::class])
    fun guardaCompartePlanoYDejaElManualEnDescargas() {
        abrirDesdeMenu()
        // Saving before any calculation is refused.
        tocar(R.id.btnGuardar)
        assertEquals("Toca \"Calcular\" primero", ShadowToast.getTextOfLatestToast())
        // A 850 MHz los discos quedan con las medidas de referencia.
        escribir(R.id.campoFrecuencia, "850")
        tocar(R.id.btnCalcular)

        tocar(R.id.btnGuardar)
        // Saving is asynchronous, so the test waits for the toast. It then reads the first value
        // of the DAO's flow and expects exactly one row.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "Antena guardada" })
        val guardada = runBlocking { AntenaCubaDatabase.obtener(app).antenaGuardadaDao().observarTodas().first() }.single()
        assertEquals("DISCO", guardada.tipo)
        // At 850 MHz the discs keep their reference sizes, stored as one comma-joined string.
        assertEquals("7.0,8.5,9.5,10.0,11.0", guardada.discosCm)
        assertEquals(32.0, guardada.largoEjeCm!!, 1e-9)

        tocar(R.id.btnCompartir)
        // Sharing wraps a PNG in a chooser; the stream URI's path shows it was served from the
        // "tarjetas" FileProvider path.
        val selector = shadowOf(pantalla).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, selector.action)
        val envio = selector.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", envio.type)
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.path!!.startsWith("/tarjetas/tarjeta_"))

        // Descargas (MediaStore) sin proveedor en Robolectric: se recoge lo que se escribe en la entrada.
        val descarga = ByteArrayOutputStream()
        // The insert into Downloads is expected to return this URI. Registering a stream for it
        // captures whatever the screen writes there.
        shadowOf(pantalla.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), descarga)
        tocar(R.id.btnManualPdf)
        val nombre = "Manual_Antena_de_disco_apilado.pdf"
        assertEquals("Guardado en Descargas: $nombre", ShadowToast.getTextOfLatestToast())
        // Exactly one insert is recorded, with the manual's name and the Download relative path.
        val entrada = shadowOf(pantalla.contentResolver).insertStatements.single().contentValues
        assertEquals(nombre, entrada.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertEquals("Download", entrada.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(descarga.toString().startsWith("%PDF"))
    }
}
