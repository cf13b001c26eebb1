package com.zenlarix.antenacuba.mapa

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Limita cuántas búsquedas al mapa puede hacer el usuario por día.
// El contador se reinicia automáticamente cada día.
object LimiteConsultasMapa {

    private const val PREFS = "antenacuba_limite_mapa"
    private const val CLAVE_FECHA = "fecha"
    private const val CLAVE_CONTADOR = "contador"

    const val MAXIMO_DIARIO = 5

    /**
     * The date uses the device's default time zone, so the count resets at local midnight.
     * Locale.US keeps the digits stable for string comparison.
     */
    private fun fechaHoy(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    // Cuántas búsquedas lleva hoy. Si guardó otro día, se considera 0.
    fun usadasHoy(context: Context): Int {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getString(CLAVE_FECHA, null) != fechaHoy()) return 0
        return prefs.getInt(CLAVE_CONTADOR, 0)
    }

    // Cuántas le quedan por hacer hoy.
    fun quedan(context: Context): Int = (MAXIMO_DIARIO - usadasHoy(context)).coerceAtLeast(0)

    // Indica si todavía le quedan búsquedas para hoy.
    fun puedeConsultar(context: Context): Boolean = usadasHoy(context) < MAXIMO_DIARIO

    // Anota una búsqueda más en el contador de hoy.
    fun registrarConsulta(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val hoy = fechaHoy()
        // Stored data from a previous day is ignored, so the first search of a new day writes 1.
        val actual = if (prefs.getString(CLAVE_FECHA, null) == hoy) prefs.getInt(CLAVE_CONTADOR, 0) else 0
        prefs.edit()
            .putString(CLAVE_FECHA, hoy)
            .putInt(CLAVE_CONTADOR, actual + 1)
            .apply()
    }
}
