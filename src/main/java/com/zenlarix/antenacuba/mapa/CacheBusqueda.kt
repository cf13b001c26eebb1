package com.zenlarix.antenacuba.mapa

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

// Caché local simple de la última búsqueda del mapa. Un solo espacio: el de la última búsqueda.
object CacheBusqueda {

    private const val PREFS = "antenacuba_cache_busqueda"
    private const val CLAVE_DATOS = "datos"

    /** Última búsqueda guardada: dónde se buscó, cuándo y qué radiobases se encontraron. */
    data class Resultado(
        val lat: Double,
        val lon: Double,
        val fechaMillis: Long,
        val radiobases: List<OpenCellIdCliente.Radiobase>
    )

    // Guarda la última búsqueda, reemplazando cualquier anterior.
    fun guardar(
        context: Context,
        lat: Double,
        lon: Double,
        radiobases: List<OpenCellIdCliente.Radiobase>
    ) {
        val arreglo = JSONArray()
        radiobases.forEach { rb ->
            arreglo.put(
                JSONObject().apply {
                    // These keys must match the ones read back in obtener. Renaming one makes
                    // every stored entry unreadable, and obtener then returns null.
                    put("lat", rb.lat)
                    put("lon", rb.lon)
                    put("radio", rb.radio)
                    put("cellId", rb.cellId)
                    put("rangoM", rb.rangoM)
                }
            )
        }
        val datos = JSONObject().apply {
            put("lat", lat)
            put("lon", lon)
            // This is the time guardar runs, in epoch milliseconds.
            put("fechaMillis", System.currentTimeMillis())
            put("radiobases", arreglo)
        }
        /**
         * Everything is stored as one JSON string under a single key, so each save overwrites the
         * previous search. apply() writes to disk in the background.
         */
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(CLAVE_DATOS, datos.toString())
            .apply()
    }

    // Devuelve la última búsqueda guardada, o null si no hay ninguna o no se pudo leer.
    fun obtener(context: Context): Resultado? {
        val texto = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(CLAVE_DATOS, null) ?: return null
        // A missing key, a wrong type or malformed JSON discards the whole entry rather than
        // returning a partial list.
        return try {
            val datos = JSONObject(texto)
            val arreglo = datos.getJSONArray("radiobases")
            val radiobases = (0 until arreglo.length()).map { i ->
                val rb = arreglo.getJSONObject(i)
                OpenCellIdCliente.Radiobase(
                    lat = rb.getDouble("lat"),
                    lon = rb.getDouble("lon"),
                    radio = rb.getString("radio"),
                    cellId = rb.getString("cellId"),
                    rangoM = rb.getInt("rangoM")
                )
            }
            Resultado(
                lat = datos.getDouble("lat"),
                lon = datos.getDouble("lon"),
                fechaMillis = datos.getLong("fechaMillis"),
                radiobases = radiobases
            )
        } catch (e: Exception) {
            null
        }
    }
}
