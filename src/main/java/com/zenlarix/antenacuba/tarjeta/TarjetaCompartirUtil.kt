package com.zenlarix.antenacuba.tarjeta

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Tarjetas compartibles: imagen PNG generada con android.graphics.Canvas
 * (sin librerías externas) para compartir un dato/medida con un toque, con
 * buen contraste y tipografía grande.
 * El PNG se escribe en datos privados de la APK y se abre por FileProvider.
 */
object TarjetaCompartirUtil {

    /**
     * The card is 1080 × 1350 pixels, a 4:5 ratio.
     */
    private const val ANCHO = 1080
    private const val ALTO = 1350
    private const val MARGEN = 60f

    private val colorFondo = Color.parseColor("#0B1F1D")
    private val colorSurface = Color.parseColor("#122E2B")
    private val colorPrimario = Color.parseColor("#00BCD4")
    private val colorAmbar = Color.parseColor("#FFA726")
    private val colorTexto = Color.parseColor("#EAF6F4")
    private val colorTextoDim = Color.parseColor("#9FC4BE")

    /**
     * Genera el PNG y devuelve el archivo. [filas] son pares etiqueta → valor.
     * Después borra las tarjetas viejas de la carpeta.
     */
    fun generarTarjeta(
        context: Context,
        titulo: String,
        filas: List<Pair<String, String>>
    ): File {
        val bitmap = Bitmap.createBitmap(ANCHO, ALTO, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A new ARGB_8888 bitmap starts transparent, so the background is filled first.
        canvas.drawColor(colorFondo)

        val paintTitulo = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorPrimario; textSize = 64f; isFakeBoldText = true
        }
        val paintCabecera = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextoDim; textSize = 34f
        }
        val paintEtiqueta = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextoDim; textSize = 34f
        }
        val paintValor = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTexto; textSize = 46f; isFakeBoldText = true
        }
        val paintPie = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = colorTextoDim; textSize = 28f
        }
        val paintFondoTarjeta = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorSurface }
        val paintSeparador = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(60, 255, 255, 255); strokeWidth = 2f
        }

        // --- Cabecera de marca ------------------------------------------
        canvas.drawText("📡 AntenaCuba", MARGEN, 120f, paintCabecera)

        // --- Título grande -----------------------------------------------
        canvas.drawText(titulo, MARGEN, 190f, paintTitulo)

        // --- Cuadro con las filas ----------------------------------------
        val altoFilas = filas.size * 100f + 40f
        // The box height is n × 100 + 40. For example, 3 rows give 240 + 340 = 580. Rows stay
        // above the footer line at 1240 only up to 9 (9 rows end at 1180; 10 rows end at 1280).
        val rect = RectF(MARGEN, 240f, ANCHO - MARGEN, 240f + altoFilas)
        canvas.drawRoundRect(rect, 24f, 24f, paintFondoTarjeta)
        // The label baseline is 60 below the top of the box, and the value baseline is 46 below
        // the label.
        var y = rect.top + 60f
        for ((etiqueta, valor) in filas) {
            canvas.drawText(etiqueta, rect.left + 30f, y, paintEtiqueta)
            canvas.drawText(valor, rect.left + 30f, y + 46f, paintValor)
            y += 100f
            // After the last row, y equals rect.bottom + 20, so separators only appear between
            // rows. Each one sits 30 above the next label, below the previous value.
            if (y < rect.bottom - 20f) {
                canvas.drawLine(rect.left + 30f, y - 30f, rect.right - 30f, y - 30f, paintSeparador)
            }
        }

        // --- Pie con fecha -----------------------------------------------
        val paintAcento = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorAmbar; strokeWidth = 6f }
        canvas.drawLine(MARGEN, ALTO - 110f, ANCHO - MARGEN, ALTO - 110f, paintAcento)
        val fecha = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date())
        canvas.drawText(
            "Generado el $fecha - dato propio, sin garantía",
            MARGEN, ALTO - 60f, paintPie
        )

        // --- Escribir el PNG en datos privados ---------------------------
        val carpeta = File(context.filesDir, "tarjetas").apply { mkdirs() }
        val archivo = File(carpeta, "tarjeta_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream(archivo).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        borrarTarjetasViejas(carpeta)
        return archivo
    }

    /**
     * Limpieza de las tarjetas: se borran las de hace más de 3 días para no
     * acumular imágenes. Best-effort y silencioso.
     */
    private fun borrarTarjetasViejas(carpeta: File) {
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The card just written is newer than this limit
        // and is kept.
        val limite = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000 // 3 días
        try {
            carpeta.listFiles()?.forEach { f ->
                if (f.lastModified() < limite) f.delete()
            }
        } catch (_: Exception) { }
    }

    /** Abre el selector del sistema para compartir la tarjeta. */
    fun compartir(context: Context, archivo: File) {
        try {
            // The FileProvider paths must also cover filesDir/tarjetas, or getUriForFile throws
            // and the toast is shown.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", archivo
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK lets this start from a non-Activity context. The chooser intent needs
                // the flag as well.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(
                Intent.createChooser(intent, "Compartir tarjeta")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            Toast.makeText(context, "No se pudo compartir la tarjeta", Toast.LENGTH_LONG).show()
        }
    }
}
