package com.zenlarix.antenacuba.mapa

import android.content.Context
import com.zenlarix.antenacuba.BuildConfig

// Llave de OpenCellID que se usa cuando el usuario no guardó una propia.
private const val LLAVE_GLOBAL_OPEN_CELL_ID = BuildConfig.OPENCELLID_API_KEY

object PreferenciasOpenCellId {
    private const val PREFS = "antenacuba_opencellid"
    private const val CLAVE_LLAVE = "llave_api"
    private const val CLAVE_RANGO = "rango_busqueda"

    /** La llave guardada por el usuario o, si no hay, [LLAVE_GLOBAL_OPEN_CELL_ID]. */
    fun obtenerLlave(context: Context): String {
        val guardada = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(CLAVE_LLAVE, "") ?: ""
        // A blank stored value counts as no own key, so the global key is returned.
        return if (guardada.isBlank()) LLAVE_GLOBAL_OPEN_CELL_ID else guardada
    }

    /** Guarda la llave del usuario sin espacios alrededor. */
    fun guardarLlave(context: Context, llave: String) {
        // Saving a blank or whitespace-only value acts as removing the own key, because the
        // readers treat blank as absent.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CLAVE_LLAVE, llave.trim()).apply()
    }

    /** `true` si hay alguna llave utilizable (propia o global). */
    fun hayLlave(context: Context): Boolean = obtenerLlave(context).isNotBlank()

    /** `true` si el usuario guardó una llave propia. */
    fun tieneLlavePropia(context: Context): Boolean {
        val guardada = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(CLAVE_LLAVE, "")
        // This reads the raw preference, not obtenerLlave, so the global fallback never counts as
        // an own key.
        return !guardada.isNullOrBlank()
    }

    /** Rango guardado; sin llave propia, o si no hay uno válido, corto. */
    fun obtenerRango(context: Context): RangoBusqueda {
        // Without an own key the range is always CORTO, even if a different range was saved
        // earlier.
        if (!tieneLlavePropia(context)) {
            return RangoBusqueda.CORTO
        }
        val guardado = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(CLAVE_RANGO, null)
        // Matching is by enum name, so an unknown or renamed stored name falls back to CORTO.
        return RangoBusqueda.entries.firstOrNull { it.name == guardado } ?: RangoBusqueda.CORTO
    }

    fun guardarRango(context: Context, rango: RangoBusqueda) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(CLAVE_RANGO, rango.name).apply()
    }
}
