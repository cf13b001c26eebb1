/*
 * Checks the launch decision with no license from the server and no saved state. Using the install
 * date Robolectric reports, the Monitor forwards to LicenciaActivity with status "vencido" and 0
 * days; after instaladaHace(0) it stays on the main screen and starts nothing.
 */
package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.LicenciaActivity
import com.zenlarix.antenacuba.licencia.instaladaHace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
        // Robolectric instala el paquete con fecha 0: la prueba de 3 días ya pasó.
        val vencida = abrirMonitor()
        // The redirect is asynchronous, so the test polls with peek, which leaves the intent in
        // place, and only then takes it.
        assertTrue(esperarHasta { shadowOf(vencida).peekNextStartedActivity() != null })
        val siguiente = shadowOf(vencida).nextStartedActivity
        assertEquals(LicenciaActivity::class.java.name, siguiente.component?.className)
        assertEquals("vencido", siguiente.getStringExtra("status"))
        assertEquals(0, siguiente.getIntExtra("dias", -1))

        instaladaHace(0)
        val enPrueba = abrirMonitor()
        assertTrue(enPrueba.esperarPantallaPrincipal())
        assertNull(shadowOf(enPrueba).nextStartedActivity)
    }
}
