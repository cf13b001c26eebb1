package com.zenlarix.antenacuba

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Corre el hilo principal de Robolectric hasta que [condicion] se cumpla; el trabajo que la app
 * manda a Dispatchers.IO termina en hilos reales, así que se espera un poco entre vueltas.
 */
fun esperarHasta(segundos: Int = 20, condicion: () -> Boolean): Boolean {
    val limite = System.currentTimeMillis() + segundos * 1000L
    while (System.currentTimeMillis() < limite) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condicion()) return true
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
    return condicion()
}

/**
 * FileProvider guarda en un estático las carpetas de la primera app que lo usó; Robolectric da a
 * cada prueba carpetas nuevas, así que se olvidan antes de compartir.
 */
fun olvidarRutasDeFileProvider() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}
