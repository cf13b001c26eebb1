package com.zenlarix.antenacuba.ui

import android.content.Intent
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.LicenciaActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Servidores

@RunWith(RobolectricTestRunner::class)
class ArranqueTest {

    @Before
    fun servidores() = Servidores.iniciar()

    /** Sin licencia del servidor ni estado guardado, decide la prueba local desde la instalación. */
    @Test
    fun lanzadorAbreLaLicenciaOElMonitorSegunLaPrueba() {
        val lanzador = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val monitor = Robolectric.buildActivity(MonitorSenalActivity::class.java, lanzador).setup().get()
        // Robolectric instala el paquete con fecha 0: la prueba de 3 días ya pasó.
        assertTrue(esperarHasta { shadowOf(monitor).peekNextStartedActivity() != null })
        val siguiente = shadowOf(monitor).nextStartedActivity
        assertEquals(LicenciaActivity::class.java.name, siguiente.component?.className)
        assertEquals("vencido", siguiente.getStringExtra("status"))
    }
}
