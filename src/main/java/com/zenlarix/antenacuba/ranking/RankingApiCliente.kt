/*
 * Talks to the community ranking endpoint through blocking OkHttp calls. publicar turns one entry
 * into a JSON object, posts it and reduces the reply to a boolean. obtenerTop fetches a JSON
 * array, maps each object to an EntradaRanking with fallback values, sorts the list and wraps the
 * outcome in a ResultadoRanking. Both methods catch every exception and return a failure value
 * instead of throwing. Because execute blocks, callers need to run them off the main thread.
 */
package com.zenlarix.antenacuba.ranking

import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Cliente HTTP del ranking comunitario, con OkHttp + org.json armado a
 * mano.
 *
 * Publicar usa un cliente con redirecciones desactivadas: la respuesta
 * se juzga por su código directamente, y un 302 cuenta como aceptado.
 */
object RankingApiCliente {

    /**
     * Built once and shared by every obtenerTop call, with the same timeouts as the client used
     * for posting.
     */
    private val cliente = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    // Sin seguir redirecciones: ver comentario arriba de la clase.
    private val clienteSinRedireccion = OkHttpClient.Builder()
        .followRedirects(false)
        .followSslRedirects(false)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(25, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Publica una entrada del ranking global. Devuelve si se aceptó
     * (HTTP 200 o 302); cualquier error da false.
     */
    fun publicar(
        apiUrl: String,
        apodo: String,
        tipoAntena: String,
        mejoraDbm: Double,
        notas: String
    ): Boolean {
        return try {
            // JSONObject.put throws for a NaN or infinite mejoraDbm, and the catch below turns
            // that into false.
            val cuerpo = JSONObject().apply {
                put("apodo", apodo)
                put("tipoAntena", tipoAntena)
                put("mejoraDbm", mejoraDbm)
                put("notas", notas)
            }.toString().toRequestBody(jsonMediaType)

            val peticion = Request.Builder()
                .url(apiUrl)
                .post(cuerpo)
                .build()

            // use closes the response, and its last expression becomes the method's result.
            clienteSinRedireccion.newCall(peticion).execute().use { respuesta ->
                respuesta.code == HttpURLConnection.HTTP_OK || respuesta.code == HttpURLConnection.HTTP_MOVED_TEMP
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Trae el ranking global y lo ordena localmente de mayor a menor
     * mejora.
     */
    fun obtenerTop(apiUrl: String): ResultadoRanking {
        return try {
            val peticion = Request.Builder()
                .url(apiUrl)
                .get()
                .build()

            cliente.newCall(peticion).execute().use { respuesta ->
                if (!respuesta.isSuccessful) {
                    // Returning from inside use still closes the response.
                    return ResultadoRanking.Error("El ranking respondió con un error (${respuesta.code})")
                }
                val cuerpo = respuesta.body?.string()
                    ?: return ResultadoRanking.Error("Respuesta vacía del ranking")

                // A body that is not a JSON array throws here and ends in the catch below.
                val listaJson = JSONArray(cuerpo)
                val entradas = mutableListOf<EntradaRanking>()
                for (i in 0 until listaJson.length()) {
                    // Elements that are not objects, such as numbers or nulls, are skipped.
                    val item = listaJson.optJSONObject(i) ?: continue
                    entradas.add(
                        EntradaRanking(
                            apodo = item.optString("apodo", "Anónimo").ifBlank { "Anónimo" },
                            tipoAntena = item.optString("tipoAntena", "-"),
                            mejoraDbm = item.optDouble("mejoraDbm", 0.0),
                            notas = item.optString("notas", ""),
                            fechaTexto = item.optString("fecha", "")
                        )
                    )
                }
                // The sort is stable, so improvements of 3.5, 7.0 and 3.5 end up as 7.0, 3.5, 3.5,
                // and tied entries keep the server's order.
                entradas.sortByDescending { it.mejoraDbm }
                ResultadoRanking.Exito(entradas)
            }
        } catch (e: Exception) {
            // Reached for network failures and malformed JSON alike.
            ResultadoRanking.Error("No se pudo conectar con el ranking - revisa tu conexión")
        }
    }
}
