/*
 * Starts the stub servers, opens the manifest's launcher activity and follows at most one screen
 * it starts, then waits a few more seconds before dumping the visible texts and a PNG of the
 * screen that remains. Robolectric never opens started activities by itself, so the hop is done by
 * hand with `abrir`. Text collection and the capture both read the same decor view after that
 * wait.
 */
package com.zenlarix.antenacuba

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.Servidores

/**
 * El arranque del README (no es una prueba): abre la actividad lanzadora del manifiesto como un
 * usuario, deja que decida su licencia de verdad, imprime los textos de la pantalla que queda y
 * guarda una captura en target/arranque.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ArranqueApp {

    @Test
    fun arrancar() {
        Servidores.iniciar()
        val app = RuntimeEnvironment.getApplication()
        val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var pantalla: Activity = abrir(lanzador)
        // Up to 20 seconds pass until the launcher either starts another screen or fills its own
        // content. A license check that resolves in place stops the wait without a hop.
        esperarHasta { shadowOf(pantalla).peekNextStartedActivity() != null || contenido(pantalla).childCount > 0 }
        shadowOf(pantalla).nextStartedActivity?.let { pantalla = abrir(it) }
        // The condition is never true, so this always runs the full 3 seconds, idling the main
        // looper so background work can land on screen.
        esperarHasta(3) { false }
        println("== ${pantalla.javaClass.simpleName}")
        textos(pantalla.window.decorView).forEach(::println)
        val vista = pantalla.window.decorView
        // `createBitmap` throws if the decor view has not been laid out to a nonzero size.
        val captura = Bitmap.createBitmap(vista.width, vista.height, Bitmap.Config.ARGB_8888)
        vista.draw(Canvas(captura))
        // The path is relative to the working directory. Writing fails if `target` does not exist.
        File("target/arranque.png").outputStream().use { captura.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Captura: target/arranque.png")
    }

    private fun abrir(intent: android.content.Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val clase = Class.forName(intent.component!!.className) as Class<Activity>
        // `setup()` drives the activity through create, start, resume and visible, so its layout
        // is ready on return.
        return Robolectric.buildActivity(clase, intent).setup().get()
    }

    private fun contenido(a: Activity): ViewGroup = a.findViewById<ViewGroup>(android.R.id.content)!!

    /**
     * A view that is not visible prunes its whole subtree, so text inside a GONE parent is
     * skipped. Output order is depth-first.
     */
    private fun textos(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { textos(v.getChildAt(it)) }
        else -> emptyList()
    }
}
