/*
 * Keeps a persistent set of keys in private shared preferences so each key can be marked once as
 * suggested for reporting; marcarSugerido adds a key and yaSugerido checks whether it is present.
 */
package com.zenlarix.antenacuba.mapa

import android.content.Context

/**
 * Recuerda qué claves ya fueron sugeridas para reportar.
 */
object PreferenciasReporteSugerido {
    private const val PREFS = "antenacuba_reporte_sugerido"
    private const val CLAVE_CELLIDS_SUGERIDOS = "claves_sugeridas"

    fun yaSugerido(context: Context, clave: String): Boolean = obtenerSet(context).contains(clave)

    fun marcarSugerido(context: Context, clave: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Reads the stored set, copies it so the instance returned by getStringSet is never
        // modified, adds the key, and writes the whole set back; adding a key that is already
        // there leaves the set unchanged.
        val set = obtenerSet(context).toMutableSet()
        set.add(clave)
        prefs.edit()
            .putStringSet(CLAVE_CELLIDS_SUGERIDOS, set)
            .apply()
    }

    private fun obtenerSet(context: Context): Set<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // If nothing is stored yet, the result is an empty set, so yaSugerido answers false.
        return prefs.getStringSet(CLAVE_CELLIDS_SUGERIDOS, setOf()) ?: emptySet()
    }
}
