/*
 * Walks from the signal monitor's menu button to the menu and checks that every card opens its own
 * screen and that the licence card and subtitle show the trial state. The install time is set to
 * now, so the trial has all three days left. Robolectric only records the activities that are
 * started, so each intent is taken from the starting activity's shadow and either built by hand or
 * just compared by class name. The menu is built from the intent the monitor started, so every
 * check runs on the menu the app itself opened.
 */
package com.zenlarix.antenacuba

import android.view.View
import android.widget.TextView
import com.zenlarix.antenacuba.licencia.LicenciaActivity
import com.zenlarix.antenacuba.licencia.instaladaHace
import com.zenlarix.antenacuba.ui.AcercaDeActivity
import com.zenlarix.antenacuba.ui.AnalizadorWifiActivity
import com.zenlarix.antenacuba.ui.ApuntarWifiActivity
import com.zenlarix.antenacuba.ui.CompatibilidadActivity
import com.zenlarix.antenacuba.ui.ComunidadActivity
import com.zenlarix.antenacuba.ui.ConstructorActivity
import com.zenlarix.antenacuba.ui.ConsumoDatosActivity
import com.zenlarix.antenacuba.ui.HistorialActivity
import com.zenlarix.antenacuba.ui.MapaActivity
import com.zenlarix.antenacuba.ui.PersonalizacionActivity
import com.zenlarix.antenacuba.ui.VelocidadActivity
import com.zenlarix.antenacuba.ui.abrirMonitor
import com.zenlarix.antenacuba.ui.esperarPantallaPrincipal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Servidores

@RunWith(RobolectricTestRunner::class)
class MenuTest {

    /** Del botón de menú del monitor al menú; cada tarjeta abre su pantalla, la de licencia dice su estado. */
    @Test
    fun elMenuAbreCadaPantallaYMuestraLaLicencia() {
        // The stub servers are started before the monitor opens, because the screens under test
        // ask them for state.
        Servidores.iniciar()
        // Robolectric leaves the install time at 0, which makes the trial already expired; setting
        // it to now gives "3 días restantes".
        instaladaHace(0)
        val monitor = abrirMonitor()
        assertTrue(monitor.esperarPantallaPrincipal())
        monitor.requireViewById<View>(R.id.btnMenu).performClick()
        // Robolectric does not launch the next activity on its own, so the intent the monitor
        // started is popped from its shadow and built here.
        val menu = Robolectric.buildActivity(MainActivity::class.java, shadowOf(monitor).nextStartedActivity).setup().get()

        val subtitulo = menu.requireViewById<TextView>(R.id.subtituloLicencia)
        // The subtitle is filled in asynchronously, so the test polls for the text instead of
        // reading it once.
        assertTrue(esperarHasta { subtitulo.text == "Prueba: 3 días restantes" })

        mapOf(
            R.id.tarjetaMapa to MapaActivity::class.java,
            R.id.tarjetaConstructor to ConstructorActivity::class.java,
            R.id.tarjetaHistorial to HistorialActivity::class.java,
            R.id.tarjetaVelocidad to VelocidadActivity::class.java,
            R.id.tarjetaAnalizadorWifi to AnalizadorWifiActivity::class.java,
            R.id.tarjetaApuntarWifi to ApuntarWifiActivity::class.java,
            R.id.tarjetaConsumoDatos to ConsumoDatosActivity::class.java,
            R.id.tarjetaComunidad to ComunidadActivity::class.java,
            R.id.tarjetaCompatibilidad to CompatibilidadActivity::class.java,
            R.id.tarjetaPersonalizar to PersonalizacionActivity::class.java,
            R.id.tarjetaAcercaDe to AcercaDeActivity::class.java,
        ).forEach { (tarjeta, pantalla) ->
            menu.requireViewById<View>(tarjeta).performClick()
            // nextStartedActivity pops the intent, so each pass sees only what its own card
            // started; a card that starts nothing fails here instead of passing on a leftover
            // intent.
            assertEquals(pantalla.name, shadowOf(menu).nextStartedActivity.component?.className)
        }

        // La tarjeta de la licencia abre su pantalla con el estado de la prueba.
        menu.requireViewById<View>(R.id.tarjetaLicencia).performClick()
        // This card starts its screen only after asynchronous work, so peek, which does not
        // consume, is polled before the intent is taken.
        assertTrue(esperarHasta { shadowOf(menu).peekNextStartedActivity() != null })
        val licencia = Robolectric.buildActivity(LicenciaActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        // The licence screen must show the same text the menu subtitle showed.
        assertEquals("Prueba: 3 días restantes", licencia.requireViewById<TextView>(R.id.licenciaSubtitulo).text)
    }
}
