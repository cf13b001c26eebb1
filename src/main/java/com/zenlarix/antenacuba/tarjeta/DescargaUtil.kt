package com.zenlarix.antenacuba.tarjeta

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Copia un archivo ya generado (p. ej. el manual en PDF) a la carpeta
 * pública de Descargas del teléfono, para que el usuario lo encuentre sin
 * tener que compartirlo.
 */
object DescargaUtil {

    /**
     * Devuelve true si quedó guardado. Desde Android 10 (Q) va por
     * MediaStore.Downloads y no pide permiso; antes escribe directo en la
     * carpeta Download, con el permiso WRITE_EXTERNAL_STORAGE que pide quien llama.
     */
    fun guardarEnDescargas(
        context: Context,
        archivo: File,
        nombre: String,
        tipoMime: String
    ): Boolean = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            guardarConMediaStore(context, archivo, nombre, tipoMime)
        } else {
            @Suppress("DEPRECATION") // Before Q there is no MediaStore.Downloads.
            val carpeta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            carpeta.mkdirs()
            // A file with the same name is replaced, so saving the same manual again keeps one copy.
            archivo.copyTo(File(carpeta, nombre), overwrite = true)
            true
        }
    } catch (e: Exception) {
        // Any failure (no storage, no permission, full disk) reports false and the caller offers
        // the share sheet instead.
        false
    }

    private fun guardarConMediaStore(context: Context, archivo: File, nombre: String, tipoMime: String): Boolean {
        val resolver = context.contentResolver
        val valores = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, nombre)
            put(MediaStore.MediaColumns.MIME_TYPE, tipoMime)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            // Pending while it is written, so other apps never see a half-copied file.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, valores) ?: return false
        try {
            val salida = resolver.openOutputStream(uri) ?: throw IllegalStateException("Sin salida")
            salida.use { s -> archivo.inputStream().use { it.copyTo(s) } }
        } catch (e: Exception) {
            // The half-written entry is removed so Downloads does not keep an empty file.
            resolver.delete(uri, null, null)
            return false
        }
        valores.clear()
        valores.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(uri, valores, null, null)
        return true
    }
}
