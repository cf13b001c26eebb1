package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema

import kotlin.math.cos
import kotlin.math.sin

/**
 * Medidor analógico de la señal móvil: un arco de -120 a -50 dBm con las
 * zonas mala/media/buena en los colores del tema y una aguja en la última
 * lectura, con el número debajo. Dibuja directamente en el Canvas.
 */
class MedidorSenalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    companion object {
        // Arco de 180°, de izquierda (-120 dBm) a derecha (-50 dBm).
        private const val DBM_MIN = -120
        private const val DBM_MAX = -50
        private const val ANGULO_INICIO = 180f
        private const val ANGULO_BARRIDO = 180f
        // Mismos cortes que el monitor: -85 y más es buena, hasta -100 media, debajo mala.
        private const val CORTE_MEDIA = -100
        private const val CORTE_BUENA = -85
        private val ETIQUETAS = listOf(DBM_MIN, CORTE_MEDIA, CORTE_BUENA, DBM_MAX)
    }

    /** Null mientras no haya lectura con dBm: la aguja queda al inicio y el número es "—". */
    private var dbmActual: Int? = null

    private val paintZona = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 18f; strokeCap = Paint.Cap.BUTT
    }
    private val paintEtiqueta = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acTextDim); textSize = 22f; textAlign = Paint.Align.CENTER
    }
    private val paintAguja = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 6f; strokeCap = Paint.Cap.ROUND
        color = context.colorTema(R.attr.acText)
    }
    private val paintCentro = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = context.colorTema(R.attr.acText)
    }
    private val paintNumero = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER; isFakeBoldText = true
    }
    private val colorBuena = context.colorTema(R.attr.acSenalBuena)
    private val colorMedia = context.colorTema(R.attr.acSenalMedia)
    private val colorMala = context.colorTema(R.attr.acSenalMala)
    private val colorSinDato = context.colorTema(R.attr.acTextDim)

    fun actualizar(dbm: Int?) {
        // A null reading keeps the meter visible but shows no value.
        dbmActual = dbm
        invalidate()
    }

    /** Fraction of the arc for a dBm value, clamped: -120 or weaker is 0, -50 or stronger is 1. */
    private fun fraccion(dbm: Int): Float =
        ((dbm - DBM_MIN).toFloat() / (DBM_MAX - DBM_MIN)).coerceIn(0f, 1f)

    private fun colorDe(dbm: Int?): Int = when {
        dbm == null -> colorSinDato
        dbm >= CORTE_BUENA -> colorBuena
        dbm >= CORTE_MEDIA -> colorMedia
        else -> colorMala
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The pivot sits low in the view so the half circle and the number below it both fit.
        val cx = width / 2f
        val cy = height * 0.68f
        val radio = minOf(width / 2f - 40f, cy - 30f)
        if (radio <= 0f) return
        val rect = RectF(cx - radio, cy - radio, cx + radio, cy + radio)

        // Zonas de color: mala, media y buena, cada una en su tramo del arco.
        val tramos = listOf(
            Triple(DBM_MIN, CORTE_MEDIA, colorMala),
            Triple(CORTE_MEDIA, CORTE_BUENA, colorMedia),
            Triple(CORTE_BUENA, DBM_MAX, colorBuena)
        )
        for ((desde, hasta, color) in tramos) {
            paintZona.color = color
            val inicio = ANGULO_INICIO + ANGULO_BARRIDO * fraccion(desde)
            canvas.drawArc(rect, inicio, ANGULO_BARRIDO * (fraccion(hasta) - fraccion(desde)), false, paintZona)
        }

        // Etiquetas fuera del arco, en los cortes y los extremos.
        for (v in ETIQUETAS) {
            val ang = Math.toRadians((ANGULO_INICIO + ANGULO_BARRIDO * fraccion(v)).toDouble())
            val r = radio + 26f
            canvas.drawText("$v", cx + r * cos(ang).toFloat(), cy + r * sin(ang).toFloat() + 8f, paintEtiqueta)
        }

        // Aguja: sin lectura se queda en el inicio (-120).
        val dbm = dbmActual
        val f = if (dbm == null) 0f else fraccion(dbm)
        val angAguja = Math.toRadians((ANGULO_INICIO + ANGULO_BARRIDO * f).toDouble())
        val rAguja = radio - 24f
        canvas.drawLine(cx, cy, cx + rAguja * cos(angAguja).toFloat(), cy + rAguja * sin(angAguja).toFloat(), paintAguja)
        canvas.drawCircle(cx, cy, 10f, paintCentro)

        // Número debajo del eje, en el color de la calidad.
        paintNumero.color = colorDe(dbm)
        paintNumero.textSize = radio * 0.28f
        canvas.drawText(if (dbm == null) "— dBm" else "$dbm dBm", cx, cy + radio * 0.32f + 10f, paintNumero)
    }
}
