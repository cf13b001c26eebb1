package com.zenlarix.antenacuba.ui

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import com.zenlarix.antenacuba.R

/**
 * Vista GLSurfaceView que dibuja en 3D la base (diámetro y altura del tubo),
 * la placa y el teléfono, con los colores del tema activo. Se redibuja de
 * forma continua.
 */
class DiagramaBase3DView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {

    private val renderer: RenderizadorBase3D

    init {
        // Must be called before setRenderer to get an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2)
        // Theme colors are read once here, so a theme change needs a new view. The third color is
        // drawn translucent at alpha 0.55.
        renderer = RenderizadorBase3D(
            colorTemaComoFloats(context, R.attr.acBg),
            colorTemaComoFloats(context, R.attr.acPrimary),
            colorTemaComoFloats(context, R.attr.acAmbar, 0.55f)
        )
        setRenderer(renderer)
        // Only valid after setRenderer; frames are drawn nonstop even when measurements don't
        // change.
        renderMode = RENDERMODE_CONTINUOUSLY
    }

    /** Manda al renderizador las medidas (en cm) de la base a pintar. */
    fun mostrar(
        diametroBaseCm: Double,
        alturaTuboCm: Double,
        placaCm: Double,
        anchoTelefonoCm: Double,
        altoTelefonoCm: Double
    ) {
        renderer.actualizarMedidas(
            diametroBaseCm.toFloat(),
            alturaTuboCm.toFloat(),
            placaCm.toFloat(),
            anchoTelefonoCm.toFloat(),
            altoTelefonoCm.toFloat()
        )
    }
}
