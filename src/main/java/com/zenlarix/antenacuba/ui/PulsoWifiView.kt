package com.zenlarix.antenacuba.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema
import kotlin.math.abs
import kotlin.math.min
import kotlin.ranges.coerceIn

/**
 * Isotipo de Wi-Fi que late con cada llamada a [pulsar].
 * Cada pulso enciende las olas de adentro hacia afuera, escalonadas en el tiempo.
 */
class PulsoWifiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val colorAcento = colorTema(context, R.attr.acAcento2)

    private val paintAnillo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
        color = colorAcento
    }
    private val paintCentro = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colorAcento
    }

    /**
     * At 0, the inner wave rests at alpha 112 and the others at 55. After a pulse ends at 1, the
     * outer wave stays at 112.
     */
    private var progreso = 0f
    private var animador: ValueAnimator? = null

    fun pulsar() {
        animador?.cancel()
        animador = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1_100L
            // Being linear, each peak lands at a fixed share of 1100ms: 220, 550 and 880ms.
            interpolator = LinearInterpolator()
            addUpdateListener {
                progreso = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * Opacidad de una ola según qué tan cerca esté el frente del pulso de [pico].
     * Va de 55 a 255.
     */
    private fun brilloEnPico(progreso: Float, pico: Float, anchoPico: Float): Int {
        // At progreso 0.36 and pico 0.5, cercania is 1 - 0.14/0.28 = 0.5, giving alpha 155. A
        // distance of anchoPico or more gives the floor of 55.
        val cercania = (1f - abs(progreso - pico) / anchoPico).coerceIn(0f, 1f)
        return (55 + cercania * 200).toInt().coerceIn(0, 255)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radioMax = min(width, height) / 2f - 4f

        canvas.drawCircle(cx, cy, radioMax * 0.20f, paintCentro)

        val radios = floatArrayOf(radioMax * 0.50f, radioMax * 0.72f, radioMax * 0.94f)
        // Orden de pico: la ola más chica llega primero (0.20) y la de afuera va detrás (0.80).
        val picos = floatArrayOf(0.20f, 0.50f, 0.80f)
        // This is narrower than the 0.30 peak spacing but overlaps. At 0.35, waves one and two
        // both show alpha 147.
        val anchoPico = 0.28f

        // The bound must match the three entries in radios and picos.
        for (i in 0..2) {
            paintAnillo.alpha = brilloEnPico(progreso, picos[i], anchoPico)
            canvas.drawCircle(cx, cy, radios[i], paintAnillo)
        }
    }
}
