package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zenlarix.antenacuba.databinding.ActivityVelocidadBinding
import com.zenlarix.antenacuba.senal.EstadoRedUtil
import com.zenlarix.antenacuba.tema.TemaActivity
import com.zenlarix.antenacuba.util.GlosarioUtil
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject

class VelocidadActivity : TemaActivity() {

    private lateinit var binding: ActivityVelocidadBinding

    // Timeouts cortos: la prueba termina (con el error en pantalla si hace
    // falta) en vez de quedarse colgada en una conexión muy mala.
    private val cliente = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(12, TimeUnit.SECONDS)
        // Límite total por llamada, además de los timeouts por operación.
        .callTimeout(18, TimeUnit.SECONDS)
        .build()

    // Cliente propio para el ping, con timeouts todavía más cortos.
    private val clientePing = cliente.newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(6, TimeUnit.SECONDS)
        .build()

    data class ResultadoPing(
        val promedioMs: Double,
        val jitterMs: Double,
        val muestrasPerdidas: Int,
        val muestrasTotal: Int
    )

    data class InfoConexion(
        val ip: String?,
        val operador: String?
    )

    // Entrega parcial del avance de una transferencia en curso, ya convertida a
    // una velocidad instantánea (Mbps) lista para mostrar en el velocímetro.
    data class ProgresoTransferencia(
        val bytesTransferidos: Long,
        val mbpsIntervalo: Double
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVelocidadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        binding.btnIniciar.setOnClickListener { correrPrueba() }
        binding.btnActivarDatosMoviles.setOnClickListener { EstadoRedUtil.abrirPanelConectividad(this) }
        binding.btnActivarWifi.setOnClickListener { EstadoRedUtil.abrirPanelConectividad(this) }
        binding.txtPing.setOnClickListener { GlosarioUtil.mostrar(this, "ping") }
        binding.txtJitter.setOnClickListener { GlosarioUtil.mostrar(this, "jitter") }

        // Se muestra apenas se abre la pantalla, antes de tocar "Iniciar
        // prueba", para que el usuario sepa de entrada si conviene activar sus
        // datos móviles o su WiFi.
        actualizarTipoDeRed()
        actualizarInfoConexion()
    }

    override fun onResume() {
        super.onResume()
        // This refreshes the warnings when the user comes back from the connectivity panel opened
        // by the buttons.
        actualizarTipoDeRed()
    }

    private fun actualizarTipoDeRed() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        binding.txtTipoRed.text = when {
            caps == null -> "❓ Sin conexión detectada"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "📶 Probando por WiFi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "📱 Probando por datos móviles"
            else -> "❓ Tipo de red no identificado"
        }

        // Conectado a un WiFi cuyo acceso a internet no está validado (por
        // ejemplo un portal cautivo o una red solo local): la prueba no puede
        // funcionar ahí.
        binding.txtRedSinInternet.visibility = if (
            caps != null &&
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
            !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) View.VISIBLE else View.GONE

        // Aviso cuando los datos móviles están apagados.
        binding.tarjetaAlertaDatosMoviles.visibility = if (EstadoRedUtil.datosMovilesActivos(this) == false) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Aviso cuando el WiFi está apagado.
        binding.tarjetaAlertaWifiApagado.visibility = if (!EstadoRedUtil.wifiActivo(this)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Muestra la IP pública (consultada al servidor propio) y, si el celular
    // está conectado por datos móviles, el nombre del operador leído del
    // sistema operativo.
    private fun actualizarInfoConexion() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) }
        if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            val telefonia = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val operador = telefonia?.networkOperatorName?.takeIf { it.isNotBlank() }
            binding.txtOperador.text = "Operador: ${operador ?: "no disponible"}"
            binding.txtOperador.visibility = View.VISIBLE
        } else {
            binding.txtOperador.visibility = View.GONE
        }

        // The public IP is fetched only once, in onCreate, not on every onResume.
        lifecycleScope.launch {
            val ip = withContext(Dispatchers.IO) { obtenerIpPublica() }
            binding.txtIp.text = "Tu IP pública: ${ip ?: "no se pudo obtener"}"
        }
    }

    // Pide la IP pública al propio servidor; devuelve null ante cualquier fallo.
    private fun obtenerIpPublica(): String? {
        return try {
            val request = Request.Builder().url(URL_INFO).build()
            // This uses the ping client so a bad connection fails within its 6-second call limit.
            clientePing.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                val cuerpo = response.body?.string() ?: return null
                // A missing or blank "ip" field counts as a failure.
                JSONObject(cuerpo).optString("ip").takeIf { it.isNotBlank() }
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun correrPrueba() {
        // The button stays disabled until the coroutine ends, so two tests never run at the same
        // time.
        binding.btnIniciar.isEnabled = false
        actualizarTipoDeRed()
        binding.txtPing.text = "—"
        binding.txtJitter.text = "—"
        binding.txtDescarga.text = "—"
        binding.txtSubida.text = "—"
        binding.txtEstado.text = "Midiendo ping…"
        binding.txtEstado.visibility = View.VISIBLE
        binding.contenedorEnVivo.visibility = View.GONE
        binding.velocimetro.limpiar()

        lifecycleScope.launch {
            val ping = withContext(Dispatchers.IO) { medirPing() }
            binding.txtPing.text = ping?.let { "%.0f ms".format(it.promedioMs) } ?: "No se pudo medir"
            binding.txtJitter.text = ping?.let {
                val perdidas = if (it.muestrasPerdidas > 0) " · ${it.muestrasPerdidas}/${it.muestrasTotal} sin respuesta" else ""
                "%.0f ms%s".format(it.jitterMs, perdidas)
            } ?: "—"

            binding.txtEstado.text = "Descargando (10s)…"
            binding.contenedorEnVivo.visibility = View.VISIBLE
            binding.txtDireccion.text = "⬇️  Descargando"
            binding.txtEnVivo.text = ""
            var descargaFallo: Exception? = null
            // Each phase catches its own failure, so the upload is still measured when the
            // download fails. The exception is kept only to choose the message.
            val descarga = try {
                withContext(Dispatchers.IO) { medirPorTiempo(URL_DESCARGA, esSubida = false) { reportarProgreso(it) } }
            } catch (e: Exception) { descargaFallo = e; null }
            binding.txtDescarga.text = descarga?.let { "%.1f Mbps".format(it) } ?: mensajeError(descargaFallo)

            binding.txtEstado.text = "Subiendo (10s)…"
            binding.txtDireccion.text = "⬆️  Subiendo"
            // The gauge is cleared so the upload does not start from the last download reading.
            binding.velocimetro.limpiar()
            var subidaFallo: Exception? = null
            val subida = try {
                withContext(Dispatchers.IO) { medirPorTiempo(URL_SUBIDA, esSubida = true) { reportarProgreso(it) } }
            } catch (e: Exception) { subidaFallo = e; null }
            binding.txtSubida.text = subida?.let { "%.1f Mbps".format(it) } ?: mensajeError(subidaFallo)

            binding.txtEstado.text = if (descarga == null && subida == null) {
                "No se pudo conectar - revisa tu conexión a internet e intenta de nuevo."
            } else {
                "Prueba real contra nuestro propio servidor - no depende de ningún tercero."
            }
            // Se oculta el contador en vivo al terminar la prueba; los
            // resultados finales ya quedan en sus tarjetas.
            binding.contenedorEnVivo.visibility = View.GONE
            binding.btnIniciar.isEnabled = true
        }
    }

    // Traduce la excepción a una frase corta en español llano que le diga al
    // usuario qué pasó.
    private fun mensajeError(e: Exception?): String = when (e) {
        // InterruptedIOException (a read's SocketTimeoutException or the call timeout),
        // UnknownHostException and ConnectException are all IOExceptions. They must stay above
        // the IOException branch or they would never match. The "HTTP " prefix is the one thrown
        // by descargarUnaVez and subirUnaVez.
        null -> "No se pudo medir"
        is InterruptedIOException ->
            "Se agotó el tiempo de espera - la conexión está muy lenta o inestable ahora mismo"
        is UnknownHostException ->
            "No se pudo resolver el servidor - revisa tu conexión a internet"
        is ConnectException ->
            "No se pudo conectar al servidor - revisa tu conexión a internet"
        is IOException -> if (e.message?.startsWith("HTTP ") == true) {
            "Error del servidor (${e.message})"
        } else {
            "Se cortó la conexión a mitad de la prueba"
        }
        else -> "No se pudo medir"
    }

    // Ping con peticiones HEAD contra la misma URL de la descarga, sin bajar
    // el archivo.
    private fun medirPing(): ResultadoPing? {
        // Petición previa de calentamiento; su resultado se descarta.
        try {
            // This opens the connection (DNS, TLS) ahead of time. Since clientePing comes from
            // cliente.newBuilder(), both share one connection pool, so the timed samples can reuse
            // it.
            clientePing.newCall(Request.Builder().url(URL_DESCARGA).head().build())
                .execute().close()
        } catch (_: Exception) {}
        val tiempos = mutableListOf<Double>()
        var perdidas = 0
        repeat(MUESTRAS_PING) {
            val inicio = System.nanoTime()
            try {
                val request = Request.Builder().url(URL_DESCARGA).head().build()
                // The clock runs until the response headers arrive. A 5xx, like an exception,
                // counts as a lost sample.
                clientePing.newCall(request).execute().use { response ->
                    if (response.code in 200..499) {
                        // Cualquier código de 200 a 499 (aunque sea un
                        // 404/403) demuestra que la petición llegó y volvió;
                        // solo importa el tiempo de ida y vuelta.
                        tiempos.add((System.nanoTime() - inicio) / 1e6)
                    } else {
                        perdidas++
                    }
                }
            } catch (_: Exception) {
                perdidas++
            }
        }
        if (tiempos.size < 2) return null
        // Jitter needs at least one pair of samples, so fewer than 2 answers gives null.
        // muestrasTotal does not include the warm-up request. For example, times 40, 50, 45 ms
        // give a mean of 45 and a jitter of (10 + 5) / 2 = 7.5.
        val promedio = tiempos.average()
        // Jitter = promedio de la diferencia absoluta entre una medición y la
        // anterior (qué tan variable es la conexión de muestra a muestra).
        val jitter = (1 until tiempos.size).map { abs(tiempos[it] - tiempos[it - 1]) }.average()
        return ResultadoPing(promedio, jitter, perdidas, MUESTRAS_PING)
    }

    // Se llama desde un hilo de red: vuelca el avance a la interfaz en el
    // hilo principal.
    private fun reportarProgreso(progreso: ProgresoTransferencia) {
        runOnUiThread {
            val mb = progreso.bytesTransferidos / 1_000_000.0
            binding.txtEnVivo.text = "%.1f MB transferidos".format(mb)
            // Un color distinto para la descarga y la subida en el velocímetro.
            val esDescarga = binding.txtDireccion.text.toString().contains("Descargando")
            // The direction comes from the label set in correrPrueba. Renaming "Descargando" there
            // would give the download the upload color.
            val color = if (esDescarga) Color.parseColor("#00BCD4") else Color.parseColor("#C061F2")
            binding.velocimetro.actualizar(progreso.mbpsIntervalo.toFloat(), color)
        }
    }

    // Mide por tiempo fijo (DURACION_PRUEBA_MS), no por tamaño: repite
    // transferencias hasta que se acabe el tiempo y reporta el avance cada
    // INTERVALO_PROGRESO_MS para que el contador en vivo se mueva.
    private fun medirPorTiempo(
        url: String,
        esSubida: Boolean,
        alProgreso: (ProgresoTransferencia) -> Unit
    ): Double {
        val inicio = System.nanoTime()
        val limite = inicio + DURACION_PRUEBA_MS * 1_000_000L
        var totalTransferido = 0L
        var ultimoReporte = inicio
        var bytesEnIntervaloPrevio = 0L
        // Callback run on the network thread after every read or write. It gets the byte count of
        // the current round only, so the round totals already in totalTransferido are added on
        // top. At most one report goes out per INTERVALO_PROGRESO_MS. For example, 500,000 bytes
        // in a 200 ms interval is reported as 20 Mbps.
        val alLeer: (Long) -> Unit = { bytesIteracion ->
            val ahora = System.nanoTime()
            if (ahora - ultimoReporte >= INTERVALO_PROGRESO_MS * 1_000_000L) {
                val bytesTotales = totalTransferido + bytesIteracion
                val bytesIntervalo = bytesTotales - bytesEnIntervaloPrevio
                alProgreso(muestraProgreso(bytesTotales, bytesIntervalo, ahora - ultimoReporte))
                ultimoReporte = ahora
                bytesEnIntervaloPrevio = bytesTotales
            }
        }
        // Si una vuelta falla después de haber transferido bytes, se reporta
        // lo medido hasta ahí; si todavía no se transfirió nada, se propaga
        // el error.
        var huboAlgunaTransferencia = false
        while (System.nanoTime() < limite) {
            try {
                val transferidoEnVuelta = if (esSubida) subirUnaVez(url, limite, alLeer) else descargarUnaVez(url, limite, alLeer)
                totalTransferido += transferidoEnVuelta
                huboAlgunaTransferencia = true
            } catch (e: Exception) {
                // The bytes of the failed round are not added, because only a round that ends
                // normally returns its count. The speed therefore covers the completed rounds
                // only. The first round failing with nothing counted lets its own exception
                // through, so mensajeError can name the cause.
                if (totalTransferido <= 0L) throw e
                huboAlgunaTransferencia = true
                break
            }
        }
        // A round can succeed while moving 0 bytes, and the loop repeats it until the limit. That
        // is why the flag alone is not enough and the total is checked too. This message does not
        // start with "HTTP ", so mensajeError shows it as a cut connection.
        if (!huboAlgunaTransferencia || totalTransferido == 0L) throw IOException("no se transfirió ningún byte real")
        // Time runs from the start of the first request, including connection setup. For example,
        // 12,500,000 bytes over 10 s is 100 Mb / 10 s = 10 Mbps.
        val segundos = (System.nanoTime() - inicio) / 1e9
        // Piso mínimo de tiempo para no dividir por un número casi cero.
        return (totalTransferido * 8.0 / 1_000_000.0) / segundos.coerceAtLeast(0.05)
    }

    private fun descargarUnaVez(url: String, limiteNanos: Long, alLeer: (Long) -> Unit): Long {
        val request = Request.Builder().url(url).build()
        cliente.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body ?: throw IOException("respuesta vacía")
            val buffer = ByteArray(TAMANO_CHUNK)
            var leidoEnVuelta = 0L
            body.byteStream().use { stream ->
                while (System.nanoTime() < limiteNanos) {
                    // Reading stops at the time limit even mid-file. The partial chunk still
                    // counts, and `use` closes the response without draining the rest.
                    val leidos = stream.read(buffer)
                    if (leidos == -1) break
                    leidoEnVuelta += leidos
                    alLeer(leidoEnVuelta)
                }
            }
            return leidoEnVuelta
        }
    }

    private fun subirUnaVez(url: String, limiteNanos: Long, alEscribir: (Long) -> Unit): Long {
        // Bytes aleatorios (SecureRandom), generados en cada vuelta, para que
        // una compresión en el camino no infle la medición.
        val payload = ByteArray(TAMANO_SUBIDA_BYTES).also { SecureRandom().nextBytes(it) }
        var escritoEnVuelta = 0L
        val cuerpo = object : RequestBody() {
            override fun contentType() = "application/octet-stream".toMediaType()

            // Sin Content-Length: el cuerpo se envía por chunks y se corta
            // cuando se alcanza el límite de tiempo.
            override fun contentLength() = -1L

            override fun writeTo(sink: BufferedSink) {
                var ofs = 0
                // A replayed body starts its count again, so a retry is not counted twice.
                escritoEnVuelta = 0L
                // The loop also stops at the time limit, so one round may send less than the whole
                // payload.
                while (ofs < payload.size && System.nanoTime() < limiteNanos) {
                    // Pedazos más chicos que los de lectura (8 KB vs 32 KB).
                    val hasta = minOf(ofs + TAMANO_CHUNK_SUBIDA, payload.size)
                    val tamano = hasta - ofs
                    sink.write(payload, ofs, tamano)
                    // Se empuja cada pedazo apenas se escribe, para que el
                    // progreso refleje lo realmente enviado.
                    sink.flush()
                    escritoEnVuelta += tamano
                    alEscribir(escritoEnVuelta)
                    ofs = hasta
                }
            }
        }
        val request = Request.Builder().url(url).post(cuerpo).build()
        // The count is returned only after a successful response. A failed status throws, so bytes
        // already sent in that round are not counted.
        cliente.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        }
        return escritoEnVuelta
    }

    // Convierte los bytes transferidos en un intervalo a una velocidad
    // instantánea en Mbps.
    internal fun muestraProgreso(
        bytesTotales: Long,
        bytesIntervalo: Long,
        nanosIntervalo: Long
    ): ProgresoTransferencia {
        val segundos = nanosIntervalo / 1e9
        // A zero interval gives 0.0 instead of dividing by zero.
        val mbps = if (segundos > 0) (bytesIntervalo * 8.0 / 1_000_000.0) / segundos else 0.0
        return ProgresoTransferencia(bytesTransferidos = bytesTotales, mbpsIntervalo = mbps)
    }

    companion object {
        // Archivo de prueba y puntos de acceso del servidor propio.
        private const val URL_DESCARGA = "https://servidor-pruebas.example/static/velocidad_test_5mb.bin"
        private const val URL_INFO = "https://servidor-pruebas.example/velocidad/info"
        private const val URL_SUBIDA = "https://servidor-pruebas.example/velocidad/subir"
        private const val MUESTRAS_PING = 5
        private const val DURACION_PRUEBA_MS = 10_000L
        private const val TAMANO_CHUNK = 32_768
        private const val TAMANO_CHUNK_SUBIDA = 8_192  // ver el comentario dentro de subirUnaVez
        private const val TAMANO_SUBIDA_BYTES = 2_097_152
        // Cada cuántos milisegundos se manda a la UI un nuevo avance parcial.
        private const val INTERVALO_PROGRESO_MS = 200L
    }
}
