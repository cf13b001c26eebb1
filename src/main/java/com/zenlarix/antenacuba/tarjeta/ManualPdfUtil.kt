package com.zenlarix.antenacuba.tarjeta

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Compartir y guardar los planos de construcción como PDF. Se generan
 * con android.graphics.pdf.PdfDocument en hoja A4 vertical — sin librerías
 * externas, igual que las tarjetas. El PDF se escribe en datos privados de la
 * APK y se abre por FileProvider para que el usuario lo guarde donde quiera.
 */
object ManualPdfUtil {

    /**
     * 595 × 842 is A4 in PDF points at 72 per inch. The canvas of each page uses these units
     * directly.
     */
    private const val ANCHO_PT = 595   // A4 en puntos tipográficos
    private const val ALTO_PT = 842
    private const val MARGEN = 40f

    private val colorTitulo = Color.parseColor("#0B1F1D")
    private val colorAmbar = Color.parseColor("#C77300")
    private val colorTexto = Color.parseColor("#1A2E2B")
    private val colorTextoDim = Color.parseColor("#5A6E6A")
    private val colorLinea = Color.parseColor("#CCCCCC")

    private val paintTitulo = TextPaint().apply {
        color = colorTitulo; textSize = 22f; isFakeBoldText = true; isAntiAlias = true
    }
    private val paintSubtitulo = TextPaint().apply {
        color = colorTextoDim; textSize = 11f; isAntiAlias = true
    }
    private val paintSeccion = TextPaint().apply {
        color = colorAmbar; textSize = 14f; isFakeBoldText = true; isAntiAlias = true
    }
    private val paintTexto = TextPaint().apply {
        color = colorTexto; textSize = 12f; isAntiAlias = true
    }
    private val paintMedidaEtiqueta = TextPaint().apply {
        color = colorTextoDim; textSize = 11f; isAntiAlias = true
    }
    private val paintMedidaValor = TextPaint().apply {
        color = colorTitulo; textSize = 13f; isFakeBoldText = true; isAntiAlias = true
    }
    private val paintPie = TextPaint().apply {
        color = colorTextoDim; textSize = 9f; isAntiAlias = true
    }
    private val paintLinea = Paint().apply { color = colorLinea; strokeWidth = 1f }

    /** Una sección del manual: título ámbar + párrafo en texto plano. */
    data class Seccion(val titulo: String, val texto: String)

    /** Límite inferior del contenido; por debajo queda sitio para el pie. */
    private const val LIMITE_INFERIOR = ALTO_PT - 60f

    /**
     * Genera el PDF y devuelve el archivo. Maquetación paginada manual:
     * mediciones en pares, diagrama vectorial opcional, y párrafos con
     * StaticLayout que pasan a la página siguiente si no caben enteros.
     */
    fun generarManual(
        context: Context,
        titulo: String,
        subtitulo: String,
        medidas: List<Pair<String, String>>,
        secciones: List<Seccion>,
        /** Dibujo del esquema técnico: recibe el canvas real y el área útil. */
        dibujarDiagrama: ((Canvas, RectF) -> Unit)? = null
    ): File {
        val doc = PdfDocument()
        var numPagina = 1
        // Pages are numbered from 1. saltarPagina is the only place that increments the number and
        // opens the next page.
        var pagina = doc.startPage(PdfDocument.PageInfo.Builder(ANCHO_PT, ALTO_PT, numPagina).create())
        var canvas = pagina.canvas
        var y = MARGEN

        /** Cierra la página actual y abre la siguiente (vuelve a arriba). */
        fun saltarPagina() {
            // PdfDocument keeps one page open at a time, so the current page must be finished
            // before the next one starts.
            doc.finishPage(pagina)
            numPagina++
            pagina = doc.startPage(PdfDocument.PageInfo.Builder(ANCHO_PT, ALTO_PT, numPagina).create())
            canvas = pagina.canvas
            y = MARGEN
        }

        /** Garantiza "alto" puntos libres antes del límite inferior. */
        fun asegurarEspacio(alto: Float) {
            // This breaks the page at most once. A block taller than the usable height (842 − 60 −
            // 40 = 742 pt) still runs past LIMITE_INFERIOR on the new page.
            if (y + alto > LIMITE_INFERIOR) saltarPagina()
        }

        /** Dibuja un párrafo con StaticLayout; salta de página si no cabe. */
        fun dibujarParrafo(texto: String, paint: TextPaint) {
            // Wrap width: 595 − 2 × 40 = 515 pt.
            val anchoUtil = ANCHO_PT - 2 * MARGEN.toInt()
            val layout = StaticLayout.Builder
                .obtain(texto, 0, texto.length, paint, anchoUtil)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(4f, 1f)
                .build()
            // The whole layout height is checked, so a paragraph is never split. It moves to the
            // next page as one block.
            asegurarEspacio(layout.height.toFloat())
            // save/restore confines translate to this paragraph, so later drawing keeps page
            // coordinates.
            canvas.save()
            canvas.translate(MARGEN, y)
            layout.draw(canvas)
            canvas.restore()
            y += layout.height
        }

        // --- Cabecera (primera página) -----------------------------------
        canvas.drawText("📡 AntenaCuba", MARGEN, y, paintSubtitulo)
        // drawText places text by its baseline, so y is a baseline here, not the top of the text.
        y += 26f
        canvas.drawText(titulo, MARGEN, y, paintTitulo)
        y += 18f
        dibujarParrafo(subtitulo, paintSubtitulo)
        y += 16f
        canvas.drawLine(MARGEN, y, ANCHO_PT - MARGEN, y, paintLinea)
        y += 20f

        // --- Medidas clave, en DOS columnas para que quepan en pocas filas.
        //     Cada fila ocupa 40pt: 18 (etiqueta) + 18 (valor) + 4 (aire).
        if (medidas.isNotEmpty()) {
            val columnas = 2
            val anchoColumna = (ANCHO_PT - 2 * MARGEN) / columnas
            // Alto reservado = filas × 40pt + encabezado + cierre.
            val filas = (medidas.size + columnas - 1) / columnas
            // For example, 5 measures give 3 rows, so 3 × 40 + 20 (heading) + 14 = 154 pt is
            // reserved. The rows are never split across pages.
            asegurarEspacio(filas * (18f + 18f + 4f) + 20f + 14f)
            canvas.drawText("Medidas", MARGEN, y, paintSeccion)
            y += 20f
            medidas.forEachIndexed { idx, (et, valor) ->
                val col = idx % columnas
                val x = MARGEN + col * anchoColumna
                // Al empezar una nueva FILA se baja la y 40pt.
                if (col == 0 && idx > 0) y += 18f + 18f + 4f
                canvas.drawText(et, x, y, paintMedidaEtiqueta)
                canvas.drawText(valor, x, y + 18f, paintMedidaValor)
            }
            // Avance tras la última fila.
            y += 54f
        }

        // --- Diagrama vectorial (si se pasó)
        dibujarDiagrama?.let { dibujo ->
            asegurarEspacio(240f)
            canvas.drawText("Esquema técnico", MARGEN, y, paintSeccion)
            y += 20f
            // The drawing area is 515 × 210 pt. Together with the 20 pt heading, it fits inside
            // the 240 pt reserved above.
            val area = RectF(MARGEN, y, ANCHO_PT - MARGEN, y + 210f)
            dibujo(canvas, area)
            y += 210f + 14f
        }

        // --- Secciones de construcción, paginadas párrafo a párrafo --------
        for (sec in secciones) {
            // Only 20 pt is ensured. The paragraph checks its own height, so a title can close a
            // page while its text starts on the next one.
            asegurarEspacio(20f)          // título + un poco de cuerpo
            canvas.drawText(sec.titulo, MARGEN, y, paintSeccion)
            y += 20f
            dibujarParrafo(sec.texto, paintTexto)
            y += 18f
        }

        // --- Pie en la ÚLTIMA página (fuera del contenido) -----------------
        val fecha = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date())
        val pieTxt = "Generado el $fecha por la app AntenaCuba - antena PASIVA, sin " +
                "amplificador ni componentes electrónicos. Guía informativa, " +
                "sin garantía de resultado exacto."
        val pieLayout = StaticLayout.Builder
            .obtain(pieTxt, 0, pieTxt.length, paintPie, ANCHO_PT - 2 * MARGEN.toInt())
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(2f, 1f)
            .build()
        // The footer is drawn on whatever page is current, which is the last one. It is measured
        // up from the bottom edge and ignores y.
        val yPie = ALTO_PT - 20f - pieLayout.height
        canvas.drawLine(MARGEN, yPie, ANCHO_PT - MARGEN, yPie, paintLinea)
        canvas.save()
        canvas.translate(MARGEN, yPie + 12f)
        pieLayout.draw(canvas)
        canvas.restore()

        // The last page must be finished before writeTo.
        doc.finishPage(pagina)

        val carpeta = File(context.filesDir, "planos")
        carpeta.mkdirs()
        // The name comes from the millisecond clock. Two calls in the same millisecond write to
        // the same file.
        val archivo = File(carpeta, "manual_${System.currentTimeMillis()}.pdf")
        try {
            // The document is closed even if writing fails. The exception still reaches the
            // caller, and a partial file may remain on disk.
            archivo.outputStream().use { doc.writeTo(it) }
        } finally {
            doc.close()
        }
        // This runs after the new file is written. That file's modification time is now, so it is
        // never deleted by this call.
        borrarManualesViejos(carpeta)
        return archivo
    }

    /**
     * Limpieza de los PDF acumulados: se borra lo de hace más de una semana.
     * Best-effort, silencioso.
     */
    private fun borrarManualesViejos(carpeta: File) {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
        val limite = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000 // 1 semana
        try {
            carpeta.listFiles()?.forEach { f ->
                if (f.lastModified() < limite) f.delete()
            }
        } catch (_: Exception) { }
    }

    /** Abre el selector del sistema para guardar / compartir el PDF. */
    fun compartir(context: Context, archivo: File) {
        try {
            // The authority must match a FileProvider declared by the app whose paths cover
            // filesDir/planos. Otherwise getUriForFile throws, which ends in the toast.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", archivo
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                // This lets the receiving app read the content URI without access to the app's
                // private files.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK lets context be a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(
                Intent.createChooser(intent, "Compartir o guardar manual")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            Toast.makeText(context, "No se pudo abrir el manual", Toast.LENGTH_LONG).show()
        }
    }
}
