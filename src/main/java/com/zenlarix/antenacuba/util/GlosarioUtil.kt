/*
 * Shows a help dialog for a metric or term of the app: a caller passes a short key, mostrar looks
 * it up in one fixed, read-only table of title and explanation pairs, and opens an AlertDialog
 * with that text and a single button. The table is the only state and is shared by every call. No
 * order of calls is needed, and a key missing from the table shows nothing.
 */
package com.zenlarix.antenacuba.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenlarix.antenacuba.R

/**
 * Diccionario centralizado de definiciones de las métricas/términos de la app.
 */
object GlosarioUtil {

    /**
     * Each key maps to a nested Pair built with to: the outer key is what callers pass, and the
     * inner pair is (dialog title, explanation). Lookup is exact and case-sensitive, so "dbm"
     * finds the dBm entry while "DBM" or "wifi-rssi" finds nothing. The texts are Spanish string
     * literals shown as they are, not string resources, so changing the wording means editing this
     * map. mapOf keeps the last value if a key repeats, so a new entry needs a key that is not
     * already listed.
     */
    private val DEFINICIONES = mapOf(
        "red" to ("Tipo de red" to
                "La tecnología que tu teléfono está usando ahora mismo para conectarse (2G, 3G, 4G LTE o 5G)."),
        "dbm" to ("dBm" to
                "La fuerza real de tu señal, en decibelios-milivatio. Entre más cerca de 0, mejor - por ejemplo, -70 dBm es una señal mucho mejor que -100 dBm."),
        "banda" to ("Banda" to
                "La frecuencia real (en MHz) que tu teléfono está usando ahora mismo para conectarse a la radiobase. En Cuba, ETECSA usa 700, 900, 1800 y 2100 MHz."),
        "operador" to ("Operador" to
                "El nombre de la red móvil a la que estás conectado, tal como lo reporta tu teléfono."),
        "cellid" to ("Cell ID" to
                "El identificador real de la radiobase (torre) específica a la que está conectado tu teléfono en este momento - no dos torres tienen el mismo."),
        "taclac" to ("TAC / LAC" to
                "El código real del área de seguimiento (TAC, en 4G) o de ubicación (LAC, en 2G/3G) a la que pertenece esa radiobase - agrupa varias torres cercanas bajo un mismo código."),
        "asu" to ("ASU" to
                "Otra forma de medir la fuerza de señal, en una escala más chica (normalmente 0 a 31) - se calcula a partir del mismo dato real que el dBm, solo que en otra unidad."),
        "rsrq" to ("RSRQ" to
                "Calidad de la señal LTE (no la fuerza) - compara la señal útil de tu torre contra TODO lo que llega en esa frecuencia, incluida la interferencia de otras torres vecinas. Va de -19.5 a -3 dB; más cerca de -3 es mejor. Puedes tener buen dBm y mal RSRQ si hay muchas torres peleando la misma frecuencia cerca de ti."),
        "rssnr" to ("RSSNR" to
                "Relación señal/ruido de la LTE, en dB - cuánto más fuerte es tu señal real comparada con el ruido de fondo. Más alto es mejor; con señal débil puede dar hasta negativo. Junto al RSRQ, ayuda a entender POR QUÉ la conexión anda mal aunque el dBm no se vea tan bajo."),
        "rango" to ("Alcance" to
                "La distancia estimada real hasta la que llega la señal de esa radiobase, según los datos abiertos de OpenCellID - no es una medición tuya, es lo que esa base de datos tiene registrado."),
        "rumbo" to ("Rumbo" to
                "La dirección real (en grados, donde 0° es el norte) hacia la que apunta esa radiobase desde tu ubicación - girá tu antena hacia ese lado para apuntarla mejor."),
        "roaming" to ("Roaming" to
                "Si tu línea está conectada a una red fuera del área normal de tu propio operador (por ejemplo, en otro país). Estando en Cuba con una línea de ETECSA, lo normal es que diga 'No'."),
        "wifi_rssi" to ("Señal WiFi (dBm)" to
                "La fuerza real de la señal WiFi, en decibelios-milivatio - misma unidad que el dBm celular, pero con otra escala típica: en WiFi, -50 dBm es excelente y -80 dBm ya es débil (en celular esos mismos números significan otra cosa, por eso se guardan picos separados para cada una)."),
        "wifi_banda" to ("Banda WiFi" to
                "La frecuencia real que está usando tu router para esta conexión. 2.4 GHz llega más lejos y atraviesa mejor las paredes, pero es más lenta y tiene más interferencia (microondas, Bluetooth, otros vecinos). 5 GHz es más rápida pero de menor alcance. 6 GHz es la más nueva y rápida, con el alcance más corto de las tres."),
        "wifi_velocidad" to ("Velocidad de enlace" to
                "La capacidad MÁXIMA que negociaron tu teléfono y el router para este enlace - no es tu velocidad real de internet (para eso está el Test de velocidad de esta misma app). Puedes tener un enlace de 300 Mbps y una conexión a internet mucho más lenta si el problema está más allá del router."),
        "wifi_estandar" to ("Estándar WiFi" to
                "La versión de la tecnología WiFi que soporta esta conexión (Wi-Fi 4, 5 o 6) - cada versión nueva es más rápida y eficiente que la anterior. Depende de lo que soporten TANTO tu teléfono COMO el router: si uno de los dos es viejo, la conexión usa el estándar más bajo de los dos."),
        "ping" to ("Ping" to
                "El tiempo real que tarda tu teléfono en mandar algo a nuestro servidor y recibir respuesta, en milisegundos (ms). Entre más bajo, mejor - es lo que más se nota en una videollamada o un juego en línea, más que la velocidad de Mbps."),
        "jitter" to ("Estabilidad (jitter)" to
                "Cuánto varía el ping de una medición a la siguiente, en milisegundos. Un ping promedio bueno con jitter alto igual puede sentirse entrecortado en una videollamada - la conexión sube y baja todo el tiempo en vez de mantenerse pareja."),
    )

    /**
     * The context must be able to host a dialog window, such as an Activity. The dialog is shown
     * at once and not returned, so the caller cannot dismiss it from code.
     */
    fun mostrar(context: Context, clave: String) {
        // Destructures the Pair into title and explanation. For an unknown key the elvis returns
        // early, so nothing is shown and no error is raised. Example: "rumbo" yields the title
        // "Rumbo" and its explanation about degrees measured from north.
        val (titulo, explicacion) = DEFINICIONES[clave] ?: return
        // Uses the app's dialog theme. The "Entendido" button has no listener, so pressing it only
        // closes the dialog, which AlertDialog does by default.
        AlertDialog.Builder(context, R.style.DialogoAntenaCuba)
            .setTitle(titulo)
            .setMessage(explicacion)
            .setPositiveButton("Entendido", null)
            .show()
    }
}
