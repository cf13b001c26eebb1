package com.zenlarix.antenacuba.tema

import android.content.Context
import com.zenlarix.antenacuba.R

/**
 * Guarda el modo elegido en SharedPreferences ("la memoria" sencilla de Android)
 * y resuelve QUÉ theme overlay usar al abrir cada pantalla.
 *
 * Por defecto: OSCURO.
 */
object PreferenciasTema {

    private const val PREFS = "antenacuba_tema"
    private const val CLAVE_MODO = "modo"

    /**
     * A missing or unrecognised stored name gives OSCURO, so a stale value never throws.
     */
    fun obtener(context: Context): ModoTema {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val nombre = prefs.getString(CLAVE_MODO, null)
        return ModoTema.entries.firstOrNull { it.name == nombre } ?: ModoTema.OSCURO
    }

    /**
     * apply() writes to disk in the background, but the in-memory value changes at once, so the
     * next obtener already sees it.
     */
    fun guardar(context: Context, modo: ModoTema) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(CLAVE_MODO, modo.name)
            .apply()
    }

    /** El id del theme overlay que corresponde al modo elegido (para setTheme). */
    fun temaResId(context: Context): Int = when (obtener(context)) {
        // The when is exhaustive, so adding a ModoTema constant needs a matching style here before
        // it compiles.
        ModoTema.OSCURO -> R.style.Theme_AntenaCuba_Oscuro
        ModoTema.MEDIO -> R.style.Theme_AntenaCuba_Medio
        ModoTema.CLARO -> R.style.Theme_AntenaCuba_Claro
    }
}
