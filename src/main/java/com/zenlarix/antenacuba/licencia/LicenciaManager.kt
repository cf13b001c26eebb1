package com.zenlarix.antenacuba.licencia

import android.content.Context
import android.net.Uri
import android.provider.Settings
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import org.json.JSONObject

/**
 * Cliente de licenciamiento de Antena Cuba.
 *
 * Cada celular se identifica con su "device id" propio. La consulta de estado
 * y el reporte de pago son peticiones HTTPS simples sin autenticación. Si la
 * red falla por completo, la app no se bloquea en frío: cae sobre el último
 * estado que pudo sincronizar, y si nunca sincronizó, sobre la prueba local de
 * 3 días, como último recurso.
 */
object LicenciaManager {

    private const val BASE_URL = "https://licencias.example/licencias"

    private const val APP_SLUG = "antenacuba"

    private const val PREFS = "licencia_prefs"
    private const val CLAVE_DEVICE_ID = "device_id"
    private const val CLAVE_ULTIMO_STATUS = "ultimo_status"
    private const val CLAVE_ULTIMOS_DIAS = "ultimos_dias_restantes"
    private const val CLAVE_ULTIMO_PRECIO = "ultimo_precio"
    private const val CLAVE_ULTIMA_TARJETA = "ultima_tarjeta"
    private const val CLAVE_ULTIMO_TITULAR = "ultimo_titular"
    private const val CLAVE_ULTIMO_TELEFONO = "ultimo_telefono"
    private const val CLAVE_ULTIMA_VERSION_DISPONIBLE = "ultima_version_disponible"
    private const val CLAVE_ULTIMA_URL_DESCARGA = "ultima_url_descarga"
    private const val CLAVE_ACTUALIZACION_CERRADA = "actualizacion_cerrada_hasta_version"
    private const val CLAVE_HUBO_SYNC = "hubo_sync_exitoso"

    // Solo para el último recurso (sin red de ningún lado, ni en la primera
    // corrida).
    private const val DIAS_PRUEBA_LOCAL_FALLBACK = 3

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Identificador estable y único de este celular, en esta app. */
    fun deviceId(context: Context): String {
        val p = prefs(context)
        p.getString(CLAVE_DEVICE_ID, null)?.let { return it }

        // ANDROID_ID puede ser null en algunos dispositivos baratos o ROMs
        // modificadas, o traer un valor vacío/genérico compartido. Para no
        // crashear ni arriesgarnos a un id repetido en dispositivos distintos,
        // caemos a un UUID propio si no podemos confiar en el ANDROID_ID.
        var nuevoId: String? = null
        try {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
            )
            if (!androidId.isNullOrBlank() && androidId != "9774d56d682e549c") {
                nuevoId = "and-$androidId"
            }
        } catch (e: Exception) {
            // ignore, cae al UUID de abajo
        }
        if (nuevoId == null) {
            nuevoId = UUID.randomUUID().toString()
        }

        p.edit().putString(CLAVE_DEVICE_ID, nuevoId).apply()
        return nuevoId
    }

    /** Consulta el estado actual al servidor. Bloqueante, llamar desde un hilo secundario. */
    fun consultarEstado(context: Context): EstadoLicencia? {
        val id = deviceId(context)
        var conn: HttpURLConnection? = null
        try {
            val url = URL("$BASE_URL/api/$APP_SLUG/estado/$id")
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000

            if (conn.responseCode !in 200..299) {
                return null  // servidor caído o error raro, no bloquear sin motivo
            }

            val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            val estado = EstadoLicencia(
                status = json.getString("status"),
                diasRestantes = json.getInt("dias_restantes"),
                precioAnualCup = json.optDouble("precio_anual_cup", 0.0),
                tarjetaDestino = json.optString("tarjeta_destino", ""),
                titularTarjeta = json.optString("titular_tarjeta", ""),
                telefonoDestino = json.optString("telefono_destino", ""),
                versionCodeDisponible = json.optInt("version_code_disponible", 0),
                urlDescarga = json.optString("url_descarga", ""),
            )
            guardarEnCache(context, estado)
            return estado
        } catch (e: Exception) {
            return null  // sin internet, DNS caído, etc.
        } finally {
            conn?.disconnect()
        }
    }

    private fun guardarEnCache(context: Context, estado: EstadoLicencia) {
        prefs(context).edit()
            .putString(CLAVE_ULTIMO_STATUS, estado.status)
            .putInt(CLAVE_ULTIMOS_DIAS, estado.diasRestantes)
            .putFloat(CLAVE_ULTIMO_PRECIO, estado.precioAnualCup.toFloat())
            .putString(CLAVE_ULTIMA_TARJETA, estado.tarjetaDestino)
            .putString(CLAVE_ULTIMO_TITULAR, estado.titularTarjeta)
            .putString(CLAVE_ULTIMO_TELEFONO, estado.telefonoDestino)
            .putInt(CLAVE_ULTIMA_VERSION_DISPONIBLE, estado.versionCodeDisponible)
            .putString(CLAVE_ULTIMA_URL_DESCARGA, estado.urlDescarga)
            .putBoolean(CLAVE_HUBO_SYNC, true)
            .apply()
    }

    private fun estadoDesdeCache(context: Context): EstadoLicencia? {
        val p = prefs(context)
        if (!p.getBoolean(CLAVE_HUBO_SYNC, false)) return null
        return EstadoLicencia(
            status = p.getString(CLAVE_ULTIMO_STATUS, "prueba") ?: "prueba",
            diasRestantes = p.getInt(CLAVE_ULTIMOS_DIAS, 0),
            precioAnualCup = p.getFloat(CLAVE_ULTIMO_PRECIO, 0f).toDouble(),
            tarjetaDestino = p.getString(CLAVE_ULTIMA_TARJETA, "") ?: "",
            titularTarjeta = p.getString(CLAVE_ULTIMO_TITULAR, "") ?: "",
            telefonoDestino = p.getString(CLAVE_ULTIMO_TELEFONO, "") ?: "",
            versionCodeDisponible = p.getInt(CLAVE_ULTIMA_VERSION_DISPONIBLE, 0),
            urlDescarga = p.getString(CLAVE_ULTIMA_URL_DESCARGA, "") ?: "",
        )
    }

    /**
     * Último recurso cuando nunca se logró sincronizar: usar el reloj del
     * propio celular a partir de cuándo se instaló la app.
     */
    private fun primerInstalMillis(context: Context): Long = try {
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    } catch (e: Exception) {
        System.currentTimeMillis()
    }

    private fun estadoLocalSinSync(context: Context): EstadoLicencia {
        val diasUsados = (System.currentTimeMillis() - primerInstalMillis(context)) / 86_400_000L
        val diasRestantes = (DIAS_PRUEBA_LOCAL_FALLBACK - diasUsados).toInt()
        return if (diasRestantes <= 0) {
            EstadoLicencia("vencido", 0, 0.0, "", "")
        } else {
            EstadoLicencia("prueba", diasRestantes, 0.0, "", "")
        }
    }

    /**
     * El estado a usar ahora mismo: intenta la nube primero, si falla recurre
     * al último estado que sí se pudo sincronizar, y si tampoco existe usa la
     * prueba local de 3 días. Nunca devuelve null.
     */
    fun estadoEfectivo(context: Context): EstadoLicencia =
        consultarEstado(context) ?: estadoDesdeCache(context) ?: estadoLocalSinSync(context)

    fun bloqueada(estado: EstadoLicencia): Boolean = estado.status == "vencido"

    /**
     * Hay una versión más nueva que la instalada, con URL de descarga, y
     * todavía no se cerró el aviso para esa misma versión (o una más nueva).
     */
    fun hayActualizacion(context: Context, estado: EstadoLicencia, versionCodeInstalado: Int): Boolean {
        if (estado.versionCodeDisponible <= versionCodeInstalado) return false
        if (estado.urlDescarga.isBlank()) return false
        val yaCerrada = prefs(context).getInt(CLAVE_ACTUALIZACION_CERRADA, 0)
        return estado.versionCodeDisponible > yaCerrada
    }

    /** Recuerda que el aviso para esta versión ya se cerró. */
    fun marcarActualizacionCerrada(context: Context, versionCode: Int) {
        prefs(context).edit().putInt(CLAVE_ACTUALIZACION_CERRADA, versionCode).apply()
    }

    /**
     * Manda el comprobante de pago (referencia, teléfono y captura) al servidor
     * como formulario multipart. Bloqueante, llamar desde un hilo secundario.
     *
     * @return null si quedó registrado, o un mensaje corto con el motivo si no.
     */
    fun reportarPago(context: Context, referencia: String, telefono: String, imagenUri: Uri): String? {
        val boundary = "----boundary${System.currentTimeMillis()}"
        var conn: HttpURLConnection? = null
        try {
            val bytes = context.contentResolver.openInputStream(imagenUri)?.use { it.readBytes() }
                ?: return "No se pudo leer la imagen elegida."

            val mime = context.contentResolver.getType(imagenUri) ?: "image/jpeg"
            val (nombreArchivo, mimeArchivo) = when {
                mime.contains("png") -> "captura.png" to "image/png"
                mime.contains("webp") -> "captura.webp" to "image/webp"
                else -> "captura.jpg" to "image/jpeg"
            }

            conn = (URL("$BASE_URL/api/$APP_SLUG/reportar_pago").openConnection() as HttpURLConnection).apply {
                connectTimeout = 15000
                readTimeout = 20000
                requestMethod = "POST"
                doOutput = true
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            }

            conn.outputStream.use { out ->
                fun campo(nombre: String, valor: String) {
                    out.write("--$boundary\r\n".toByteArray())
                    out.write("Content-Disposition: form-data; name=\"$nombre\"\r\n\r\n".toByteArray())
                    out.write("$valor\r\n".toByteArray())
                }
                campo("device_id", deviceId(context))
                campo("referencia", referencia)
                campo("telefono", telefono)

                out.write("--$boundary\r\n".toByteArray())
                out.write("Content-Disposition: form-data; name=\"captura\"; filename=\"$nombreArchivo\"\r\n".toByteArray())
                out.write("Content-Type: $mimeArchivo\r\n\r\n".toByteArray())
                out.write(bytes)
                out.write("\r\n--$boundary--\r\n".toByteArray())
            }

            val code = conn.responseCode
            return if (code in 200..299) {
                null
            } else {
                val cuerpo = (conn.errorStream ?: conn.inputStream)?.bufferedReader()?.use { it.readText() }
                try { JSONObject(cuerpo ?: "{}").optString("error", "No se pudo enviar el comprobante.") }
                catch (e: Exception) { "No se pudo enviar el comprobante." }
            }
        } catch (e: Exception) {
            return "No se pudo conectar - revisa tu conexión e intenta de nuevo."
        } finally {
            conn?.disconnect()
        }
    }
}
