package com.zenlarix.antenacuba.senal

import android.content.Context

/**
 * Picos persistidos para móvil. Cada lectura de telefonía se compara
 * contra estos valores y los actualiza si es más extrema. Vive en memoria
 * privada del dispositivo.
 *
 * Para Wi-Fi se usa [PreferenciasPicosWifi] (namespace separado).
 */
object PreferenciasPicos {
    private const val PREFS = "antenacuba_picos"
    private const val CLAVE_ALTO = "pico_alto"
    private const val CLAVE_BAJO = "pico_bajo"
    private const val CLAVE_DESDE = "desde_millis"
    /**
     * Int.MIN_VALUE reads back as null, so it cannot be stored as a real peak.
     */
    private const val SIN_VALOR = Int.MIN_VALUE

    data class Picos(
        val alto: Int?,
        val bajo: Int?,
        val desdeMillis: Long?,
    )

    fun obtener(context: Context): Picos {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val alto = prefs.getInt(CLAVE_ALTO, SIN_VALOR).takeIf { it != SIN_VALOR }
        val bajo = prefs.getInt(CLAVE_BAJO, SIN_VALOR).takeIf { it != SIN_VALOR }
        val desde = prefs.getLong(CLAVE_DESDE, -1L).takeIf { it > 0L }
        return Picos(alto, bajo, desde)
    }

    /**
     * Compara la lectura actual contra los picos vigentes y los actualiza
     * si hace falta. Devuelve los picos resultantes (con valores nuevos).
     */
    fun actualizarConLectura(context: Context, dbm: Int): Picos {
        val actuales = obtener(context)
        // With no stored peaks the reading seeds both: -95 gives alto = bajo = -95; a later -88
        // raises alto only.
        val nuevoAlto = maxOf(actuales.alto ?: dbm, dbm)
        val nuevoBajo = minOf(actuales.bajo ?: dbm, dbm)
        // The start time is set on the first reading after a reset and kept afterwards.
        val desde = actuales.desdeMillis ?: System.currentTimeMillis()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt(CLAVE_ALTO, nuevoAlto)
            .putInt(CLAVE_BAJO, nuevoBajo)
            .putLong(CLAVE_DESDE, desde)
            .apply()
        return Picos(nuevoAlto, nuevoBajo, desde)
    }

    fun reiniciar(context: Context) {
        // Clears all three keys, so the next reading opens a new window.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().clear().apply()
    }
}
