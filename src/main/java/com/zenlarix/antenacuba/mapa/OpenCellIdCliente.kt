package com.zenlarix.antenacuba.mapa

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

// Cliente básico para la API HTTP de OpenCellID (opencellid.org/cell/getInArea
// y opencellid.org/measure/add).
object OpenCellIdCliente {

    private val cliente = OkHttpClient()

    // Para cubrir el área alrededor del punto central pedimos una cuadrícula de
    // ventanas getInArea contiguas y unimos los resultados sin repetir celdas
    // (la misma antena puede salir en más de una ventana cerca del borde).
    // Cada ventana mide ±MEDIO_LADO_CELDA_GRADOS alrededor de su centro.
    private const val MEDIO_LADO_CELDA_GRADOS = 0.006

    data class Radiobase(
        val lat: Double,
        val lon: Double,
        val radio: String,   // GSM, UMTS, LTE, NR...
        val cellId: String,
        val rangoM: Int,     // radio de cobertura estimado que reporta OpenCellID
    )

    sealed class ResultadoBusqueda {
        data class Exito(val radiobases: List<Radiobase>) : ResultadoBusqueda()
        data class Error(val mensaje: String) : ResultadoBusqueda()
    }

    /**
     * Devuelve las radiobases alrededor de [lat],[lon] según el [rango] pedido.
     *
     * Si la llave [apiKey] se queda sin cuota, prueba en orden con las llaves
     * de [apiKeysRespaldo] (saltando las vacías y las ya probadas) mientras el
     * resultado siga siendo "llave agotada". Ante cualquier otro error no se
     * prueban las demás llaves.
     */
    fun buscarCercanas(
        apiKey: String,
        lat: Double,
        lon: Double,
        rango: RangoBusqueda = RangoBusqueda.CORTO,
        vararg apiKeysRespaldo: String,
    ): ResultadoBusqueda {
        // Every call is blocking OkHttp execute(), and this runs celdasPorLado² window requests
        // one after another, so it must run off the main thread.
        var resultado = buscarCercanasConUnaLlave(apiKey, lat, lon, rango)
        // The primary key is seeded here so a backup equal to it is skipped rather than asked
        // again.
        val llavesProbadas = mutableSetOf(apiKey)
        for (otraLlave in apiKeysRespaldo) {
            // Checked before each backup, so the loop stops at the first result that is not quota
            // exhaustion. If every backup is blank or repeated, the original error is returned.
            if (resultado !is ResultadoBusqueda.Error || resultado.mensaje != ERROR_LLAVE_AGOTADA) break
            if (otraLlave.isBlank() || otraLlave in llavesProbadas) continue
            llavesProbadas += otraLlave
            resultado = buscarCercanasConUnaLlave(otraLlave, lat, lon, rango)
        }
        return resultado
    }

    private fun buscarCercanasConUnaLlave(apiKey: String, lat: Double, lon: Double, rango: RangoBusqueda): ResultadoBusqueda {
        // A blank key gives an error other than the exhausted one, so buscarCercanas never moves
        // on to backups in that case.
        if (apiKey.isBlank()) {
            return ResultadoBusqueda.Error("Falta configurar la llave")
        }

        val ladoCuadricula = rango.celdasPorLado
        // Desplazamiento (en ventanas) de la primera ventana respecto al
        // centro, para que la cuadrícula quede centrada en el punto.
        val inicio = -(ladoCuadricula - 1) / 2.0

        // Una entrada por celda; si se repite, queda la última leída.
        val porClave = LinkedHashMap<String, Radiobase>()

        // Requests run sequentially, one per window. For example, 3 per side means 9 requests of
        // up to 50 cells each.
        for (pasoLat in 0 until ladoCuadricula) {
            for (pasoLon in 0 until ladoCuadricula) {
                val latCentro = lat + (inicio + pasoLat) * MEDIO_LADO_CELDA_GRADOS * 2
                val lonCentro = lon + (inicio + pasoLon) * MEDIO_LADO_CELDA_GRADOS * 2
                val resParcial = consultarCelda(apiKey, latCentro, lonCentro)
                when (resParcial) {
                    is ResultadoBusqueda.Error -> {
                        // Si falla la primera ventana se devuelve ese error;
                        // si falla cualquier otra, solo se pasa por alto.
                        if (pasoLat == 0 && pasoLon == 0) return resParcial
                    }
                    is ResultadoBusqueda.Exito -> {
                        for (radiobase in resParcial.radiobases) {
                            // The key joins cellid with both coordinates, so the same cellid
                            // reported at other coordinates is kept as a separate entry.
                            val clave = "${radiobase.cellId}_${radiobase.lat}_${radiobase.lon}"
                            porClave[clave] = radiobase
                        }
                    }
                }
            }
        }
        // LinkedHashMap keeps the position of first insertion even when a later window replaces
        // the value.
        return ResultadoBusqueda.Exito(porClave.values.toList())
    }

    /**
     * Traduce el tipo de red que muestra la app ("2G", "3G", "4G LTE", "5G")
     * al parámetro `act` de `/measure/add`. Devuelve `null` si no es un
     * valor conocido.
     */
    fun actDesdeTipoRed(tipoRed: String): String? = when (tipoRed) {
        "5G" -> "NR"
        "4G LTE" -> "LTE"
        "3G" -> "UMTS"
        "2G" -> "GSM"
        else -> null
    }

    sealed class ResultadoReporte {
        object Exito : ResultadoReporte()
        data class Error(val mensaje: String) : ResultadoReporte()
    }

    /**
     * Reporta una medición a OpenCellID (opencellid.org/measure/add): posición
     * + identificadores de celda (MCC/MNC/LAC o TAC/CID).
     *
     * Solo se considera aceptada si la respuesta es exitosa y el cuerpo
     * contiene "inserted", así que se revisa el cuerpo y no solo el código.
     */
    fun reportarMedicion(
        apiKey: String,
        lat: Double,
        lon: Double,
        mcc: String,
        mnc: String,
        lacOTac: String,
        cellId: String,
        tipoAcceso: String, // "GSM", "UMTS" (3G), "LTE" o "NR" (5G)
    ): ResultadoReporte {
        // Para GSM/UMTS (2G/3G) el parámetro del código de área es `lac`;
        // para LTE/NR el equivalente es `tac`.
        val paramArea = if (tipoAcceso == "LTE" || tipoAcceso == "NR") "tac" else "lac"
        val url =
            "https://opencellid.org/measure/add" +
                "?key=$apiKey" +
                "&lat=$lat&lon=$lon" +
                "&mcc=$mcc&mnc=$mnc" +
                "&$paramArea=$lacOTac" +
                "&cellid=$cellId" +
                "&act=$tipoAcceso"

        val request = Request.Builder().url(url).build()
        return try {
            cliente.newCall(request).execute().use { response ->
                val cuerpo = response.body?.string().orEmpty()
                when {
                    // Success is tested first, so an accepted response whose body also mentions
                    // "key" still counts as Exito.
                    response.isSuccessful && cuerpo.contains("inserted", ignoreCase = true) ->
                        ResultadoReporte.Exito
                    // Any body containing "key" maps to the invalid-key message, whatever the HTTP
                    // code.
                    response.code == 401 || cuerpo.contains("key", ignoreCase = true) ->
                        ResultadoReporte.Error("Tu llave de OpenCellID no es válida para reportar mediciones")
                    else ->
                        ResultadoReporte.Error(cuerpo.takeIf { it.isNotBlank() }?.let { "OpenCellID: $it" }
                            ?: "OpenCellID respondió con un error (${response.code})")
                }
            }
        } catch (e: Exception) {
            // Every exception, whatever its cause, becomes the same connection message.
            ResultadoReporte.Error("No se pudo conectar con OpenCellID - revisa tu conexión")
        }
    }

    /** Una ventana getInArea centrada en [lat],[lon] de ±[MEDIO_LADO_CELDA_GRADOS]. */
    private fun consultarCelda(apiKey: String, lat: Double, lon: Double): ResultadoBusqueda {
        // Fronteras BBOX (latMin,lonMin,latMax,lonMax).
        val bbox = "${lat - MEDIO_LADO_CELDA_GRADOS},${lon - MEDIO_LADO_CELDA_GRADOS}," +
            "${lat + MEDIO_LADO_CELDA_GRADOS},${lon + MEDIO_LADO_CELDA_GRADOS}"

        val url =
            "https://opencellid.org/cell/getInArea" +
                "?key=$apiKey" +
                "&BBOX=$bbox" +
                "&format=json" +
                // Máximo de celdas a devolver por ventana.
                "&limit=$LIMITE_CELDAS_POR_CONSULTA"

        val request = Request.Builder().url(url).build()

        return try {
            cliente.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return ResultadoBusqueda.Error("OpenCellID respondió con un error (${response.code})")
                }
                // A non-JSON body makes JSONObject throw. The catch below turns that into the
                // connection message.
                val cuerpo = response.body?.string()
                    ?: return ResultadoBusqueda.Error("Respuesta vacía de OpenCellID")

                val json = JSONObject(cuerpo)
                // OpenCellID devuelve un JSON con "error" si la llave es
                // inválida, si se pasó de la cuota diaria o si ninguna celda
                // cae dentro del BBOX.
                val errorMsg = json.optString("error", "")
                if (errorMsg.isNotBlank()) {
                    // "No cells found" no es un error real: solo no hay
                    // celdas en esa ventana.
                    if (errorMsg.contains("No cells found", ignoreCase = true) || errorMsg.contains("No Cell found", ignoreCase = true)) {
                        // An empty window counts as success, so a first window with no cells does
                        // not abort the whole search.
                        return ResultadoBusqueda.Exito(emptyList())
                    }

                    // Cuota diaria agotada: [buscarCercanas] puede reintentar
                    // con una llave de respaldo.
                    if (errorMsg.contains("daily limit", ignoreCase = true) ||
                        errorMsg.contains("exceeded", ignoreCase = true)
                    ) {
                        // The quota test runs before the "key" test below, so a quota message that
                        // mentions the key still allows a retry with a backup.
                        return ResultadoBusqueda.Error(ERROR_LLAVE_AGOTADA)
                    }

                    val mensajeAmigable = when {
                        // This returns a fixed token rather than a readable sentence.
                        errorMsg.contains("key", ignoreCase = true) -> "LLAVE_INVALIDA"
                        errorMsg.contains("BBOX", ignoreCase = true) ->
                            "Error interno del área de búsqueda - avísale al desarrollador ($errorMsg)"
                        else -> "OpenCellID: $errorMsg"
                    }
                    return ResultadoBusqueda.Error(mensajeAmigable)
                }

                // Se ignoran las entradas de "cells" que no sean objetos.
                val celdas = json.optJSONArray("cells") ?: JSONArray()
                // Missing fields fall back to org.json defaults: NaN for lat/lon, "?", "-" and 0.
                val radiobases = (0 until celdas.length())
                    .mapNotNull { indice ->
                        val celdaObj = celdas.optJSONObject(indice) ?: return@mapNotNull null
                        Radiobase(
                            lat = celdaObj.optDouble("lat"),
                            lon = celdaObj.optDouble("lon"),
                            radio = celdaObj.optString("radio", "?"),
                            cellId = celdaObj.optString("cellid", "-"),
                            rangoM = celdaObj.optInt("range", 0),
                        )
                    }
                ResultadoBusqueda.Exito(radiobases)
            }
        } catch (e: Exception) {
            ResultadoBusqueda.Error("No se pudo conectar con OpenCellID - revisa tu conexión")
        }
    }

    // Tope de celdas que pedimos a OpenCellID por cada ventana.
    private const val LIMITE_CELDAS_POR_CONSULTA = 50

    // Mensaje de error que usa [consultarCelda] cuando OpenCellID indica que
    // la llave agotó su cuota; [buscarCercanas] lo compara para decidir si
    // reintenta con una llave de respaldo.
    private const val ERROR_LLAVE_AGOTADA = "LLAVE_AGOTADA"
}
