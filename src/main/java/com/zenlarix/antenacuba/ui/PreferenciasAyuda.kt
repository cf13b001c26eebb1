package com.zenlarix.antenacuba.ui

import android.content.Context

/**
 * Preferencias de una sola vez para las pantallas de ayuda.
 */
object PreferenciasAyuda {

    private const val PREFS = "antenacuba_ayuda"
    private const val CLAVE_VISTA = "ya_vio_bienvenida"
    /**
     * The comparison is >=, so marking a version also covers every earlier one. An unset key reads
     * as 0, so any positive versionCode counts as not yet seen.
     */
    private const val CLAVE_NOVEDADES_MAPA_VERSION = "novedades_mapa_version_vista"

    fun yaVioBienvenida(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(CLAVE_VISTA, false)

    /**
     * apply() saves in the background, but a read in the same process sees true right away.
     */
    fun marcarVista(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(CLAVE_VISTA, true)
            .apply()
    }

    /** Indica si ya se vieron las novedades del mapa para esta version o una posterior. */
    fun yaVioNovedadesMapa(context: Context, versionCodeActual: Int): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(CLAVE_NOVEDADES_MAPA_VERSION, 0) >= versionCodeActual

    /**
     * Guarda el versionCode cuyas novedades del mapa ya se vieron.
     */
    fun marcarNovedadesMapaVista(context: Context, versionCodeActual: Int) {
        // The given code overwrites whatever was stored. Marking a lower version afterwards makes
        // newer notes count as unseen again.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putInt(CLAVE_NOVEDADES_MAPA_VERSION, versionCodeActual)
            .apply()
    }

    private const val CLAVE_OBJETIVO_VISTO = "ya_vio_objetivo"

    /** El tutorial del objetivo se muestra una vez. */
    fun yaVioObjetivo(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(CLAVE_OBJETIVO_VISTO, false)

    fun marcarObjetivoVisto(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(CLAVE_OBJETIVO_VISTO, true)
            .apply()
    }
}
