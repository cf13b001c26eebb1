package com.zenlarix.antenacuba.tema

import android.content.Context

/**
 * Guarda el modo visual elegido en SharedPreferences.
 * Por defecto: NUMERICO.
 */
object PreferenciasMonitor {

    /**
     * This file is shared with PreferenciasTema, so CLAVE_MODO must never equal its "modo" key.
     */
    private const val PREFS = "antenacuba_tema" // mismo archivo que el tema
    private const val CLAVE_MODO = "modo_monitor"

    fun obtener(context: Context): ModoMonitor {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val nombre = prefs.getString(CLAVE_MODO, null)
        // A missing, null or unknown name gives NUMERICO instead of throwing as valueOf would.
        return ModoMonitor.entries.firstOrNull { it.name == nombre } ?: ModoMonitor.NUMERICO
    }

    fun guardar(context: Context, modo: ModoMonitor) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(CLAVE_MODO, modo.name)
            .apply()
    }
}
