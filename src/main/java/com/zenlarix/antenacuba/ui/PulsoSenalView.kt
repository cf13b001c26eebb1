/*
 * Draws a filled center dot and a ring that grows and fades over 900 ms after each pulsar call;
 * the animator updates progreso and invalidates, and onDraw derives the ring's radius and alpha
 * from it.
 */
package com.zenlarix.antenacuba.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema
import kotlin.math.min
import kotlin.ranges.coerceIn

/**
 * Punto que late: cada llamada a [pulsar] dibuja un anillo que se expande y se desvanece.
 */
class PulsoSenalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val paintAnillo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = colorTema(context, R.attr.acPrimary)
    }
    private val paintCentro = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colorTema(context, R.attr.acPrimary)
    }

    /**
     * Starts at 1 so the ring is invisible (alpha 0) before any pulse.
     */
    private var progreso = 1f
    private var animador: ValueAnimator? = null

    fun pulsar() {
        // Cancelling restarts from 0 on overlapping calls rather than leaving two animators
        // writing progreso.
        animador?.cancel()
        animador = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 900L
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                progreso = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The 4 px inset keeps the stroked ring inside the view; a 100x60 view gives 26.
        val radioMax = min(width, height) / 2f - 4f
        canvas.drawCircle(cx, cy, radioMax * 0.22f, paintCentro)
        // The ring spans 30% to 100% of radioMax while its alpha falls from 255 to 0.
        val radioAnillo = radioMax * (0.3f + 0.7f * progreso)
        paintAnillo.alpha = ((1f - progreso) * 255).toInt().coerceIn(0, 255)
        canvas.drawCircle(cx, cy, radioAnillo, paintAnillo)
    }
}
