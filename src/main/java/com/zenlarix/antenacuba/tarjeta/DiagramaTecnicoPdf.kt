package com.zenlarix.antenacuba.tarjeta

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Diagramas técnicos dibujados por código, proporcionales a las dimensiones
 * calculadas, con sus cotas y etiquetas.
 */
object DiagramaTecnicoPdf {

    private val colorLinea = Color.parseColor("#1A2E2B")
    private val colorAmbar = Color.parseColor("#C77300")
    private val colorRelleno = Color.parseColor("#E7ECEA")
    private val colorDim = Color.parseColor("#5A6E6A")

    // --- Pinceles reutilizables (grosores y tipografías consistentes) -------
    private fun paintTrazo(ancho: Float = 2f) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Each call builds a new Paint, so callers can change colour, size or alignment with apply
        // without affecting other drawings.
        color = colorLinea
        style = Paint.Style.STROKE
        strokeWidth = ancho
    }

    private fun paintRelleno() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorRelleno
        style = Paint.Style.FILL
    }

    /** Línea fina gris para cotas (se distinguen del trazo de la antena). */
    private fun paintCota() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorDim
        style = Paint.Style.STROKE
        strokeWidth = 1.2f
    }

    private fun paintTextoCota(centrado: Boolean = true) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorDim
        textSize = 9f
        textAlign = if (centrado) Paint.Align.CENTER else Paint.Align.LEFT
    }

    private fun paintEtiqueta(centrado: Boolean = true) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorLinea
        textSize = 9.5f
        isFakeBoldText = true
        textAlign = if (centrado) Paint.Align.CENTER else Paint.Align.LEFT
    }

    private fun paintTitulo() = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorAmbar
        textSize = 10f
        isFakeBoldText = true
        textAlign = Paint.Align.CENTER
    }

    // --- Primitivas de cota ------------------------------------------------

    /** Cota horizontal entre x1 y x2 a la altura y, con topes verticales y el valor centrado arriba. */
    private fun cotaHorizontal(canvas: Canvas, x1: Float, x2: Float, y: Float, texto: String) {
        val p = paintCota()
        canvas.drawLine(x1, y, x2, y, p)
        canvas.drawLine(x1, y - 4f, x1, y + 4f, p)
        canvas.drawLine(x2, y - 4f, x2, y + 4f, p)
        canvas.drawText(texto, (x1 + x2) / 2, y - 7f, paintTextoCota())
    }

    /**
     * Cota vertical en x, entre y1 e y2, con topes horizontales y el valor girado
     * (de abajo hacia arriba) a la izquierda. Si el valor es más largo que el tramo,
     * reduce su tamaño para no salirse.
     */
    private fun cotaVertical(canvas: Canvas, x: Float, y1: Float, y2: Float, texto: String) {
        val p = paintCota()
        canvas.drawLine(x, y1, x, y2, p)
        canvas.drawLine(x - 4f, y1, x + 4f, y1, p)
        canvas.drawLine(x - 4f, y2, x + 4f, y2, p)
        // The usable length leaves 2 px clear at each end cap. A span of 84 gives 80.
        val largo = (abs(y2 - y1) - 4f)
        // This copies the paint so the resized textSize stays local to this label.
        val textPaint = Paint(paintTextoCota())
        val ancho = textPaint.measureText(texto)
        // Text shrinks only when it is wider than the span and the span is over 4 px. The factor
        // is clamped to 0.5–1, so at 9 px the text never goes below 4.5 px and can still overrun a
        // very short span. For example, 120 px of text in 80 px gives a factor of 0.667, which is
        // about 6 px.
        if (ancho > largo && largo > 4f) {
            textPaint.textSize *= (largo / ancho).coerceIn(0.5f, 1f)
        }
        canvas.save()
        val cx = x - 9f
        val cy = (y1 + y2) / 2
        // Rotating around the label's own centre keeps the centred text on the dimension's
        // midpoint. save and restore keep the rotation from reaching later drawings.
        canvas.rotate(-90f, cx, cy)              // rota el texto para leerlo de abajo hacia arriba
        canvas.drawText(texto, cx, cy, textPaint)
        canvas.restore()
    }

    // --- Antena de discos ----------------------------------------------------

    /** Izquierda = vista de frente de los discos a escala; derecha = esquema de instalación. */
    fun dibujarDisco(
        canvas: Canvas,
        rect: RectF,
        discosCm: List<Double>,
        espaciadoCm: Double,
        largoEjeCm: Double,
    ) {
        canvas.drawRect(rect, paintTrazo(1f))

        // The front view takes 52% of the width and the installation sketch the rest.
        val divX = rect.left + rect.width() * 0.52f
        val frenteRect = RectF(rect.left + 34f, rect.top + 18f, divX - 8f, rect.bottom - 14f)
        canvas.drawText("VISTA DE FRENTE", (frenteRect.left + frenteRect.right) / 2, rect.top + 12f, paintTitulo())

        // --- Escala única (cm → px) que respeta el aspecto y cabe en alto y en ancho.
        val n = discosCm.size
        val maxD = discosCm.maxOrNull() ?: 1.0
        val anchoTotCm = maxD + (n - 1) * espaciadoCm
        // The height budget is maxD plus (n-1) gaps. It reserves maxD/2 above the first centre,
        // and the width lets the widest disc take half the box. For example, height 200, width
        // 150, maxD 40, n 4 and spacing 20 give min(200/100, 75/40) = 1.875 px/cm.
        // coerceAtLeast(1f) keeps the divisors from being zero.
        val escala = minOf(
            frenteRect.height() / anchoTotCm.toFloat().coerceAtLeast(1f),
            frenteRect.width() * 0.5f / maxD.toFloat().coerceAtLeast(1f),
        )

        val xGuia = frenteRect.left + frenteRect.width() * 0.42f
        val yPrimero = frenteRect.top + (maxD.toFloat() / 2f) * escala
        val sepPx = espaciadoCm.toFloat() * escala
        // first() throws on an empty list, so discosCm must hold at least one disc.
        val yTopAro = yPrimero - discosCm.first().toFloat() / 2f * escala - 6f
        // The coax runs 10 px past the last disc's centre, so it shows below the stack.
        val yBotAro = yPrimero + (n - 1) * sepPx + 10f

        // Cable coaxial (eje)
        val coaxP = paintTrazo(2f).apply { color = colorAmbar }
        canvas.drawLine(xGuia, yTopAro, xGuia, yBotAro, coaxP)

        // Discos: cada uno con su diámetro real proporcional
        for (i in 0 until n) {
            val cy = yPrimero + i * sepPx
            val dAnchoPx = discosCm[i].toFloat() * escala
            val rx = dAnchoPx / 2f
            // The vertical radius is 24% of the horizontal one, so each disc reads as a tilted
            // ellipse. Only the width is to scale.
            val ry = rx * 0.24f
            // Fill is drawn before stroke so the outline stays on top. Swapping the order hides
            // the edge.
            canvas.drawOval(xGuia - rx, cy - ry, xGuia + rx, cy + ry, paintRelleno())
            canvas.drawOval(xGuia - rx, cy - ry, xGuia + rx, cy + ry, paintTrazo())
            // Diámetro REAL escrito al borde derecho (no sobre el dibujo)
            canvas.drawText(
                "${fmt(discosCm[i])}cm", frenteRect.right - 2f, cy + 3f,
                paintTextoCota(centrado = false).apply { textAlign = Paint.Align.RIGHT },
            )
        }

        // Cota de separación solo entre el disco 1 y el 2, al lado del eje.
        if (n >= 2) {
            val r1 = discosCm[0].toFloat() * escala / 2f
            // The empty text draws only the bar and end caps. The spacing value is written once,
            // by the next drawText.
            cotaVertical(canvas, xGuia + r1 + 6f, yPrimero, yPrimero + sepPx, "")
        }
        // Una sola etiqueta: separación centro-a-centro entre discos.
        canvas.drawText(
            "Separación: ${fmt(espaciadoCm)}cm", xGuia, yPrimero + sepPx / 2 - 3f,
            paintTextoCota(centrado = false).apply { textAlign = Paint.Align.LEFT; textSize = 8f },
        )

        // Largo del eje: cota vertical a la izquierda de los discos.
        cotaVertical(canvas, frenteRect.left + 8f, yTopAro, yBotAro, "Eje: ${Math.round(largoEjeCm)}cm")
        canvas.drawText("Cable coaxial", xGuia, yBotAro + 14f, paintEtiqueta())

        // Separador y vista de lado (instalación)
        canvas.drawLine(divX, rect.top + 10f, divX, rect.bottom - 10f, paintCota())
        val ladoRect = RectF(divX + 8f, rect.top + 18f, rect.right - 14f, rect.bottom - 28f)
        canvas.drawText("INSTALACIÓN", (ladoRect.left + ladoRect.right) / 2, rect.top + 12f, paintTitulo())

        val xHerreria = ladoRect.left + ladoRect.width() * 0.28f
        val yPiso = ladoRect.bottom - 6f
        val yTechoPaso = ladoRect.top + 4f
        canvas.drawLine(xHerreria, yPiso, xHerreria, yTechoPaso, paintTrazo(2.5f))
        // Discos por el lado (vista lateral: óvalos finos)
        for (i in 0 until 4) {
            val cy = yTechoPaso + i * 9f
            val rx = (14f + i * 4f) / 2f
            canvas.drawOval(xHerreria - rx, cy - 2f, xHerreria + rx, cy + 2f, paintRelleno())
            canvas.drawOval(xHerreria - rx, cy - 2f, xHerreria + rx, cy + 2f, paintTrazo(1f))
        }
        // Techo / pared
        val xTecho = ladoRect.left + ladoRect.width() * 0.62f
        // The house is 22% of the panel height, and the roof adds another 10%.
        canvas.drawRect(xTecho, yPiso - ladoRect.height() * 0.22f, ladoRect.right - 4f, yPiso, paintRelleno())
        canvas.drawRect(xTecho, yPiso - ladoRect.height() * 0.22f, ladoRect.right - 4f, yPiso, paintTrazo(1.5f))
        // Tejado sobre la casa
        val tejado = Path().apply {
            moveTo(xTecho - 4f, yPiso - ladoRect.height() * 0.22f)
            lineTo((xTecho + ladoRect.right - 4f) / 2, yPiso - ladoRect.height() * 0.22f - ladoRect.height() * 0.1f)
            lineTo(ladoRect.right, yPiso - ladoRect.height() * 0.22f)
        }
        canvas.drawPath(tejado, paintTrazo(1.5f))
        // Unión entre la herrería y la casa (en ámbar)
        val soporte = Path().apply {
            moveTo(xHerreria, yPiso)
            lineTo(xHerreria, yPiso + 4f)
            lineTo(xTecho, yPiso + 4f)
            lineTo(xTecho, yPiso)
        }
        canvas.drawPath(soporte, paintTrazo(1.5f).apply { color = colorAmbar })

        // Celular dentro de la casa
        val movil = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11f; textAlign = Paint.Align.CENTER }
        canvas.drawText(
            "📱", (xTecho + ladoRect.right - 4f) / 2,
            (yPiso - ladoRect.height() * 0.22f + yPiso) / 2 + 4f, movil,
        )

        // Nota sobre la altura de instalación
        canvas.drawText(
            "Lo más alto y despejado posible", (ladoRect.left + ladoRect.right) / 2, rect.bottom - 6f,
            paintTextoCota().apply { textSize = 8f },
        )
    }

    // --- Bi-cuadra -----------------------------------------------------------

    fun dibujarBiquad(
        canvas: Canvas,
        rect: RectF,
        ladoRomboMm: Double,
        anchoReflectorMm: Double,
        altoReflectorMm: Double,
    ) {
        canvas.drawRect(rect, paintTrazo(1f))
        val divX = rect.left + rect.width() * 0.52f

        // --- Vista frontal (izquierda) ---
        val left = RectF(rect.left + 20f, rect.top + 30f, divX - 8f, rect.bottom - 24f)
        canvas.drawText("VISTA DE FRENTE", (left.left + left.right) / 2, rect.top + 14f, paintTitulo())

        // 32 px of height is held back for the top offset (16) and the label below the reflector.
        // Either dimension at zero gives an infinite ratio, and minOf then uses the other.
        val escala = minOf(left.width() / anchoReflectorMm.toFloat(), (left.height() - 32f) / altoReflectorMm.toFloat())
        val cxRef = (left.left + left.right) / 2
        val cyRef = left.top + 16f + altoReflectorMm.toFloat() * escala / 2

        // Reflector (vista de frente)
        canvas.drawRect(cxRef - anchoReflectorMm.toFloat() * escala / 2, cyRef - altoReflectorMm.toFloat() * escala / 2,
            cxRef + anchoReflectorMm.toFloat() * escala / 2, cyRef + altoReflectorMm.toFloat() * escala / 2, paintRelleno())
        canvas.drawRect(cxRef - anchoReflectorMm.toFloat() * escala / 2, cyRef - altoReflectorMm.toFloat() * escala / 2,
            cxRef + anchoReflectorMm.toFloat() * escala / 2, cyRef + altoReflectorMm.toFloat() * escala / 2, paintTrazo())

        // Dos romboides (diamantes) de lado L, separados horizontalmente
        val ladoPx = ladoRomboMm.toFloat() * escala
        // A rhombus of side L spans its diagonal L·√2 in width, so the inner tips sit ±separ from
        // centre. That leaves a total gap of 0.15·ladoPx.
        val separ = ladoPx * 0.15f / 2                               // media separación horizontal entre rombos
        val diagonalPx = ladoPx * sqrt(2f)
        dibujarRombo(canvas, cxRef - diagonalPx / 2 - separ, cyRef, diagonalPx)
        dibujarRombo(canvas, cxRef + diagonalPx / 2 + separ, cyRef, diagonalPx)

        // Cotas frontales
        cotaHorizontal(canvas, cxRef - anchoReflectorMm.toFloat() * escala / 2, cxRef + anchoReflectorMm.toFloat() * escala / 2,
            cyRef - altoReflectorMm.toFloat() * escala / 2 - 8f, "${anchoReflectorMm.toInt()}mm")
        cotaVertical(canvas, cxRef - anchoReflectorMm.toFloat() * escala / 2 - 8f, cyRef - altoReflectorMm.toFloat() * escala / 2,
            cyRef + altoReflectorMm.toFloat() * escala / 2, "${altoReflectorMm.toInt()}mm")
        canvas.drawText("Rombo: ${fmt(ladoRomboMm)}mm/lado",
            cxRef, cyRef + altoReflectorMm.toFloat() * escala / 2 + 16f, paintTextoCota())

        // --- Vista lateral (derecha) ---
        canvas.drawLine(divX, rect.top + 10f, divX, rect.bottom - 10f, paintCota())
        val side = RectF(divX + 8f, rect.top + 30f, rect.right - 14f, rect.bottom - 24f)
        canvas.drawText("VISTA DE LADO", (side.left + side.right) / 2, rect.top + 14f, paintTitulo())

        val cyLado = (side.top + side.bottom) / 2f
        val xPared = side.left + side.width() * 0.22f
        val xAntena = side.left + side.width() * 0.55f
        val xCelular = side.right - 6f
        // The side view is sized from the panel height, not from ladoRomboMm.
        val anchoRombo = side.height() * 0.3f

        // Pared/soporte metálico
        canvas.drawLine(xPared, cyLado - side.height() * 0.38f, xPared, cyLado + side.height() * 0.38f, paintTrazo(3f))

        // Antena
        dibujarRombo(canvas, xAntena, cyLado, anchoRombo)

        // Brazo de montaje (hacia la pared)
        canvas.drawLine(xPared, cyLado, xAntena - anchoRombo * 0.5f, cyLado, paintCota())

        // Coaxial hacia el celular (en ámbar)
        canvas.drawLine(xAntena, cyLado, xCelular, cyLado,
            paintTrazo(1.5f).apply { color = colorAmbar })
        // Celular
        val movil = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 11f; textAlign = Paint.Align.CENTER }
        canvas.drawText("📱", xCelular, cyLado - 6f, movil)

        // Separación (2-3cm)
        canvas.drawText("Separación: 2-3cm", (xPared + xAntena) / 2, cyLado - side.height() * 0.42f,
            paintTextoCota())
    }

    /** Dibuja un rombo (cuadrado girado 45°) centrado en (cx, cy) con la [diagonal] dada. */
    private fun dibujarRombo(canvas: Canvas, cx: Float, cy: Float, diagonal: Float) {
        // The shape is as wide and as tall as the diagonal.
        val mitad = diagonal / 2
        val path = Path().apply {
            moveTo(cx, cy - mitad); lineTo(cx + mitad, cy)
            lineTo(cx, cy + mitad); lineTo(cx - mitad, cy); close()
        }
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorAmbar; style = Paint.Style.STROKE; strokeWidth = 3f })
    }

    // --- Parabólica ----------------------------------------------------------

    fun dibujarParabolica(
        canvas: Canvas,
        rect: RectF,
        diametroCm: Double,
        gananciaDbi: Double,
        largoSondaMm: Double,
    ) {
        canvas.drawRect(rect, paintTrazo(1f))
        val divX = rect.left + rect.width() * 0.5f

        val izq = RectF(rect.left + 16f, rect.top + 30f, divX - 8f, rect.bottom - 20f)
        canvas.drawText("VISTA DE FRENTE", (izq.left + izq.right) / 2, rect.top + 14f, paintTitulo())
        val cx = (izq.left + izq.right) / 2
        // The radius fits both the panel width and its height minus 32 px for labels, with 2 px
        // margin so the stroke isn't clipped.
        val r = minOf(izq.width() / 2, (izq.height() - 32f) / 2) - 2f
        val cy = izq.top + 16f + r
        canvas.drawCircle(cx, cy, r, paintRelleno())
        canvas.drawCircle(cx, cy, r, paintTrazo())
        // The semi-transparent inner disc over the same fill colour only adds a subtle shading
        // ring.
        val inner = Paint(paintRelleno()).apply { alpha = 150 }
        canvas.drawCircle(cx, cy, r * 0.6f, inner)
        // Sonda en el foco
        canvas.drawCircle(cx, cy, 3f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorAmbar })
        cotaHorizontal(canvas, cx - r, cx + r, cy + r + 16f, "${Math.round(diametroCm)}cm")
        // Ganancia estimada
        canvas.drawText(
            "Ganancia est.: ${fmt(gananciaDbi)} dBi", cx, cy - r - 10f,
            paintTextoCota(centrado = true),
        )

        canvas.drawLine(divX, rect.top + 10f, divX, rect.bottom - 10f, paintCota())
        val lado = RectF(divX + 8f, rect.top + 30f, rect.right - 14f, rect.bottom - 20f)
        canvas.drawText("VISTA DE LADO", (lado.left + lado.right) / 2, rect.top + 14f, paintTitulo())
        val cyL = (lado.top + lado.bottom) / 2f
        val xVer = lado.left + 6f
        val xBase = xVer + lado.width() * 0.55f
        val altura = lado.height() * 0.7f
        // Parábola (arco)
        val arco = Path().apply {
            moveTo(xBase, cyL - altura / 2)
            // The control point sits on xVer, so the curve's deepest point is halfway, at 0.5·xVer
            // + 0.5·xBase. The probe at 0.65 is therefore inside the dish, past the vertex.
            quadTo(xVer, cyL, xBase, cyL + altura / 2)
        }
        canvas.drawPath(arco, paintTrazo(2.5f))
        // Sonda apuntando al foco
        val sonda = xVer + (xBase - xVer) * 0.65f
        canvas.drawLine(sonda, cyL - 10f, sonda, cyL + 4f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorAmbar; strokeWidth = 2.5f })
        canvas.drawCircle(sonda, cyL - 10f, 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorAmbar })
        canvas.drawLine(xVer, cyL, sonda, cyL, paintCota())
        canvas.drawText("Sonda: ${Math.round(largoSondaMm)}mm", sonda, cyL - 16f, paintTextoCota(true))
        // Cable bajando hasta una etiqueta, sin mezclar el texto con la curva.
        val yCable = lado.bottom - 8f
        val lineaCable = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorAmbar
            style = Paint.Style.STROKE
            strokeWidth = 1.8f
        }
        val cable = Path().apply {
            moveTo(sonda, cyL + 4f)
            lineTo(sonda, yCable)
            lineTo(xVer - 2f, yCable)
        }
        canvas.drawPath(cable, lineaCable)
        canvas.drawText(
            "Cable a router/módem",
            xVer - 2f,
            yCable + 12f,
            paintTextoCota(centrado = false),
        )
    }

    private fun fmt(v: Double): String {
        // Rounds to one decimal and drops a trailing ".0", so 12.96 becomes "13" and 12.34 becomes
        // "12.3". Math.round rounds halves upward, so 2.25 gives 23 tenths.
        val redondeado = (Math.round(v * 10)) / 10.0
        val enteroLargo = redondeado.toLong()
        return if (redondeado == enteroLargo.toDouble()) enteroLargo.toString() else redondeado.toString()
    }
}
