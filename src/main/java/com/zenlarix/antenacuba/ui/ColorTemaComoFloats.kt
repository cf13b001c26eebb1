package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Color
import com.zenlarix.antenacuba.tema.colorTema

/** Convierte uno de los colores del tema activo al formato que OpenGL
 * necesita (0.0 a 1.0, no 0 a 255 como los colores de Android). */
internal fun colorTemaComoFloats(context: Context, attrRes: Int, alfa: Float = 1f): FloatArray {
    val color = context.colorTema(attrRes)
    // Each channel maps 0–255 to 0.0–1.0; for example 255 becomes 1.0 and 128 about 0.502. The
    // color's own alpha is ignored in favor of alfa.
    return floatArrayOf(
        Color.red(color) / 255f,
        Color.green(color) / 255f,
        Color.blue(color) / 255f,
        alfa
    )
}
