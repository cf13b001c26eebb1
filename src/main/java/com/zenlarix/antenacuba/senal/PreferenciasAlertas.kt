/*
 * Stores and loads the user's alert settings in one private SharedPreferences file, with a
 * separate on/off flag and dBm threshold for mobile and for Wi-Fi. obtener rebuilds a Config from
 * the four keys, and guardar writes all four back in one edit.
 */
package com.zenlarix.antenacuba.senal

import android.content.Context

/**
 * Persiste la configuración de alertas para móvil y Wi-Fi por separado.
 * Cada categoría tiene su propio toggle y umbral.
 */
object PreferenciasAlertas {
    /**
     * obtener and guardar share this file name, so renaming it leaves previously saved settings
     * unread.
     */
    private const val PREFS = "antenacuba_alertas"

    // Móvil
    private const val CLAVE_MOVIL_ACTIVA = "movil_activa"
    private const val CLAVE_MOVIL_UMBRAL = "movil_umbral"

    // Wi-Fi
    private const val CLAVE_WIFI_ACTIVA = "wifi_activa"
    private const val CLAVE_WIFI_UMBRAL = "wifi_umbral"

    // Defaults: móvil -100 dBm y Wi-Fi -80 dBm.
    const val UMBRAL_MOVIL_DEFECTO = -100
    const val UMBRAL_WIFI_DEFECTO = -80

    data class Config(
        val movilActiva: Boolean,
        val movilUmbral: Int,
        val wifiActiva: Boolean,
        val wifiUmbral: Int,
    ) {
        /**
         * True when at least one category is on, e.g. movilActiva false and wifiActiva true gives
         * true.
         */
        val algunaActiva: Boolean get() = movilActiva || wifiActiva
    }

    /**
     * Missing keys fall back to alerts off and the default thresholds, so a fresh install reads
     * Config(false, -100, false, -80).
     */
    fun obtener(context: Context): Config {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return Config(
            movilActiva = prefs.getBoolean(CLAVE_MOVIL_ACTIVA, false),
            movilUmbral = prefs.getInt(CLAVE_MOVIL_UMBRAL, UMBRAL_MOVIL_DEFECTO),
            wifiActiva = prefs.getBoolean(CLAVE_WIFI_ACTIVA, false),
            wifiUmbral = prefs.getInt(CLAVE_WIFI_UMBRAL, UMBRAL_WIFI_DEFECTO),
        )
    }

    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, so an obtener
     * right after already sees the new config.
     */
    fun guardar(context: Context, config: Config) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(CLAVE_MOVIL_ACTIVA, config.movilActiva)
            .putInt(CLAVE_MOVIL_UMBRAL, config.movilUmbral)
            .putBoolean(CLAVE_WIFI_ACTIVA, config.wifiActiva)
            .putInt(CLAVE_WIFI_UMBRAL, config.wifiUmbral)
            .apply()
    }
}
