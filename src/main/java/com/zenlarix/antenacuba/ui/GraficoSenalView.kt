/*
 * Keeps a rolling history of signal readings and draws it as a line chart, scaled to the current
 * minimum and maximum, with the area under the line filled. Callers add readings with
 * agregarLectura or clear them with limpiar, and both ask for a redraw. onDraw rebuilds both paths
 * from the history on every pass and shows a centred waiting message while fewer than two readings
 * exist.
 */
package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema
import kotlin.collections.ArrayDeque
import kotlin.ranges.coerceAtLeast

/**
 * Gráfico de las últimas lecturas de señal (dBm): una línea con el área
 * rellena debajo y un punto en la última lectura, con colores del tema.
 * Dibuja directamente en el Canvas.
 */
class GraficoSenalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Holds readings oldest first and never more than maximoPuntos of them.
     */
    private val historial = ArrayDeque<Int>()
    private val maximoPuntos = 24

    private val paintLinea = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
        color = colorTema(context, R.attr.acPrimary)
    }
    private val paintRelleno = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = colorTema(context, R.attr.acPrimary); alpha = 35
    }
    private val paintPunto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = colorTema(context, R.attr.acAmbar)
    }
    private val paintTexto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acTextDim); textSize = 22f
    }
    private val paintVacio = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acTextDim); textSize = 26f; textAlign = Paint.Align.CENTER
    }

    /**
     * A null reading is not stored but still causes a redraw. When the 25th reading arrives, the
     * oldest is dropped, so the chart always shows the latest 24.
     */
    fun agregarLectura(dbm: Int?) {
        if (dbm != null) {
            historial.addLast(dbm)
            if (historial.size > maximoPuntos) historial.removeFirst()
        }
        invalidate()
    }

    fun limpiar() { historial.clear(); invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (historial.size < 2) {
            canvas.drawText("Esperando lecturas…", width / 2f, height / 2f, paintVacio)
            return
        }

        val min = historial.min().toFloat()
        val max = historial.max().toFloat()
        // A span of at least 4 dBm stops a flat series from dividing by zero. For example, if
        // every reading is -80, then rango is 4 and every point sits on the bottom edge y1.
        val rango = (max - min).coerceAtLeast(4f)
        val bordeIzq = 24f; val bordeDer = 24f; val bordeArriba = 24f; val bordeAbajo = 24f
        val x0 = bordeIzq
        val x1 = width - bordeDer
        val ancho = x1 - x0
        val y0 = bordeArriba
        val y1 = height - bordeAbajo
        val altoUtil = y1 - y0
        // The n points split the width into n - 1 gaps, so 24 points give 23 steps of ancho / 23.
        val stepX = if (historial.size > 1) ancho / (historial.size - 1) else 0f

        // Higher dBm plots higher on screen. min maps to y1, and max maps to y0 unless the range
        // was widened to 4.
        fun yPixel(v: Int): Float = y1 - ((v - min) / rango * altoUtil)

        val pathLinea = Path()
        val pathRelleno = Path()
        var i = 0
        for (v in historial) {
            val x = x0 + i * stepX
            val yi = yPixel(v)
            if (i == 0) {
                pathLinea.moveTo(x, yi)
                // The fill starts at the bottom edge and climbs to the first point. It later
                // returns to the bottom at xUltimo, so close() encloses the area under the curve.
                pathRelleno.moveTo(x, y1)
                pathRelleno.lineTo(x, yi)
            } else {
                pathLinea.lineTo(x, yi)
                pathRelleno.lineTo(x, yi)
            }
            i++
        }
        val xUltimo = x0 + (historial.size - 1) * stepX
        pathRelleno.lineTo(xUltimo, y1)
        pathRelleno.close()

        // The fill is drawn first so that the line and the last-reading dot stay visible on top of
        // it.
        canvas.drawPath(pathRelleno, paintRelleno)
        canvas.drawPath(pathLinea, paintLinea)
        canvas.drawCircle(xUltimo, yPixel(historial.last()), 8f, paintPunto)

        // Etiquetas de extremos (máximo arriba, mínimo abajo).
        canvas.drawText("${max.toInt()}", x0, y0 + 4f, paintTexto)
        // The minimum label uses y1 as its text baseline, so it sits just above the bottom margin.
        canvas.drawText("${min.toInt()}", x0, y1, paintTexto)
    }
}
