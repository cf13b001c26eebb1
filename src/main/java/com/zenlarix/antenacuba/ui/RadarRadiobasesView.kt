package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.mapa.GeoUtil
import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.tema.colorTema

import kotlin.math.cos
import kotlin.math.sin

/**
 * Radar de radiobases: el usuario en el centro, el norte arriba y cada
 * radiobase en su rumbo real, a una distancia proporcional a la real.
 * La sugerida para apuntar va en dorado, las otras buenas en el color de
 * acento, y la conectada ahora mismo lleva un aro verde alrededor.
 */
class RadarRadiobasesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Una radiobase ya ubicada respecto al usuario. */
    private data class Punto(
        val radiobase: OpenCellIdCliente.Radiobase,
        val rumboGrados: Double,
        val distanciaM: Double
    )

    private var puntos: List<Punto> = emptyList()
    private var sugerida: OpenCellIdCliente.Radiobase? = null
    private var buenas: List<OpenCellIdCliente.Radiobase> = emptyList()
    private var conectada: OpenCellIdCliente.Radiobase? = null

    private val paintAro = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2f; color = context.colorTema(R.attr.acBorde)
    }
    private val paintTexto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acTextDim); textSize = 22f; textAlign = Paint.Align.CENTER
    }
    private val paintNorte = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acText); textSize = 28f
        textAlign = Paint.Align.CENTER; isFakeBoldText = true
    }
    private val paintUsuario = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = context.colorTema(R.attr.acText)
    }
    private val paintPunto = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val paintConectada = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 4f; color = context.colorTema(R.attr.acSenalBuena)
    }
    private val paintEtiqueta = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.colorTema(R.attr.acText); textSize = 20f; textAlign = Paint.Align.CENTER
    }
    private val colorNormal = context.colorTema(R.attr.acPrimary)
    private val colorBuena = context.colorTema(R.attr.acAcento2)
    private val colorSugerida = context.colorTema(R.attr.acAmbar)

    /**
     * Ubica [radiobases] alrededor de ([lat], [lon]) y redibuja. [sugerida],
     * [buenas] y [conectada] solo cambian cómo se marca cada punto.
     */
    fun mostrar(
        lat: Double,
        lon: Double,
        radiobases: List<OpenCellIdCliente.Radiobase>,
        sugerida: OpenCellIdCliente.Radiobase?,
        buenas: List<OpenCellIdCliente.Radiobase>,
        conectada: OpenCellIdCliente.Radiobase?
    ) {
        puntos = radiobases.map { r ->
            Punto(r, GeoUtil.rumboGrados(lat, lon, r.lat, r.lon), GeoUtil.distanciaMetros(lat, lon, r.lat, r.lon))
        }
        this.sugerida = sugerida
        this.buenas = buenas
        this.conectada = conectada
        invalidate()
    }

    fun limpiar() {
        puntos = emptyList()
        sugerida = null
        buenas = emptyList()
        conectada = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The margin leaves room for the N label.
        val radio = minOf(width, height) / 2f - 40f
        if (radio <= 0f) return

        // The outer ring is the farthest base plus 10%, so it never sits on the edge. Under 100 m
        // the scale stays at 100 m so a single close base does not divide by zero.
        val alcanceM = ((puntos.maxOfOrNull { it.distanciaM } ?: 0.0) * 1.1).coerceAtLeast(100.0)

        // Tres aros a 1/3, 2/3 y el total.
        for (i in 1..3) {
            val r = radio * i / 3f
            canvas.drawCircle(cx, cy, r, paintAro)
        }
        canvas.drawLine(cx, cy - radio, cx, cy + radio, paintAro)
        canvas.drawLine(cx - radio, cy, cx + radio, cy, paintAro)
        canvas.drawText("N", cx, cy - radio - 10f, paintNorte)
        canvas.drawCircle(cx, cy, 9f, paintUsuario)

        if (puntos.isEmpty()) {
            canvas.drawText("Busca radiobases para verlas en el radar", cx, cy + radio / 2f, paintTexto)
            return
        }

        // Normal ones first, then the good ones, then the suggested one, so the marked ones are
        // drawn on top.
        val ordenados = puntos.sortedBy { p ->
            when {
                p.radiobase == sugerida -> 2
                p.radiobase in buenas -> 1
                else -> 0
            }
        }
        for (p in ordenados) {
            // 0° is north (up) and angles run clockwise, so y uses -cos as in BrujulaView.
            val ang = Math.toRadians(p.rumboGrados)
            val r = (p.distanciaM / alcanceM * radio).toFloat()
            val x = cx + r * sin(ang).toFloat()
            val y = cy - r * cos(ang).toFloat()
            val esSugerida = p.radiobase == sugerida
            paintPunto.color = when {
                esSugerida -> colorSugerida
                p.radiobase in buenas -> colorBuena
                else -> colorNormal
            }
            val tamano = if (esSugerida) 14f else 10f
            canvas.drawCircle(x, y, tamano, paintPunto)
            if (p.radiobase == conectada) canvas.drawCircle(x, y, tamano + 8f, paintConectada)
            if (esSugerida) canvas.drawText("⭐ ${p.radiobase.radio}", x, y - tamano - 8f, paintEtiqueta)
        }
    }
}
