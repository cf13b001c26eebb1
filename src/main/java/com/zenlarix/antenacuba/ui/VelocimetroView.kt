/*
 * Draws a round speed gauge: a 270° arc covering 0.1 to 300 Mbps on a log scale, with ticks and
 * labels at 0.1, 1, 10 and 100, a needle and a central readout. actualizar stores the speed,
 * raising negatives to 0, and the needle colour; limpiar resets the speed. Both call invalidate so
 * onDraw repaints. fraccionLog maps a speed to a 0..1 position on the arc, and onDraw turns that
 * position into an angle clockwise from 135°, because canvas y grows downward.
 */
package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema

import kotlin.math.cos
import kotlin.math.log10
import kotlin.math.sin

class VelocimetroView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    companion object {
        // Arco de 270°, de 0.1 a 300 Mbps, en escala logarítmica (base 10).
        private const val MBPS_MIN = 0.1f
        private const val MBPS_MAX = 300f
        /**
         * Angles are measured from +x, with y pointing down, so 135° is lower-left and 135° + 270°
         * = 405° is lower-right.
         */
        private const val ANGULO_INICIO = 135f   // abajo-izquierda
        private const val ANGULO_BARRIDO = 270f  // hasta abajo-derecha
        private val ETIQUETAS = listOf(0.1f, 1f, 10f, 100f)
    }

    private var mbpsActual = 0f
    private var colorAguja = context.colorTema(R.attr.acPrimary)

    private val paintTick = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = context.colorTema(R.attr.acBorde)
    }
    private val paintEtiqueta = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acTextDim)
        textSize = 24f
        textAlign = Paint.Align.CENTER
    }
    private val paintAguja = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        strokeCap = Paint.Cap.ROUND
        alpha = 165
    }
    private val paintCentro = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val paintNumero = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acText)
        textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }
    private val paintUnidad = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acTextDim)
        textAlign = Paint.Align.CENTER
    }

    fun actualizar(mbps: Float, colorDireccion: Int) {
        mbpsActual = mbps.coerceAtLeast(0f)
        colorAguja = colorDireccion
        // The readout number takes the same colour as the needle.
        paintNumero.color = colorDireccion
        invalidate()
    }

    /**
     * Keeps the last needle colour; only the value drops back to 0.
     */
    fun limpiar() {
        mbpsActual = 0f
        invalidate()
    }

    /**
     * Examples: 1 Mbps gives log10(10) / log10(3000) ≈ 0.288, 10 gives ≈ 0.575 and 100 gives ≈
     * 0.863. Any value at or below 0.1 gives 0.
     */
    private fun fraccionLog(mbps: Float): Float {
        val v = mbps.coerceIn(MBPS_MIN, MBPS_MAX)
        val num = log10(v / MBPS_MIN)
        val den = log10(MBPS_MAX / MBPS_MIN)
        return (num / den).coerceIn(0f, 1f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The 56 px margin leaves room for labels placed 30 px outside the arc.
        val radio = minOf(width, height) / 2f - 56f

        // Etiquetas/ticks en 0.1, 1, 10 y 100.
        for (v in ETIQUETAS) {
            val f = fraccionLog(v)
            val ang = Math.toRadians((ANGULO_INICIO + ANGULO_BARRIDO * f).toDouble())
            // Ticks run from 18 px inside the radius to 6 px outside it.
            val r1 = radio - 18f
            val x1 = cx + r1 * cos(ang).toFloat()
            val y1 = cy + r1 * sin(ang).toFloat()
            val r2 = radio + 6f
            val x2 = cx + r2 * cos(ang).toFloat()
            val y2 = cy + r2 * sin(ang).toFloat()
            canvas.drawLine(x1, y1, x2, y2, paintTick)
            val tx = cx + (radio + 30f) * cos(ang).toFloat()
            // The +8 lowers the baseline so the label sits roughly centred on its point.
            val ty = cy + (radio + 30f) * sin(ang).toFloat() + 8f
            // 0.1 is the only label below 1; the others print as whole numbers.
            val etiqueta = if (v < 1f) "0.1" else v.toInt().toString()
            canvas.drawText(etiqueta, tx, ty, paintEtiqueta)
        }

        // La aguja y el número usan el color recibido en [actualizar].
        val f = fraccionLog(mbpsActual)
        // Example: 1 Mbps gives 135 + 270 × 0.288 ≈ 213°.
        val angAguja = Math.toRadians((ANGULO_INICIO + ANGULO_BARRIDO * f).toDouble())
        val rAguja = radio - 34f
        val xAguja = cx + rAguja * cos(angAguja).toFloat()
        val yAguja = cy + rAguja * sin(angAguja).toFloat()
        paintAguja.color = colorAguja
        // Setting a colour replaces its alpha, so 165 is applied again afterwards.
        paintAguja.alpha = 165
        canvas.drawLine(cx, cy, xAguja, yAguja, paintAguja)
        paintCentro.color = colorAguja
        canvas.drawCircle(cx, cy, 10f, paintCentro)

        // Número grande sobre el centro, con la unidad debajo.
        paintNumero.textSize = radio * 0.42f
        // Values below 10 show one decimal (4.26 shows as "4.3"), and larger values are rounded to
        // whole numbers (12.6 shows as "13").
        val texto = if (mbpsActual >= 10f) "%.0f".format(mbpsActual) else "%.1f".format(mbpsActual)
        // The number and the "Mbps" unit both sit above the needle's pivot, with the unit closer
        // to it.
        canvas.drawText(texto, cx, cy - radio * 0.32f, paintNumero)
        paintUnidad.textSize = radio * 0.14f
        canvas.drawText("Mbps", cx, cy - radio * 0.12f, paintUnidad)
    }
}
