package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * "Ola de transferencia": una fila horizontal de barras que se desplazan a la
 * izquierda al entrar cada nueva muestra de velocidad. No hay animación
 * continua, solo un `invalidate()` por muestra.
 */
class OlaTransferenciaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val muestras = ArrayDeque<Float>()
    /**
     * This is a fixed number of slots: the width is always split by 36, so bars keep their width
     * while the queue is filling.
     */
    private val maximoMuestras = 36
    private val paintBarra = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val paintBase = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#1A2E2B"); style = Paint.Style.FILL }
    private var colorBarra: Int = Color.parseColor("#00BCD4")

    /** Agrega una muestra de velocidad (MB/s) y fija el color de las barras
     *  según la dirección del tráfico. */
    fun agregarMuestra(mbps: Float, colorDireccion: Int) {
        // One color serves all bars, so the direction of the latest sample recolors the whole row.
        colorBarra = colorDireccion
        muestras.addLast(mbps)
        // The oldest samples are dropped first, which keeps at most 36 in the queue.
        while (muestras.size > maximoMuestras) muestras.removeFirst()
        invalidate()
    }

    fun limpiar() { muestras.clear(); invalidate() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Linea base sutil; tambien sirve de referencia visual cuando
        // todavia no hay muestras.
        canvas.drawRoundRect(0f, height - 4f, width.toFloat(), height.toFloat(), 2f, 2f, paintBase)
        if (muestras.isEmpty()) return

        // The scale is the peak plus 15% headroom, never below 0.5 MB/s. A 2 MB/s peak gives 2.3,
        // so the tallest bar is about 87% of the height. Samples all at 0.1 give 0.575, not a
        // full-height bar.
        val maximo = (muestras.maxOrNull() ?: 1f).coerceAtLeast(0.5f) * 1.15f
        val anchoPorMuestra = width.toFloat() / maximoMuestras
        paintBarra.color = colorBarra

        // Each bar is clamped to 4–100% of the height, so zero samples still draw a stub.
        muestras.forEachIndexed { i, valor ->
            val proporcion = (valor / maximo).coerceIn(0.04f, 1f)
            val alto = height * proporcion
            // Las muestras mas recientes quedan a la derecha.
            val xColumna = width - (muestras.size - i) * anchoPorMuestra
            canvas.drawRoundRect(
                xColumna + 0.15f * anchoPorMuestra, height - alto,
                xColumna + 0.85f * anchoPorMuestra, height.toFloat(),
                6f, 6f, paintBarra
            )
        }
    }
}
