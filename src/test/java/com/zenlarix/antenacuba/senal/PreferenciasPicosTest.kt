package com.zenlarix.antenacuba.senal

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenciasPicosTest {

    private val app = RuntimeEnvironment.getApplication()

    /** El inicio lo fija la primera lectura y se conserva; reiniciar los picos móviles no toca los de WiFi. */
    @Test
    fun elInicioSeConservaYLosPicosDeWifiVanAparte() {
        val primera = PreferenciasPicos.actualizarConLectura(app, -95)
        assertEquals(primera.desdeMillis, PreferenciasPicos.actualizarConLectura(app, -101).desdeMillis)
        PreferenciasPicosWifi.actualizarConLectura(app, -60)
        PreferenciasPicos.reiniciar(app)
        assertEquals(-60, PreferenciasPicosWifi.obtener(app).alto)
    }
}
