/*
 * The first test reaches BaseReceptoraActivity through ConstructorActivity's Base button, checks
 * the toast for empty input, then enters a 15.5 × 7.2 cm phone and checks the text result and the
 * labels drawn in the front and cut views. The second test renders the diagram into a bitmap with
 * native graphics and counts tube-colored pixels on each side of the front view's axis.
 */
package com.zenlarix.antenacuba.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema
import com.zenlarix.antenacuba.textosDibujados
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class BaseReceptoraActivityTest {

    /** Desde el botón "Base" del constructor: medidas para el teléfono, vista de frente y de corte. */
    @Test
    fun calculaLaBaseYLaDibujaDeFrenteYEnCorte() {
        val constructor = Robolectric.buildActivity(ConstructorActivity::class.java).setup().get()
        constructor.requireViewById<View>(R.id.btnAbrirBase).performClick()
        // The Base screen is built from the intent the button started, so any extras it carries
        // reach the screen.
        val base = Robolectric.buildActivity(BaseReceptoraActivity::class.java, shadowOf(constructor).nextStartedActivity).setup().get()
        val calcular = base.requireViewById<View>(R.id.btnCalcularBase)
        calcular.performClick()
        assertEquals("Escribe el alto y el ancho reales de tu teléfono en cm", ShadowToast.getTextOfLatestToast())

        base.requireViewById<EditText>(R.id.campoAltoTelefono).setText("15.5")
        base.requireViewById<EditText>(R.id.campoAnchoTelefono).setText("7.2")
        calcular.performClick()
        // For 15.5 × 7.2 cm the expected result is a 9.2 cm diameter, an 18 cm tall tube, a 5 × 5
        // cm plate and four resting heights in 2 cm steps.
        assertEquals(
            "Diámetro del tubo/base: 9.2 cm\nAlto del tubo: 18 cm\nPlaca receptora: 5 × 5 cm\n\n" +
                "Alturas para probar dónde apoyar el teléfono: 0cm, 2cm, 4cm, 6cm",
            base.requireViewById<TextView>(R.id.txtResultadoBase).text.toString()
        )
        val diagrama = base.requireViewById<ViewGroup>(R.id.contenedorDiagramaBase).getChildAt(0)
        assertTrue(textosDibujados(diagrama).containsAll(listOf("VISTA DE FRENTE", "VISTA SUPERIOR", "Ø 9.2 cm")))
        val verCorte = base.requireViewById<TextView>(R.id.btnVerCorte)
        // The toggle relabels itself with the way back, and the same diagram view now draws the
        // cut-view labels.
        verCorte.performClick()
        assertEquals("\ud83d\udd04  Ver de frente y superior", verCorte.text.toString())
        assertTrue(textosDibujados(diagrama).containsAll(listOf("VISTA DE CORTE (por dentro)", "Placa receptora: 5 × 5 cm")))
    }

    /** El tubo de la vista de frente sale relleno entero: tanto a la izquierda como a la derecha de su eje. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun elTuboDeFrenteSaleRellenoSimetrico() {
        // Native graphics mode is used so that draw really paints pixels into the bitmap that is
        // checked below.
        val base = Robolectric.buildActivity(BaseReceptoraActivity::class.java).setup().get()
        base.requireViewById<EditText>(R.id.campoAltoTelefono).setText("15.5")
        base.requireViewById<EditText>(R.id.campoAnchoTelefono).setText("7.2")
        base.requireViewById<View>(R.id.btnCalcularBase).performClick()
        // Lets layout finish so the diagram has a non-zero size before a bitmap of that size is
        // created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val diagrama = base.requireViewById<ViewGroup>(R.id.contenedorDiagramaBase).getChildAt(0)
        val imagen = Bitmap.createBitmap(diagrama.width, diagrama.height, Bitmap.Config.ARGB_8888)
        diagrama.draw(Canvas(imagen))
        // La vista de frente ocupa la mitad izquierda, con el eje del tubo en su centro; la leyenda queda abajo.
        val colorTubo = colorTema(base, R.attr.acSurfaceAlta)
        // The front view fills the left half, with its center at a quarter of the width; e.g. at
        // 1000 px wide the axis is 250, the left range is 0–249 and the right range is 250–499.
        val eje = diagrama.width / 4
        // Only the top 84% of rows is scanned, which keeps the legend out of the count.
        val filas = 0 until (diagrama.height * 0.84f).toInt()
        fun pixelesDeTubo(columnas: IntRange) = filas.sumOf { y -> columnas.count { imagen.getPixel(it, y) == colorTubo } }
        val izquierda = pixelesDeTubo(0 until eje)
        val derecha = pixelesDeTubo(eje until 2 * eje)
        // Passes if any tube pixels were found and the sides differ by less than a twentieth of
        // the left count; e.g. 2000 on the left allows a gap of at most 99.
        assertTrue("$izquierda / $derecha", izquierda > 0 && abs(izquierda - derecha) < izquierda / 20)
    }
}
