/*
 * Tracks the highest and lowest Wi-Fi RSSI seen since a start time, in its own preferences file
 * apart from the mobile peaks. actualizarConLectura reads the stored peaks through obtener, widens
 * them with each reading and writes them back, and reiniciar empties the file so tracking
 * restarts.
 */
package com.zenlarix.antenacuba.senal

import android.content.Context

// Picos persistidos para Wi-Fi. Cada lectura del RSSI actual se
// compara contra estos valores y los actualiza si es más extrema. Se
// resetean al llamar a [reiniciar].
object PreferenciasPicosWifi {
    private const val PREFS = "antenacuba_picos_wifi"
    private const val CLAVE_ALTO = "pico_alto"
    private const val CLAVE_BAJO = "pico_bajo"
    private const val CLAVE_DESDE = "desde_millis"
    /**
     * SharedPreferences has no nullable int, so this value marks a peak that was never stored.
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
        /**
         * The -1 default fails the > 0 check, so a missing start time becomes null.
         */
        val desde = prefs.getLong(CLAVE_DESDE, -1L).takeIf { it > 0L }
        return Picos(alto, bajo, desde)
    }

    fun actualizarConLectura(context: Context, rssiDbm: Int): Picos {
        val actuales = obtener(context)
        // With no stored peaks both become the reading; with alto -60 and bajo -75, a reading of
        // -80 gives alto -60 and bajo -80.
        val nuevoAlto = maxOf(actuales.alto ?: rssiDbm, rssiDbm)
        val nuevoBajo = minOf(actuales.bajo ?: rssiDbm, rssiDbm)
        // The start time is set only by the first reading after an empty file and is kept
        // afterwards.
        val desde = actuales.desdeMillis ?: System.currentTimeMillis()
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putInt(CLAVE_ALTO, nuevoAlto)
            .putInt(CLAVE_BAJO, nuevoBajo)
            .putLong(CLAVE_DESDE, desde)
            .apply()
        return Picos(nuevoAlto, nuevoBajo, desde)
    }

    /**
     * Clearing removes all three keys, so obtener then returns all nulls.
     */
    fun reiniciar(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().clear().apply()
    }
}
