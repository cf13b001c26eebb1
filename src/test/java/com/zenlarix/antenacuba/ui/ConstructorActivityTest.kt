package com.zenlarix.antenacuba.ui

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.MainActivity
import com.zenlarix.antenacuba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowToast
import stubs.Servidores
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConstructorActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var pantalla: ConstructorActivity

    @Before
    fun servidores() = Servidores.iniciar()

    /** Abre el constructor con la tarjeta del menú, como el usuario. */
    private fun abrirDesdeMenu() {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu.requireViewById<View>(R.id.tarjetaConstructor).performClick()
        pantalla = Robolectric.buildActivity(ConstructorActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
    }

    private fun tocar(id: Int) = pantalla.requireViewById<View>(id).performClick()
    private fun escribir(id: Int, texto: String) = pantalla.requireViewById<EditText>(id).setText(texto)
    private fun texto(id: Int) = pantalla.requireViewById<TextView>(id).text.toString()

    /** Textos que dibuja el diagrama al terminar su animación. */
    private fun textosDiagrama(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val v = pantalla.requireViewById<DiagramaAntenaView>(R.id.diagrama)
        val lienzo = Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888))
        v.draw(lienzo)
        val sombra = Shadow.extract<ShadowLegacyCanvas>(lienzo)
        return (0 until sombra.textHistoryCount).map { sombra.getDrawnTextEvent(it).text }
    }

    /** Nombres de las tarjetas de materiales que muestra la lista. */
    private fun materiales(): List<String> {
        val lista = pantalla.requireViewById<RecyclerView>(R.id.listaMateriales)
        lista.measure(0, 0); lista.layout(0, 0, 4000, 1000)
        return (0 until lista.childCount).map { lista.getChildAt(it).requireViewById<TextView>(R.id.txtNombre).text.toString() }
    }

    @Test
    fun cadaTipoCalculaDibujaYListaMateriales() {
        // La banda actual sale de la celda LTE registrada (EARFCN 1300 = banda 3, 1800 MHz).
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setAllCellInfo(listOf(
            CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setEarfcn(1300).build()).build()))
        abrirDesdeMenu()

        tocar(R.id.btnUsarBandaActual)
        assertEquals("1800", texto(R.id.campoFrecuencia))
        tocar(R.id.btnCalcular)
        // Banda ancha: discos de 7 a 11 cm a 850 MHz, escalados por 850/1800; eje 4 + 4·2.1 + 10.
        assertTrue(textosDiagrama().containsAll(listOf("3.3 cm", "5.2 cm", "22 cm")))
        assertEquals(listOf("Discos de metal", "Eje o varilla", "Separadores", "Cable coaxial"), materiales())
        tocar(R.id.btnMasDiscos)
        tocar(R.id.btnDiscoSintoniaExacta)
        // Sintonía exacta: los 6 discos de 0.525 λ.
        assertEquals(6, textosDiagrama().count { it == "8.7 cm" })
        assertTrue(texto(R.id.txtGuia).contains("TODOS miden igual"))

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
        tocar(R.id.btnCalcularCable)
        assertTrue(texto(R.id.txtResultadoCable).startsWith("Pérdida en 10m de RG-58 (delgado): 5.4 dB"))
    }

    @Test
    fun rechazaFrecuenciaDiametroYLargoNoValidos() {
        abrirDesdeMenu()
        // Sin permisos de teléfono no hay lectura de la banda.
        tocar(R.id.btnUsarBandaActual)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo leer tu banda real"))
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
        assertEquals("Elige el tipo de antena para ver el plano", textosDiagrama().single())
        tocar(R.id.btnCalcularCable)
        assertEquals("Escribe el largo real del cable en metros", ShadowToast.getTextOfLatestToast())
    }
}
