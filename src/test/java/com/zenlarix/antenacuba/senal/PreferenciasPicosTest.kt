package com.zenlarix.antenacuba.senal

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenciasPicosTest {

    private val app = RuntimeEnvironment.getApplication()

    /** La primera lectura fija los dos picos y el inicio; las siguientes mueven solo el extremo que superan. */
    @Test
    fun picosSeMuevenSoloHaciaLosExtremosYElReinicioLosBorra() {
        val primera = PreferenciasPicos.actualizarConLectura(app, -95)
        assertEquals(PreferenciasPicos.Picos(-95, -95, primera.desdeMillis), primera)
        PreferenciasPicos.actualizarConLectura(app, -88)
        PreferenciasPicos.actualizarConLectura(app, -101)
        assertEquals(PreferenciasPicos.Picos(-88, -101, primera.desdeMillis), PreferenciasPicos.actualizarConLectura(app, -90))
        // Los picos de WiFi van aparte: reiniciar los móviles no los toca.
        PreferenciasPicosWifi.actualizarConLectura(app, -60)
        PreferenciasPicos.reiniciar(app)
        assertEquals(PreferenciasPicos.Picos(null, null, null), PreferenciasPicos.obtener(app))
        assertEquals(-60, PreferenciasPicosWifi.obtener(app).alto)
    }
}
