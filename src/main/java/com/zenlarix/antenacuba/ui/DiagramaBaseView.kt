/*
 * Draws an animated, dimensioned diagram of a cylindrical base, with the user's phone outlined as
 * a size reference. mostrar stores five measurements and runs a 600 ms animator that writes
 * progreso; every size and every staged reveal in onDraw reads that value. alternarVista switches
 * between two layouts: front and top views side by side, or a full-width cutaway. In both layouts
 * onDraw keeps the bottom 16% of the height for a colour legend. Titles, shapes, dashed phone
 * outlines and, once progreso passes 0.9, dimension lines and callouts are drawn through
 * EsquemaTecnicoUtil.
 */
package com.zenlarix.antenacuba.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema

/**
 * Vista técnica con TRES vistas acotadas: frente, corte y superior.
 */
class DiagramaBaseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Stays 0 until mostrar is called. onDraw treats any value <= 0 as "no data" and draws only a
     * prompt, so the front and top views never divide by a zero diameter.
     */
    private var diametroBaseCm = 0.0
    private var alturaTuboCm = 0.0
    private var placaCm = 0.0
    private var anchoTelefonoCm = 0.0
    private var altoTelefonoCm = 0.0
    /**
     * Animation fraction in 0..1, written only by the animator listener. Each drawing step checks
     * its own threshold: 0.5, 0.85 and 0.9 in the front and top views, and 0.4, 0.55, 0.7 and 0.9
     * in the cutaway.
     */
    private var progreso = 0f
    /**
     * false shows front plus top side by side; true shows the cutaway. mostrar never resets it.
     */
    private var vistaCorte = false
    private var animador: ValueAnimator? = null

    private val colorTubo = colorTema(context, R.attr.acSurfaceAlta)
    private val colorTuboBorde = colorTema(context, R.attr.acTextDim)
    private val colorPlacaReceptora = colorTema(context, R.attr.acPrimary)
    /**
     * This is the only colour here not read from a theme attribute.
     */
    private val colorPlacaTierra = Color.parseColor("#9FA8AC")
    private val colorCable = colorTema(context, R.attr.acAmbar)
    private val colorTelefono = colorTema(context, R.attr.acAmbar)
    private val colorTexto = colorTema(context, R.attr.acText)
    private val colorTextoDim = colorTema(context, R.attr.acTextDim)
    private val colorTitulo = colorTema(context, R.attr.acAmbar)

    /**
     * Returns a new Paint on every call. textSize is in raw pixels, so text does not scale with
     * screen density.
     */
    private fun paintTitulo() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTitulo; textSize = 20f; textAlign = Paint.Align.CENTER; isFakeBoldText = true
    }
    private fun paintTextoDim() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTextoDim; textSize = 17f; textAlign = Paint.Align.CENTER
    }

    /**
     * Each call replays the reveal from progreso 0, even when the values are unchanged. It does
     * not call invalidate itself, because the first animator update triggers the redraw.
     */
    fun mostrar(
        diametroBaseCm: Double, alturaTuboCm: Double, placaCm: Double,
        anchoTelefonoCm: Double, altoTelefonoCm: Double
    ) {
        this.diametroBaseCm = diametroBaseCm
        this.alturaTuboCm = alturaTuboCm
        this.placaCm = placaCm
        this.anchoTelefonoCm = anchoTelefonoCm
        this.altoTelefonoCm = altoTelefonoCm
        // Cancels any running animator first, so two animators never write progreso at the same
        // time.
        animador?.cancel()
        animador = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
            // The value is a Float because the animator was built with ofFloat.
            addUpdateListener { progreso = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    /** Alterna entre vista de frente y vista de corte. Devuelve el modo actual. */
    fun alternarVista(): Boolean {
        vistaCorte = !vistaCorte
        invalidate()
        return vistaCorte
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (diametroBaseCm <= 0.0) {
            val txt = "Escribe las medidas de tu teléfono y toca \"Calcular\""
            canvas.drawText(txt, width / 2f, height / 2f, paintTextoDim())
            return
        }
        // For example, height 600 gives margenInf 96, and both views then lay out within
        // altoDibujo 504.
        val margenInf = height * 0.16f   // espacio para la leyenda
        val altoDibujo = height - margenInf

        if (vistaCorte) {
            dibujarVistaCorte(canvas, 0f, width.toFloat(), altoDibujo)
        } else {
            // Front view on the left half, top view on the right. The divider runs from 8% to 90%
            // of altoDibujo.
            val mitad = width / 2f
            dibujarVistaFrente(canvas, 0f, mitad, altoDibujo)
            val divisor = EsquemaTecnicoUtil.paintCota(colorTuboBorde).apply { strokeWidth = 1f }
            canvas.drawLine(mitad, altoDibujo * 0.08f, mitad, altoDibujo * 0.9f, divisor)
            dibujarVistaSuperior(canvas, mitad, width.toFloat(), altoDibujo)
        }
        dibujarLeyenda(canvas, altoDibujo, margenInf)
    }

    private fun dibujarLeyenda(canvas: Canvas, yTop: Float, alturaLeyenda: Float) {
        val items = listOf(
            EsquemaTecnicoUtil.ItemLeyenda(colorTubo, "Tubo/caja (PVC o madera)"),
            EsquemaTecnicoUtil.ItemLeyenda(colorPlacaReceptora, "Placa receptora (metal)"),
            EsquemaTecnicoUtil.ItemLeyenda(colorPlacaTierra, "Placa de tierra (metal)"),
            EsquemaTecnicoUtil.ItemLeyenda(colorCable, "Cable coaxial")
        )
        EsquemaTecnicoUtil.dibujarLeyenda(
            canvas,
            RectF(16f, yTop + 10f, width - 16f, yTop + alturaLeyenda),
            items,
            colorTextoDim
        )
    }

    // ---------- VISTA DE FRENTE ----------
    private fun dibujarVistaFrente(canvas: Canvas, x0: Float, x1: Float, altoDibujo: Float) {
        val cx = (x0 + x1) / 2f
        canvas.drawText("VISTA DE FRENTE", cx, 0.10f * altoDibujo, paintTitulo())
        val anchoUtil = (x1 - x0)

        // Escala para que todo quepa
        val escalaAlto = (0.62f * altoDibujo) / (alturaTuboCm + altoTelefonoCm * 0.5).toFloat()
        val escalaAncho = (anchoUtil * 0.28f) / diametroBaseCm.toFloat()
        val escala = minOf(escalaAlto, escalaAncho)

        // The 0.05 floor keeps the cylinder visible at the first frame, when progreso is still 0.
        val radio = (diametroBaseCm.toFloat() / 2f) * escala * progreso.coerceAtLeast(0.05f)
        val alto = alturaTuboCm.toFloat() * escala * progreso.coerceAtLeast(0.05f)
        // The base line is fixed at 72%, so the tube grows upward from it as progreso rises.
        val baseY = altoDibujo * 0.72f
        val topY = baseY - alto

        dibujarCilindro(canvas, cx, topY, baseY, radio)

        // Teléfono sobre el tubo (referencia de tamaño)
        if (progreso > 0.5f) {
            // Maps progreso 0.5..1 onto 0..1. For example, 0.75 gives 0.5, so the phone is drawn
            // at half size.
            val aparicion = ((progreso - 0.5f) / 0.5f).coerceIn(0f, 1f)
            val anchoTel = anchoTelefonoCm.toFloat() * escala * 0.85f * aparicion
            // Half height matches the half phone height counted in escalaAlto, which keeps the
            // outline inside the drawing area.
            val altoTel = altoTelefonoCm.toFloat() * escala * 0.5f * aparicion
            // The outline's bottom edge sits 12% of its own height above the tube's top line.
            val telY = topY - altoTel * 0.12f
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorTelefono; style = Paint.Style.STROKE; strokeWidth = 2.5f
                pathEffect = DashPathEffect(floatArrayOf(8f, 6f), 0f)
            }
            canvas.drawRoundRect(
                cx - anchoTel / 2, telY - altoTel, cx + anchoTel / 2, telY, 8f, 8f, p
            )
            if (progreso > 0.85f) {
                canvas.drawText(
                    "(tu teléfono, referencia)", cx, telY - altoTel - 8f,
                    EsquemaTecnicoUtil.paintTextoCota(colorTextoDim, 13f)
                )
            }
        }

        // Cotas
        if (progreso > 0.9f) {
            // izq is the tube's left edge; the height dimension sits 34 px to its left.
            val izq = cx - radio
            // The diameter dimension is placed 34 px below the base line.
            EsquemaTecnicoUtil.cotaHorizontal(
                canvas, izq, cx + radio, baseY + 34f,
                "Ø %.1f cm".format(diametroBaseCm), colorTuboBorde, colorTexto
            )
            EsquemaTecnicoUtil.cotaVertical(
                canvas, izq - 34f, topY, baseY,
                "%.0f cm".format(alturaTuboCm), colorTuboBorde, colorTexto
            )
        }
    }

    // ---------- VISTA SUPERIOR ----------
    private fun dibujarVistaSuperior(canvas: Canvas, x0: Float, x1: Float, altoDibujo: Float) {
        val cx = (x0 + x1) / 2f
        canvas.drawText("VISTA SUPERIOR", cx, 0.10f * altoDibujo, paintTitulo())
        val cyDisco = altoDibujo * 0.42f
        // The disc size depends only on the view size, not on diametroBaseCm. The measurements set
        // only the phone's size relative to the disc.
        val radioMax = minOf((x1 - x0) * 0.32f, 0.26f * altoDibujo)
        // Only the disc grows with progreso. The phone outline below grows with aparicion instead.
        val radio = radioMax * progreso.coerceAtLeast(0.05f)

        val paintTubo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTubo; style = Paint.Style.FILL
        }
        canvas.drawCircle(cx, cyDisco, radio, paintTubo)
        // The stroke is drawn after the fill so the rim stays on top.
        val paintBorde = EsquemaTecnicoUtil.paintCota(colorTuboBorde).apply { strokeWidth = 3f }
        canvas.drawCircle(cx, cyDisco, radio, paintBorde)

        // Teléfono visto desde arriba (referencia)
        if (progreso > 0.5f) {
            val aparicion = ((progreso - 0.5f) / 0.5f).coerceIn(0f, 1f)
            // Uses px per cm = diameter in px / diameter in cm. Example: radioMax 100 and a 10 cm
            // base give 20 px/cm, so a 7×15 cm phone becomes 140×300 px at full reveal.
            val anchoTel = anchoTelefonoCm.toFloat() * (radioMax * 2f / diametroBaseCm.toFloat()) * aparicion
            val altoTel = altoTelefonoCm.toFloat() * (radioMax * 2f / diametroBaseCm.toFloat()) * aparicion
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorTelefono; style = Paint.Style.STROKE; strokeWidth = 2.5f
                pathEffect = DashPathEffect(floatArrayOf(8f, 6f), 0f)
            }
            canvas.drawRoundRect(
                cx - anchoTel / 2, cyDisco - altoTel / 2, cx + anchoTel / 2, cyDisco + altoTel / 2,
                6f, 6f, p
            )
        }

        if (progreso > 0.9f) {
            // The dimension sits 30 px below the disc's lower edge.
            EsquemaTecnicoUtil.cotaHorizontal(
                canvas, cx - radio, cx + radio, cyDisco + radio + 30f,
                "Ø %.1f cm".format(diametroBaseCm), colorTuboBorde, colorTexto
            )
        }
    }

    // ---------- VISTA DE CORTE ----------
    private fun dibujarVistaCorte(canvas: Canvas, x0: Float, x1: Float, altoDibujo: Float) {
        val cx = (x0 + x1) / 2f
        canvas.drawText("VISTA DE CORTE (por dentro)", cx, 0.10f * altoDibujo, paintTitulo())

        // A schematic half-width set to 16% of the width, not taken from the measurements. Only
        // placaCm appears in this view, and only as label text.
        val anchoTubo = (x1 - x0) * 0.16f * progreso.coerceAtLeast(0.05f)
        val altoTubo = altoDibujo * 0.62f * progreso.coerceAtLeast(0.05f)
        val baseY = altoDibujo * 0.72f
        val topY = baseY - altoTubo
        val izq = cx - anchoTubo
        val der = cx + anchoTubo

        // Contorno del tubo
        val paintContorno = EsquemaTecnicoUtil.paintCota(colorTuboBorde).apply { strokeWidth = 2.5f }
        canvas.drawRect(izq, topY, der, baseY, paintContorno)

        // Capas internas
        var yCapa = topY
        if (progreso > 0.4f) {
            // The receptor plate is 18% down the tube, and the ground plate below is 45% down. The
            // cable and callouts below recompute the same fractions.
            yCapa = topY + 0.18f * (baseY - topY)
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorPlacaReceptora; style = Paint.Style.FILL
            }
            canvas.drawRect(cx - anchoTubo * 0.75f, yCapa - 9f, cx + anchoTubo * 0.75f, yCapa + 9f, p)
        }
        if (progreso > 0.55f) {
            yCapa = topY + 0.45f * (baseY - topY)
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorPlacaTierra; style = Paint.Style.FILL
            }
            canvas.drawRect(cx - anchoTubo * 0.95f, yCapa - 7f, cx + anchoTubo * 0.95f, yCapa + 7f, p)
        }
        // Cable coaxial subiendo hasta la placa receptora
        if (progreso > 0.7f) {
            val cable = Path().apply {
                // The cable starts 6% of altoDibujo below the base and ends at the receptor
                // plate's level.
                moveTo(cx, baseY + altoDibujo * 0.06f)
                lineTo(cx, topY + 0.18f * (baseY - topY))
            }
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = colorCable; style = Paint.Style.STROKE; strokeWidth = 3f
            }
            canvas.drawPath(cable, p)
        }

        // Etiquetas y cotas
        if (progreso > 0.9f) {
            // The plate callouts end to the right of the tube, so their text is left-aligned. The
            // cable callout ends left of its anchor, so callout right-aligns that label.
            EsquemaTecnicoUtil.callout(
                canvas, cx + anchoTubo * 0.75f, topY + 0.18f * (baseY - topY),
                der + 60f, topY + 0.18f * (baseY - topY) - 20f,
                "Placa receptora: %.0f × %.0f cm".format(placaCm, placaCm),
                colorPlacaReceptora
            )
            EsquemaTecnicoUtil.callout(
                canvas, cx + anchoTubo * 0.95f, topY + 0.45f * (baseY - topY),
                der + 60f, topY + 0.45f * (baseY - topY) + 20f,
                "Placa de tierra", colorPlacaTierra
            )
            EsquemaTecnicoUtil.callout(
                canvas, cx, baseY + altoDibujo * 0.03f, izq - 50f, baseY + altoDibujo * 0.08f,
                "Cable coaxial", colorCable
            )
        }
    }

    /** Cilindro (vista de frente) con perspectiva. */
    private fun dibujarCilindro(canvas: Canvas, cx: Float, topY: Float, baseY: Float, radio: Float) {
        // The half-height of each end ellipse is 32% of the radius, which gives the perspective
        // look.
        val arco = radio * 0.32f
        val cuerpo = Path().apply {
            moveTo(cx - radio, topY)
            lineTo(cx - radio, baseY)
            // Android angles run clockwise with y pointing down, so sweeping -180° from 180°
            // passes through 90°, the bottom. The fill therefore follows the lower half of the
            // base ellipse.
            arcTo(cx - radio, baseY - arco, cx + radio, baseY + arco, 180f, -180f, false)
            lineTo(cx + radio, topY)
            // Sweeping from 0° to 180° also passes through the bottom, so the filled shape closes
            // along the lower half of the top ellipse.
            arcTo(cx - radio, topY - arco, cx + radio, topY + arco, 0f, 180f, false)
        }
        val paintRelleno = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTubo; style = Paint.Style.FILL
        }
        canvas.drawPath(cuerpo, paintRelleno)
        val paintBorde = EsquemaTecnicoUtil.paintCota(colorTuboBorde).apply { strokeWidth = 2.5f }
        canvas.drawLine(cx - radio, topY, cx - radio, baseY, paintBorde)
        canvas.drawLine(cx + radio, topY, cx + radio, baseY, paintBorde)
        // The outline adds the full base ellipse and only the upper half of the top ellipse (180°
        // to 360°) on top of the fill.
        canvas.drawOval(cx - radio, baseY - arco, cx + radio, baseY + arco, paintBorde)
        canvas.drawArc(cx - radio, topY - arco, cx + radio, topY + arco, 180f, 180f, false, paintBorde)
    }
}
