/*
 * Drives the monitor's DNS switch end to end without a real device tunnel. `preparar` starts the
 * stub servers, sets the install time inside the trial and points the tunnel shadow at a fresh
 * temp file. The test answers the VPN consent request twice, first refused and then granted. After
 * the grant it takes the start intent the monitor recorded, runs `DnsVpnService` on it by hand and
 * checks the switch and status text. A third click sends a stop command to that same service
 * instance.
 */
package com.zenlarix.antenacuba.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.instaladaHace
import com.zenlarix.antenacuba.vpn.DnsVpnService
import com.zenlarix.antenacuba.vpn.ShadowBuilderDePrueba
import com.zenlarix.antenacuba.vpn.ShadowVpnServiceDePrueba
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** El interruptor de DNS del monitor, con el túnel de [ShadowBuilderDePrueba] y los DNS de stubs/. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceDePrueba::class, ShadowBuilderDePrueba::class])
class SeccionDnsTest {

    @Before
    fun preparar() {
        stubs.Servidores.iniciar()
        // Instalación recién hecha: dentro de los 3 días de prueba.
        val app = RuntimeEnvironment.getApplication()
        instaladaHace(0)
        // `tun` is a static companion field, so each test gets its own temp file. `establish`
        // opens it as the tunnel descriptor.
        ShadowBuilderDePrueba.tun = File.createTempFile("tun", null).apply { deleteOnExit() }
    }

    @Test
    fun interruptorPideConsentimientoMideEnciendeYApagaLaVpn() {
        val app = RuntimeEnvironment.getApplication()
        val monitor = Robolectric.buildActivity(MonitorSenalActivity::class.java).setup().get()
        // The switch exists only after the license lets the main screen be built, so the test
        // waits for it.
        assertTrue(esperarHasta { monitor.findViewById<View>(R.id.dnsSwitch) != null })
        val interruptor = monitor.binding.dnsSwitch
        val estado = monitor.binding.txtDnsEstado

        // Consentimiento negado: el interruptor vuelve a apagado y no arranca nada.
        interruptor.performClick()
        // Replays the consent activity the switch started for a result, answering with the same
        // intent.
        shadowOf(monitor).receiveResult(shadowOf(monitor).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertFalse(interruptor.isChecked)

        interruptor.performClick()
        shadowOf(monitor).receiveResult(shadowOf(monitor).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(esperarHasta { shadowOf(app).peekNextStartedService() != null })
        val inicio = shadowOf(app).nextStartedService
        assertEquals("127.0.0.21", inicio.getStringExtra(DnsVpnService.EXTRA_DNS_IP))
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent as start id 1.
        val servicio = Robolectric.buildService(DnsVpnService::class.java, inicio).create().startCommand(0, 1)
        // Idling lets the service's state change reach the switch and status text on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(interruptor.isChecked)
        assertTrue(estado.text.startsWith("Activo con Local - fue el más rápido"))

        interruptor.performClick()
        // The stop intent goes to the already running instance as start id 2, not to a new
        // service.
        servicio.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(interruptor.isChecked)
        assertEquals("Apagado - usando el DNS de tu operador.", estado.text)
        // Ni arranques ni paradas de más: sincronizar el interruptor con el estado no toca la VPN.
        assertNull(shadowOf(app).nextStartedService)
    }
}
