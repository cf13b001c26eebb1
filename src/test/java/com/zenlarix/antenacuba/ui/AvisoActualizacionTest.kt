/*
 * Seeds a previous sync that offered version 62 with a download URL, opens the Monitor, waits for
 * the update notice and checks that Descargar starts ACTION_VIEW with that URL. A second Monitor
 * opened afterwards must not show the notice again.
 */
package com.zenlarix.antenacuba.ui

import android.content.Intent
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.sembrarSyncPrevio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Servidores

@RunWith(RobolectricTestRunner::class)
class AvisoActualizacionTest {

    private val aviso = "📲 Hay una nueva versión de AntenaCuba disponible"

    /** La última sincronización ofreció la versión 62: se avisa una vez, Descargar abre el enlace. */
    @Test
    fun avisaUnaVezYDescargarAbreElEnlace() {
        Servidores.iniciar()
        sembrarSyncPrevio("activa", 200, version = 62, url = "https://descargas.example/antenacuba-62.apk")

        // The notice arrives after launch, so the test polls the view tree for its text.
        val monitor = abrirMonitor()
        assertTrue(esperarHasta { buscarTexto(monitor.window.decorView, aviso) != null })
        assertTrue(buscarTexto(monitor.window.decorView, "Descargar")!!.performClick())
        val abierto = shadowOf(monitor).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, abierto.action)
        assertEquals("https://descargas.example/antenacuba-62.apk", abierto.dataString)

        val otraVez = abrirMonitor()
        assertTrue(otraVez.esperarPantallaPrincipal())
        // The condition never holds, so this simply waits out the whole span given by 2, giving a
        // repeated notice time to appear before asserting that it is absent.
        esperarHasta(2) { false }
        assertNull(buscarTexto(otraVez.window.decorView, aviso))
    }
}
