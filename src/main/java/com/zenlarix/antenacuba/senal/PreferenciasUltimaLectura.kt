package com.zenlarix.antenacuba.senal

import android.content.Context

/**
 * Persiste la última lectura de señal junto con el momento en que se
 * guardó, la banda y el operador.
 */
object PreferenciasUltimaLectura {
    private const val PREFS = "antenacuba_ultima_lectura"
    private const val CLAVE_TIPO_RED = "tipo_red"
    private const val CLAVE_DBM = "dbm"
    private const val CLAVE_MILLIS = "millis"
    private const val CLAVE_BANDA = "banda"
    private const val CLAVE_OPERADOR = "operador"

    // Sentinel para "no hay dBm cacheado".
    private const val SIN_DBM = Int.MIN_VALUE

    data class Lectura(
        val tipoRed: String,
        val dbm: Int?,
        val millis: Long,
        val banda: String?,
        val operador: String?,
    )

    fun guardar(
        context: Context,
        tipoRed: String,
        dbm: Int?,
        banda: String?,
        operador: String?,
    ) {
        /**
         * The timestamp is the save time, not passed by the caller.
         */
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CLAVE_TIPO_RED, tipoRed)
            // null y MIN_VALUE se almacenan igual: SharedPreferences no tiene
            // tipo "nullable int", por eso reservamos un sentinel para vacío.
            .putInt(CLAVE_DBM, dbm ?: SIN_DBM)
            .putLong(CLAVE_MILLIS, System.currentTimeMillis())
            .putString(CLAVE_BANDA, banda)
            .putString(CLAVE_OPERADOR, operador)
            .apply()
    }

    fun obtener(context: Context): Lectura? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // No positive timestamp means nothing was saved yet, so the whole lectura is null.
        val millis = prefs.getLong(CLAVE_MILLIS, -1L)
        if (millis <= 0L) return null
        // A saved entry without tipoRed is also treated as absent.
        val tipoRed = prefs.getString(CLAVE_TIPO_RED, null) ?: return null
        val dbmRaw = prefs.getInt(CLAVE_DBM, SIN_DBM)
        val dbm = if (dbmRaw == SIN_DBM) null else dbmRaw
        // A null banda or operador passed to putString removes the key, so they read back as null.
        val banda = prefs.getString(CLAVE_BANDA, null)
        val operador = prefs.getString(CLAVE_OPERADOR, null)
        return Lectura(tipoRed, dbm, millis, banda, operador)
    }
}
