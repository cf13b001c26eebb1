/*
 * Stateless helpers draw technical annotations onto a caller's Canvas: dimension lines with end
 * ticks, leader lines with labels, and a two-column colour legend. Each drawing function builds
 * its Paints from paintCota, paintTextoCota and paintEtiquetaParte, so callers pass only colours
 * and coordinates. Because each paint is newly built, a caller can change it, as DiagramaBaseView
 * does with strokeWidth. All offsets and sizes are raw pixels.
 */
package com.zenlarix.antenacuba.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * Herramientas de dibujo técnico: cotas con marcas en los extremos, etiquetas con
 * líneas de referencia (callouts) y leyendas. Paints nuevos en cada llamada.
 */
object EsquemaTecnicoUtil {

    fun paintCota(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color; style = Paint.Style.STROKE; strokeWidth = 2f
    }

    fun paintTextoCota(color: Int, tamano: Float = 20f) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color; textSize = tamano; textAlign = Paint.Align.CENTER
    }

    fun paintEtiquetaParte(color: Int, tamano: Float = 18f) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color; textSize = tamano; textAlign = Paint.Align.LEFT
    }

    /** Cota horizontal con marcas en los extremos. */
    fun cotaHorizontal(
        canvas: Canvas, x1: Float, x2: Float, y: Float,
        texto: String, colorLinea: Int, colorTexto: Int
    ) {
        val p = paintCota(colorLinea)
        canvas.drawLine(x1, y, x2, y, p)
        canvas.drawLine(x1, y - 5f, x1, y + 5f, p)
        canvas.drawLine(x2, y - 5f, x2, y + 5f, p)
        // The centred text sits 8 px above the line, and the end ticks extend 5 px to each side.
        canvas.drawText(texto, (x1 + x2) / 2f, y - 8f, paintTextoCota(colorTexto))
    }

    /** Cota vertical con marcas en los extremos (texto rotado). */
    fun cotaVertical(
        canvas: Canvas, x: Float, y1: Float, y2: Float,
        texto: String, colorLinea: Int, colorTexto: Int
    ) {
        val p = paintCota(colorLinea)
        canvas.drawLine(x, y1, x, y2, p)
        canvas.drawLine(x - 5f, y1, x + 5f, y1, p)
        canvas.drawLine(x - 5f, y2, x + 5f, y2, p)
        // Saving and restoring the canvas keeps the rotation from affecting anything drawn
        // afterwards.
        canvas.save()
        // Rotating -90° about a point 10 px left of the line makes the text read bottom to top,
        // centred on the span.
        canvas.rotate(-90f, x - 10f, (y1 + y2) / 2f)
        canvas.drawText(texto, x - 10f, (y1 + y2) / 2f, paintTextoCota(colorTexto))
        canvas.restore()
    }

    /** Línea de referencia + etiqueta (estilo plano técnico). */
    fun callout(
        canvas: Canvas, xDesde: Float, yDesde: Float,
        xHasta: Float, yHasta: Float, texto: String, color: Int
    ) {
        val p = paintCota(color).apply { strokeWidth = 1.5f }
        canvas.drawLine(xDesde, yDesde, xHasta, yHasta, p)
        canvas.drawCircle(xDesde, yDesde, 3f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL })
        // The label goes on the side the leader points to. For example, xDesde 200 and xHasta 150
        // put right-aligned text ending at x 144.
        val alineaIzq = xHasta < xDesde
        val txtX = if (alineaIzq) xHasta - 6f else xHasta + 6f
        val pTxt = paintEtiquetaParte(color).apply {
            textAlign = if (alineaIzq) Paint.Align.RIGHT else Paint.Align.LEFT
        }
        // The +5 px baseline offset roughly centres the text vertically on the leader's end point.
        canvas.drawText(texto, txtX, yHasta + 5f, pTxt)
    }

    /** Leyenda de colores en dos columnas, dentro del rectángulo dado. */
    fun dibujarLeyenda(
        canvas: Canvas, rect: RectF, items: List<ItemLeyenda>, colorTexto: Int
    ) {
        val mitad = rect.width() / 2f
        items.forEachIndexed { i, item ->
            val col = i % 2; val fila = i / 2
            val x = rect.left + col * mitad
            val y = rect.top + fila * 26f
            val pMuestra = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = item.color; style = Paint.Style.FILL
            }
            canvas.drawRect(x, y + 4f, x + 14f, y + 18f, pMuestra)
            canvas.drawText(item.etiqueta, x + 20f, y + 16f, paintEtiquetaParte(colorTexto, 15f))
        }
    }

    /**
     * Pairs a swatch colour with its legend text.
     */
    data class ItemLeyenda(val color: Int, val etiqueta: String)
}
