/*
 * Talks to a community web endpoint whose URL comes from the build configuration. GET queries
 * fetch tower names and fake-report flags for batches of cell ids, and POSTs send a name or a fake
 * report as JSON. Each call runs synchronously through OkHttp's execute and blocks until the
 * response arrives or a timeout expires. Any failure returns an empty map, an empty set or false
 * instead of throwing, and a blank URL makes every method return that result without using the
 * network.
 */
package com.zenlarix.antenacuba.mapa

import com.zenlarix.antenacuba.BuildConfig
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

object RadiobasesComunidadCliente {

    private const val APPS_SCRIPT_URL = BuildConfig.RADIOBASES_COMUNIDAD_API_URL

    private val cliente = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Because redirects are not followed, a 302 reply comes back as the response itself, which
     * enviarNombre and reportarFalsa then count as success.
     */
    private val clienteSinRedireccion = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    fun configurado(): Boolean = APPS_SCRIPT_URL.isNotBlank()

    /** Consulta nombres en lote; devuelve solo los cellIds que tienen nombre no vacío. */
    fun consultarNombres(cellIds: List<String>): Map<String, String> {
        if (!configurado() || cellIds.isEmpty()) return emptyMap()
        return try {
            // The ids are joined with commas into a single parameter, so ["1","2"] produces
            // "?cellIds=1,2".
            val param = cellIds.joinToString(",")
            val url = "$APPS_SCRIPT_URL?cellIds=$param"
            val request = Request.Builder().url(url).get().build()
            cliente.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return emptyMap()
                val cuerpo = response.body?.string() ?: return emptyMap()
                // The body must be a JSON object keyed by cell id; any other body makes JSONObject
                // throw, and the catch then returns an empty map.
                val json = JSONObject(cuerpo)
                // Ids with blank names are dropped: {"1":"Torre A","2":""} gives {"1"="Torre A"}.
                json.keys().asSequence()
                    .associateWith { json.optString(it, "") }
                    .filterValues { it.isNotBlank() }
            }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /** Envía un nombre de torre; devuelve true si el servidor respondió 200 o 302. */
    fun enviarNombre(
        cellId: String,
        nombre: String,
        apodo: String = "Anónimo",
    ): Boolean {
        // The apodo parameter defaults to "Anónimo" when the caller gives none.
        if (!configurado() || cellId.isBlank() || nombre.isBlank()) return false
        return try {
            val body = JSONObject().apply {
                put("cellId", cellId)
                put("nombre", nombre)
                put("apodo", apodo)
            }.toString().toRequestBody(jsonMediaType)
            val request = Request.Builder()
                .url(APPS_SCRIPT_URL)
                .post(body)
                .build()
            // Only codes 200 and 302 count as success; any other code, including other 2xx codes,
            // returns false.
            clienteSinRedireccion.newCall(request).execute().use { response ->
                response.code == HttpURLConnection.HTTP_OK ||
                    response.code == HttpURLConnection.HTTP_MOVED_TEMP
            }
        } catch (e: Exception) {
            false
        }
    }

    /** Reporta una radiobase como falsa; devuelve true si el servidor respondió 200 o 302. */
    fun reportarFalsa(cellId: String, deviceId: String, motivo: String): Boolean {
        // The motivo argument is sent as given and may be blank.
        if (!configurado() || cellId.isBlank() || deviceId.isBlank()) return false
        return try {
            val body = JSONObject().apply {
                put("tipo", "falsa")
                put("cellId", cellId)
                put("deviceId", deviceId)
                put("motivo", motivo)
            }.toString().toRequestBody(jsonMediaType)
            val request = Request.Builder()
                .url(APPS_SCRIPT_URL)
                .post(body)
                .build()
            clienteSinRedireccion.newCall(request).execute().use { response ->
                response.code == HttpURLConnection.HTTP_OK ||
                    response.code == HttpURLConnection.HTTP_MOVED_TEMP
            }
        } catch (e: Exception) {
            false
        }
    }

    /** Consulta qué cellIds fueron reportados como falsos por la comunidad. */
    fun consultarFalsas(cellIds: List<String>): Set<String> {
        if (!configurado() || cellIds.isEmpty()) return emptySet()
        return try {
            val param = cellIds.joinToString(",")
            // The tipo=falsas parameter separates this query from the name lookup, which uses the
            // same URL.
            val url = "$APPS_SCRIPT_URL?tipo=falsas&cellIds=$param"
            val request = Request.Builder().url(url).get().build()
            cliente.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return emptySet()
                val cuerpo = response.body?.string() ?: return emptySet()
                val json = JSONObject(cuerpo)
                // Only keys whose value reads as true are kept: {"1":true,"2":false} gives {"1"}.
                json.keys().asSequence().filter { json.optBoolean(it, false) }.toSet()
            }
        } catch (e: Exception) {
            emptySet()
        }
    }
}
