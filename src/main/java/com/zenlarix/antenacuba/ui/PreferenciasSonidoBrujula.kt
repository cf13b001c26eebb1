/*
 * Stores one on/off flag for the compass sound in private shared preferences and lets callers flip
 * it.
 */
package com.zenlarix.antenacuba.ui

import android.content.Context

/**
 * Permite silenciar el sonido de la brújula.
 */
object PreferenciasSonidoBrujula {
    private const val PREFS = "antenacuba_sonido_brujula"
    private const val CLAVE_ACTIVADO = "activado"

    /**
     * Defaults to true, so the sound stays on until it is first toggled.
     */
    fun activado(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(CLAVE_ACTIVADO, true)

    fun alternar(context: Context): Boolean {
        val nuevo = !activado(context)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(CLAVE_ACTIVADO, nuevo).apply()
        return nuevo
    }
}
