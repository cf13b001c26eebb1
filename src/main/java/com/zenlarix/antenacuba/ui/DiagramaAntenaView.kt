/*
 * Draws a scaled, animated technical drawing of one of three antenna types inside a custom View. A
 * caller picks a model with mostrarBiquad, mostrarParabolica or mostrarDisco. Each of these stores
 * the measurements, sets the mode and restarts a 700 ms reveal animation. alternarVista flips
 * between the front plan and a side or installed view, and limpiar returns to a hint text. onDraw
 * dispatches on the mode and the view flag to one drawing routine. Every routine reads the shared
 * progreso value to grow its shapes and to show dimensions, callouts and legend only after set
 * thresholds.
 */
package com.zenlarix.antenacuba.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.colorTema
import java.text.DecimalFormatSymbols
import kotlin.math.sqrt

/**
 * Plano animado del tipo de antena: biquad (reflector+rombo), parabólica (plato+sonda)
 * y antena de discos (varilla+discos). Cada modo tiene además una vista de lado/instalada.
 */
class DiagramaAntenaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * NINGUNO is the initial state and the one limpiar restores; in it onDraw shows only a
     * centered hint text.
     */
    private enum class Modo { NINGUNO, BIQUAD, PARABOLICA, DISCO }

    private var modo = Modo.NINGUNO
    /**
     * Only the animator's update listener writes it, and each drawing routine compares it with its
     * own thresholds, so once the animation ends it stays at 1 and everything is drawn in full.
     */
    private var progreso = 0f            // 0..1 — "se va revelando" al dibujarse
    /**
     * Kept so that a new reveal or limpiar can cancel the running animation before it goes on
     * overwriting progreso.
     */
    private var animador: ValueAnimator? = null
    /**
     * The mostrar functions leave it as it is, so a new model opens in whichever view was last
     * chosen; only limpiar sets it back to the front view.
     */
    private var vistaLateral = false     // false = vista frontal, true = de lado

    // Parámetros del modelo actual (en mm / cm según el modo)
    private var ladoRomboMm = 0.0
    private var anchoReflectorMm = 0.0
    private var altoReflectorMm = 0.0
    private var diametroCm = 0.0
    private var gananciaDbi = 0.0
    /**
     * Diameters in cm, drawn in list order from the top of the rod downward; the largest one sets
     * the scale and the first one sets where the rod starts.
     */
    private var discosCm: List<Double> = emptyList()
    private var espaciadoCm = 0.0
    private var largoEjeCm = 0.0
    /**
     * Only the side view of the dish reads it, and a value of zero or less switches its caption to
     * a generic text.
     */
    private var largoSondaMm = 0.0

    // Pinceles del plano técnico (colores del tema)
    private val paintReflector = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acSurfaceAlta)
        style = Paint.Style.FILL
    }
    private val paintBorde = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acPrimary)
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }
    private val paintRombo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acAmbar)
        style = Paint.Style.STROKE
        strokeWidth = 10f
        strokeCap = Paint.Cap.ROUND
    }
    private val paintTexto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acText)
        textSize = 30f
        textAlign = Paint.Align.CENTER
    }
    private val paintTextoDim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acTextDim)
        textSize = 24f
        textAlign = Paint.Align.CENTER
    }
    /**
     * These are plain color ints, kept alongside the paints because the EsquemaTecnicoUtil helpers
     * and the legend items are passed colors rather than Paint objects.
     */
    private val colorTexto = colorTema(context, R.attr.acText)
    private val colorTextoDim = colorTema(context, R.attr.acTextDim)
    private val colorAmbar = colorTema(context, R.attr.acAmbar)
    private val colorSurfaceAlta = colorTema(context, R.attr.acSurfaceAlta)
    /**
     * Only dibujarDisco uses it, to draw the central rod line.
     */
    private val paintReflectorCantoDisco = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorTema(context, R.attr.acAmbar)
        strokeWidth = 5f
    }

    /**
     * Cancels any running reveal first so that two animators do not both write progreso. It then
     * drives progreso from 0 to 1 over 700 ms on a decelerating curve and invalidates on each
     * frame, so onDraw redraws with the new value.
     */
    private fun animarRevelado() {
        animador?.cancel()
        animador = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 700
            interpolator = DecelerateInterpolator()
            addUpdateListener { progreso = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    /**
     * Sizes are in mm. The reflector sizes set the drawing scale and the rhombus side is scaled by
     * the same factor, so the drawn proportions match the real antenna.
     */
    fun mostrarBiquad(ladoMm: Double, anchoReflector: Double, altoReflector: Double) {
        modo = Modo.BIQUAD
        this.ladoRomboMm = ladoMm
        this.anchoReflectorMm = anchoReflector
        this.altoReflectorMm = altoReflector
        animarRevelado()
    }

    fun mostrarParabolica(diametro: Double, ganancia: Double, largoSondaMm: Double) {
        modo = Modo.PARABOLICA
        this.diametroCm = diametro
        this.gananciaDbi = ganancia
        this.largoSondaMm = largoSondaMm
        animarRevelado()
    }

    /**
     * An empty list leaves the front plan blank, while the installed view still draws one disc.
     */
    fun mostrarDisco(discos: List<Double>, espaciadoCm: Double, largoEjeCm: Double) {
        modo = Modo.DISCO
        this.discosCm = discos
        this.espaciadoCm = espaciadoCm
        this.largoEjeCm = largoEjeCm
        animarRevelado()
    }

    /**
     * Stops the animation wherever it is and resets the mode and the side view; progreso keeps its
     * last value until the next mostrar call restarts it from 0.
     */
    fun limpiar() {
        animador?.cancel()
        modo = Modo.NINGUNO
        vistaLateral = false
        invalidate()
    }

    /** Alterna frontal/de lado; devuelve true si quedó en vista de LADO. */
    fun alternarVista(): Boolean {
        // This only redraws and does not restart the reveal, so switching after the animation has
        // ended shows the other view already complete.
        vistaLateral = !vistaLateral
        invalidate()
        return vistaLateral
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Sizing uses only the width and ignores the height spec, so a view 1000 px wide is
        // measured as 1000 by 900.
        setMeasuredDimension(w, (w * 0.9f).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (modo) {
            Modo.BIQUAD -> if (vistaLateral) dibujarBiquadLateral(canvas) else dibujarBiquad(canvas)
            Modo.PARABOLICA -> if (vistaLateral) dibujarParabolicaLateral(canvas) else dibujarParabolica(canvas)
            Modo.DISCO -> if (vistaLateral) dibujarDiscoInstalado(canvas) else dibujarDisco(canvas)
            Modo.NINGUNO ->
                canvas.drawText("Elige el tipo de antena para ver el plano",
                    width / 2f, height / 2f, paintTextoDim)
        }
    }

    // --- Plano técnico: reflector rectangular + rombo central ---
    private fun dibujarBiquad(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val margen = height * 0.15f
        val areaMaxAncho = width * 0.85f
        // The coerceAtLeast(1f) guards here and below keep zero sizes from giving a zero area or a
        // division by zero.
        val areaMaxAlto = (height - 2 * margen).coerceAtLeast(1f)
        // The scale is the smaller of the two fit ratios, so the reflector fits both ways. For
        // example, in a 1000x900 view with a 300x200 mm reflector, 850/300 ≈ 2.83 and 630/200 =
        // 3.15, so 2.83 px per mm wins.
        val escala = minOf(
            areaMaxAncho / anchoReflectorMm.toFloat().coerceAtLeast(1f),
            areaMaxAlto / altoReflectorMm.toFloat().coerceAtLeast(1f)
        )
        // The reflector grows from its center as progreso rises, while the labels below always
        // show the full mm values.
        val w = (anchoReflectorMm * escala).toFloat() * progreso
        val h = (altoReflectorMm * escala).toFloat() * progreso
        canvas.drawRect(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, paintReflector)
        canvas.drawRect(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2, paintBorde)

        // The rhombi start at progreso 0.3 and map the remaining 0.7 onto 0..1, so at progreso
        // 0.65 they are drawn at half size.
        if (progreso > 0.3f) {
            val p = ((progreso - 0.3f) / 0.7f).coerceIn(0f, 1f)
            dibujarRombo(canvas, cx, cy, (ladoRomboMm * escala).toFloat() * p)
        }
        // Dimensions, callout and legend appear only in the last tenth of the animation, placed
        // just outside the reflector edges.
        if (progreso > 0.9f) {
            EsquemaTecnicoUtil.cotaHorizontal(canvas, cx - w / 2, cx + w / 2, cy - h / 2 - 24f,
                "${anchoReflectorMm.toInt()} mm", colorTextoDim, colorTexto)
            EsquemaTecnicoUtil.cotaVertical(canvas, cx - w / 2 - 24f, cy - h / 2, cy + h / 2,
                "${altoReflectorMm.toInt()} mm", colorTextoDim, colorTexto)
            EsquemaTecnicoUtil.callout(canvas, cx, cy, cx + w * 0.3f, cy + h / 2 + 30f,
                "Rombo: %.1f mm/lado".format(ladoRomboMm), colorAmbar)
            dibujarLeyendaBiquad(canvas, cy + h / 2 + 56f)
        }
    }

    /**
     * The legend is a strip 30 px tall across the middle 80% of the width, starting at topY.
     */
    private fun dibujarLeyendaBiquad(canvas: Canvas, topY: Float) {
        val items = listOf(
            EsquemaTecnicoUtil.ItemLeyenda(colorSurfaceAlta, "Reflector (lámina/latas metálicas)"),
            EsquemaTecnicoUtil.ItemLeyenda(colorAmbar, "Rombo de alambre de cobre")
        )
        EsquemaTecnicoUtil.dibujarLeyenda(
            canvas, RectF(width * 0.1f, topY, width * 0.9f, topY + 30f), items, colorTextoDim
        )
    }

    private fun dibujarRombo(canvas: Canvas, cx: Float, cy: Float, ladoPx: Float) {
        // Dos rombos, uno a cada lado del centro con una pequeña separación. A rhombus of side L
        // is L·√2 wide and tall.
        val sep = ladoPx * 0.15f / 2f
        val diagonal = ladoPx * sqrt(2f)
        dibujarUnRombo(canvas, cx - diagonal / 2f - sep, cy, diagonal)
        dibujarUnRombo(canvas, cx + diagonal / 2f + sep, cy, diagonal)
    }

    /**
     * The corners sit lado/2 from the center along each axis, so lado is the diamond's full width
     * and height, not its edge length.
     */
    private fun dibujarUnRombo(canvas: Canvas, cx: Float, cy: Float, lado: Float) {
        val mitad = lado / 2f
        val ruta = Path().apply {
            moveTo(cx, cy - mitad)
            lineTo(cx + mitad, cy)
            lineTo(cx, cy + mitad)
            lineTo(cx - mitad, cy)
            close()
        }
        canvas.drawPath(ruta, paintRombo)
    }

    // --- Plano técnico: plato parabólico + sonda ---
    private fun dibujarParabolica(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val margen = height * 0.15f
        // The radius is the smaller of 38% of the width and half the height minus a 15% margin;
        // for a 1000x900 view that is min(380, 315) = 315 px.
        val radio = minOf(width * 0.38f, ((height / 2f) - margen).coerceAtLeast(1f))
        val r = radio * progreso
        canvas.drawCircle(cx, cy, r, paintReflector)
        canvas.drawCircle(cx, cy, r, paintBorde)
        // plato interior (la curva con profundidad)
        val plato = Paint(paintReflector).apply { alpha = 140 }
        canvas.drawCircle(cx, cy, r * 0.62f, plato)
        // The probe dot has a fixed 14 px radius and appears once the dish is past 60% of its
        // size.
        if (progreso > 0.6f) {
            val sonda = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorTema(context, R.attr.acAmbar) }
            canvas.drawCircle(cx, cy, 14f, sonda)
        }
        if (progreso > 0.9f) {
            // The dimension line uses the final radio rather than the animated r, so it already
            // spans the full diameter.
            EsquemaTecnicoUtil.cotaHorizontal(canvas, cx - radio, cx + radio, cy - radio - 20f,
                "${diametroCm.toInt()} cm", colorTextoDim, colorTexto)
            EsquemaTecnicoUtil.callout(canvas, cx, cy, cx + radio * 0.4f, cy + radio + 24f,
                "Ganancia est.: %.1f dBi".format(gananciaDbi), colorAmbar)
            dibujarLeyendaParabolica(canvas, cy + radio + 50f)
        }
    }

    private fun dibujarLeyendaParabolica(canvas: Canvas, topY: Float) {
        val items = listOf(
            EsquemaTecnicoUtil.ItemLeyenda(colorSurfaceAlta, "Plato reflector (metal curvo)"),
            EsquemaTecnicoUtil.ItemLeyenda(colorAmbar, "Sonda en el punto focal")
        )
        EsquemaTecnicoUtil.dibujarLeyenda(
            canvas, RectF(width * 0.1f, topY, width * 0.9f, topY + 30f), items, colorTextoDim
        )
    }

    // --- Vista de LADO del biquad: panel → rombo → cable al teléfono ---
    private fun dibujarBiquadLateral(canvas: Canvas) {
        val cy = height / 2f
        // Panel, rhombus and phone sit at fixed fractions of the width (28%, 55% and 90%), so only
        // the heights follow the view's size, and the panel grows with progreso.
        val alto = height * 0.55f * progreso
        val panelX = width * 0.28f
        val romboX = width * 0.55f
        val routerX = width * 0.9f

        // Panel reflector visto de canto (línea gruesa vertical)
        val grosor = Paint(paintBorde).apply { strokeWidth = 10f }
        canvas.drawLine(panelX, cy - alto / 2f, panelX, cy + alto / 2f, grosor)

        // The rhombus appears from 0.4 and grows to 16% of the height; the dotted line ends at its
        // left corner, romboLado/2 before its center.
        if (progreso > 0.4f) {
            val p = ((progreso - 0.4f) / 0.6f).coerceIn(0f, 1f)
            val romboLado = height * 0.16f * p
            dibujarUnRombo(canvas, romboX, cy, romboLado) // el rombo visto de lado
            // línea de separación punteada panel ↔ rombo (la "profundidad" 2-3 cm)
            val punteada = Paint(paintTextoDim).apply {
                style = Paint.Style.STROKE; strokeWidth = 3f
                pathEffect = DashPathEffect(floatArrayOf(10f, 8f), 0f)
            }
            canvas.drawLine(panelX, cy, romboX - romboLado / 2f, cy, punteada)
        }
        // From 0.85 on, a cable runs from the rhombus center to the phone symbol at the right.
        if (progreso > 0.85f) {
            // cable/conector hacia el router
            val cable = Paint(paintBorde).apply { strokeWidth = 5f; color = colorTema(context, R.attr.acAmbar) }
            canvas.drawLine(romboX, cy, routerX, cy, cable)
            canvas.drawText("📱", routerX, cy - 20f, paintTexto.apply { textAlign = Paint.Align.CENTER })
        }
        if (progreso > 0.9f) {
            canvas.drawText("Separación: 2-3 cm del reflector", (panelX + romboX) / 2f,
                cy - alto / 2f - 20f, paintTextoDim)
            canvas.drawText("Visto de lado - así se monta en la práctica", width / 2f,
                height - 20f, paintTextoDim)
        }
    }

    // --- Vista de LADO del plato: perfil curvo + sonda + cable ---
    private fun dibujarParabolicaLateral(canvas: Canvas) {
        val cy = height / 2f
        // Depth and mouth height both grow with progreso, so the control point stays at 25% of the
        // width while the mouth ends move right and apart.
        val profPlato = width * 0.32f * progreso
        val altoBoca = height * 0.5f * progreso
        val bordeX = width * 0.25f          // punto de control de la curva (lado del fondo)
        // A quadratic curve with both ends at bocaX and its control point at bordeX only reaches
        // halfway to bordeX. With profPlato = 320 px, the bottom of the bowl sits at bordeX+160,
        // so the probe at 0.65*profPlato (bordeX+208) lies inside the bowl.
        val bocaX = bordeX + profPlato       // x de los extremos del plato (la boca)
        // Perfil parabólico (curva cuadrática)
        val perfil = Path().apply {
            moveTo(bocaX, cy - altoBoca / 2f)
            quadTo(bordeX, cy, bocaX, cy + altoBoca / 2f)
        }
        canvas.drawPath(perfil, paintBorde)
        var inicioCableX = bordeX
        if (progreso > 0.6f) {
            // sonda en el foco
            val tallo = bordeX + profPlato * 0.65f
            val sonda = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorTema(context, R.attr.acAmbar); strokeWidth = 6f; strokeCap = Paint.Cap.ROUND }
            // The probe is a 44 px vertical stem with a dot on top, at 65% of the bowl depth
            // measured from bordeX.
            canvas.drawLine(tallo, cy - 22f, tallo, cy + 22f, sonda)
            canvas.drawCircle(tallo, cy - 22f, 6f, sonda)
            val guia = Paint(paintTextoDim).apply {
                style = Paint.Style.STROKE; strokeWidth = 3f
                pathEffect = DashPathEffect(floatArrayOf(10f, 8f), 0f)
            }
            canvas.drawLine(bordeX, cy, tallo, cy, guia) // guía hasta la sonda
            inicioCableX = tallo // el cable sale desde la sonda
        }
        if (progreso > 0.75f) {
            // cable hacia el router
            val cable = Paint(paintBorde).apply { strokeWidth = 5f; color = colorTema(context, R.attr.acAmbar) }
            // The cable drops from its start to a floor line at 86% of the height and then runs
            // right to the router symbol.
            val suelo = height * 0.86f
            val routerX = width * 0.9f
            val ruta = Path().apply { moveTo(inicioCableX, cy); lineTo(inicioCableX, suelo); lineTo(routerX, suelo) }
            canvas.drawPath(ruta, cable)
            canvas.drawText("📶", routerX, suelo - 16f, paintTexto.apply { textAlign = Paint.Align.CENTER })
        }
        if (progreso > 0.9f) {
            // %.0f rounds the probe length to whole mm in the caption.
            val info = if (largoSondaMm > 0) "Sonda: %.0fmm - cable al router/teléfono".format(largoSondaMm)
                       else "Sonda + cable coaxial al router/teléfono"
            canvas.drawText(info, width / 2f, cy - altoBoca / 2f - 30f, paintTextoDim)
            canvas.drawText("Visto de lado - así se monta en la práctica", width / 2f,
                height - 20f, paintTextoDim)
        }
    }

    // --- Plano técnico: fila de discos + varilla ---
    private fun dibujarDisco(canvas: Canvas) {
        // Returning early on an empty list also keeps max() and first() below from throwing, since
        // both fail on an empty list.
        if (discosCm.isEmpty()) return
        val cx = width * 0.4f // un poco a la izquierda para dejar lugar a las cotas
        val totalDiscos = discosCm.size
        val espEnCm = espaciadoCm.toFloat()
        val margenSup = height * 0.08f
        val margenInf = height * 0.22f
        val alturaUtil = (height - margenSup - margenInf).coerceAtLeast(1f)
        // The drawn length is the spacings between disc centers plus one largest diameter, half of
        // it above the first center and half below the last.
        val longTotalCm = (totalDiscos - 1) * espEnCm + discosCm.max().toFloat()
        // The scale fits that length into the usable height and the largest disc into 62% of the
        // width. For example, 5 discs of at most 20 cm spaced 10 cm give 60 cm; with 630 px of
        // usable height and a 1000 px width that is min(10.5, 31) = 10.5 px per cm.
        val escala = minOf(alturaUtil / longTotalCm.coerceAtLeast(1f), (width * 0.62f) / discosCm.max().toFloat().coerceAtLeast(1f))
        val topPx = margenSup + (discosCm.max().toFloat() / 2f) * escala
        val espPx = espEnCm * escala

        for (i in 0 until totalDiscos) {
            // cada disco aparece escalonado (efecto de revelado en secuencia)
            val pDisco = ((progreso - (i.toFloat() + 1f) / (totalDiscos + 1f) * 0.6f) / 0.15f).coerceIn(0f, 1f)
            // The start thresholds rise with i, so breaking at the first disc not yet due also
            // skips every later disc.
            if (progreso < (i.toFloat() + 1f) / (totalDiscos + 1f) * 0.6f) break
            val y = topPx + i * espPx
            val rx = (discosCm[i].toFloat() * escala * pDisco) / 2f
            // The vertical radius is 26% of the horizontal one, so each disc appears tilted.
            val ry = rx * 0.26f // perspectiva 3/4
            canvas.drawOval(cx - rx, y - ry, cx + rx, y + ry, paintReflector)
            canvas.drawOval(cx - rx, y - ry, cx + rx, y + ry, paintBorde)
            // The leader line and diameter label appear once a disc is past 70% of its size.
            if (pDisco > 0.7f) {
                val paintReferencia = Paint(paintTextoDim).apply { strokeWidth = 3f; textAlign = Paint.Align.LEFT }
                canvas.drawLine(cx + rx + 6f, y, cx + width * 0.22f, y, paintReferencia) // leader mini
                // "%.1f" followed by removing the locale's ",0" or ".0" shows 12.0 as "12" and 12.5 as
                // "12,5" (or "12.5").
                canvas.drawText("${"%.1f".format(discosCm[i]).removeSuffix("${DecimalFormatSymbols.getInstance().decimalSeparator}0")} cm",
                    cx + width * 0.24f, y + 10f, Paint(paintTextoDim).apply { textAlign = Paint.Align.LEFT })
            }
        }
        // varilla central
        if (progreso > 0.15f) {
            // The rod starts half the first disc's scaled diameter above its center and ends 35%
            // of the bottom margin below the last disc.
            val yVar = topPx - discosCm.first().toFloat() / 2f * escala
            val finVara = topPx + (totalDiscos - 1) * espPx + margenInf * 0.35f
            canvas.drawLine(cx, yVar, cx, finVara, paintReflectorCantoDisco)
        }
        if (progreso > 0.92f) {
            // These are the same endpoints as the rod, so the length dimension lines up with it.
            val yTopEje = topPx - discosCm.first().toFloat() / 2f * escala
            val yFinEje = topPx + (totalDiscos - 1) * espPx + margenInf * 0.35f
            EsquemaTecnicoUtil.cotaVertical(canvas, cx - width * 0.24f, yTopEje, yFinEje,
                "${largoEjeCm.toInt()} cm", colorTextoDim, colorTexto)
            // espaciado entre dos primeros discos
            if (totalDiscos >= 2) {
                EsquemaTecnicoUtil.cotaVertical(canvas, cx + width * 0.24f, topPx, topPx + espPx,
                    "${"%.1f".format(espaciadoCm)} cm", colorTextoDim, colorTexto)
            }
            dibujarLeyendaDisco(canvas, yFinEje + 40f)
        }
    }

    private fun dibujarLeyendaDisco(canvas: Canvas, topY: Float) {
        val items = listOf(
            EsquemaTecnicoUtil.ItemLeyenda(colorSurfaceAlta, "Discos de metal"),
            EsquemaTecnicoUtil.ItemLeyenda(colorTema(context, R.attr.acAmbar), "Varilla/eje central + cable coaxial")
        )
        EsquemaTecnicoUtil.dibujarLeyenda(
            canvas, RectF(width * 0.06f, topY, width * 0.94f, topY + 30f), items, colorTextoDim
        )
    }

    // --- Vista instalada de la antena de discos: poste + discos apilados + casa con el teléfono ---
    private fun dibujarDiscoInstalado(canvas: Canvas) {
        // This view uses fixed fractions of the screen rather than the model's sizes; only the
        // number of discs comes from discosCm.
        val baseY = height * 0.82f
        val posteX = width * 0.22f
        val topeY = height * 0.1f
        // poste vertical que "sube" desde la base
        val posteY = baseY - (baseY - topeY) * progreso
        val poste = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorTema(context, R.attr.acText); strokeWidth = 10f; strokeCap = Paint.Cap.ROUND }
        canvas.drawLine(posteX, baseY, posteX, posteY, poste)

        // discos apilados en lo alto del poste (óvalos chatos, uno bajo otro)
        if (progreso > 0.5f) {
            val pD = ((progreso - 0.5f) / 0.5f).coerceIn(0f, 1f)
            // At least one disc is drawn even when the list is empty.
            val n = discosCm.size.coerceAtLeast(1)
            val espPx = height * 0.045f // espacio visual entre discos
            for (i in 0 until n) {
                // The discs stack downward from topeY at a step of 4.5% of the height.
                val y = i * espPx + topeY
                // Widths are fixed pixels, 26 px for the top disc plus 9 px per step, so the fifth
                // disc is 62 px wide at full reveal.
                val anchoD = (i * 9f + 26f) * pD // el diámetro crece hacia abajo
                val altoD = anchoD * 0.13f
                canvas.drawOval(posteX - anchoD / 2, y - altoD, posteX + anchoD / 2, y + altoD, paintReflector)
                canvas.drawOval(posteX - anchoD / 2, y - altoD, posteX + anchoD / 2, y + altoD, paintBorde)
            }
        }
        // casa junto al poste
        if (progreso > 0.7f) {
            // The house grows over the last 0.3 of the animation; at pCasa 0.5 its walls are 8% of
            // the height tall.
            val pCasa = ((progreso - 0.7f) / 0.3f).coerceIn(0f, 1f)
            val casaIzq = width * 0.58f
            val casaDer = width * 0.86f
            val casaTop = baseY - height * 0.16f * pCasa
            canvas.drawRect(casaIzq, casaTop, casaDer, baseY, paintReflector)
            canvas.drawRect(casaIzq, casaTop, casaDer, baseY, paintBorde)
            // techo
            val centroX = (casaIzq + casaDer) / 2f
            val techo = Path().apply {
                moveTo(casaIzq - width * 0.03f, casaTop)
                lineTo(centroX, casaTop - height * 0.08f * pCasa)
                lineTo(casaDer + width * 0.03f, casaTop)
            }
            canvas.drawPath(techo, paintBorde)
            // The phone symbol appears in the middle of the house after 60% of its growth.
            if (pCasa > 0.6f) {
                canvas.drawText("📱", centroX, (casaTop + baseY) / 2f + 14f,
                    paintTexto.apply { textAlign = Paint.Align.CENTER })
            }
            // The cable appears after 40% of the house's growth.
            if (pCasa > 0.4f) {
                // cable desde el pie del poste hasta la casa
                val cable = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorTema(context, R.attr.acAmbar); strokeWidth = 5f; style = Paint.Style.STROKE }
                // The cable goes down 4% of the height below the base line, across, and back up to
                // the house's left wall, forming a U under the ground.
                val ruta = Path().apply {
                    moveTo(posteX, baseY)
                    lineTo(posteX, baseY + height * 0.04f)
                    lineTo(casaIzq, baseY + height * 0.04f)
                    lineTo(casaIzq, baseY)
                }
                canvas.drawPath(ruta, cable)
            }
        }
        // The closing caption shows only in the last 8% of the animation, near the bottom edge.
        if (progreso > 0.92f) {
            canvas.drawText("Entre más alto y despejado el poste, mejor capta - lejos de árboles y paredes",
                width / 2f, height - 16f, paintTextoDim)
        }
    }
}
