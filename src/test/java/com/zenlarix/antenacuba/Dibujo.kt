package com.zenlarix.antenacuba

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import java.time.Duration

/**
 * Deja terminar las animaciones de [vista], la dibuja en un lienzo de su tamaño y devuelve los
 * textos que pintó, en orden (el lienzo LEGACY de Robolectric los anota).
 */
fun textosDibujados(vista: View): List<String> {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val lienzo = Canvas(Bitmap.createBitmap(vista.width, vista.height, Bitmap.Config.ARGB_8888))
    vista.draw(lienzo)
    val sombra = Shadow.extract<ShadowLegacyCanvas>(lienzo)
    return (0 until sombra.textHistoryCount).map { sombra.getDrawnTextEvent(it).text }
}
