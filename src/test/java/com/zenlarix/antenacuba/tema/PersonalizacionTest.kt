/*
 * Drives PersonalizacionActivity the way a user would: it ticks radio buttons, presses Apply, then
 * opens other screens and checks the background color resolved from the theme attribute and which
 * Monitor views are visible. Before each test, Servidores.iniciar() runs and instaladaHace(0)
 * marks the install as recent, so the Monitor opens its main layout instead of redirecting. The
 * second test keeps one Monitor controller alive across pause and resume, to check that a
 * style-only change is picked up on resume without a restart. The last test writes unknown values
 * straight into SharedPreferences to check the fallback.
 */
package com.zenlarix.antenacuba.tema

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.licencia.instaladaHace
import com.zenlarix.antenacuba.ui.AcercaDeActivity
import com.zenlarix.antenacuba.ui.AlertasSenalActivity
import com.zenlarix.antenacuba.ui.MonitorSenalActivity
import com.zenlarix.antenacuba.ui.PersonalizacionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Personalización: el tema y el estilo del Monitor elegidos se guardan y se aplican. */
@RunWith(RobolectricTestRunner::class)
class PersonalizacionTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun recienInstalada() {
        stubs.Servidores.iniciar()
        instaladaHace(0)
    }

    /**
     * Builds the screen, ticks each given radio id in order, then presses Apply. Options in the
     * same group exclude each other, so passing one id per group picks the theme and the Monitor
     * style together. The activity is returned so the caller can inspect what it started or
     * whether it is finishing.
     */
    private fun elegir(vararg opciones: Int): PersonalizacionActivity {
        val pantalla = Robolectric.buildActivity(PersonalizacionActivity::class.java).setup().get()
        opciones.forEach { pantalla.requireViewById<RadioButton>(it).isChecked = true }
        pantalla.requireViewById<View>(R.id.btnAplicar).performClick()
        return pantalla
    }

    /**
     * Returns the controller rather than the activity so tests can pause and resume it. It polls
     * until txtDbm exists because the Monitor's views are not there right after setup; only then
     * are visibility checks meaningful.
     */
    private fun monitorListo(intent: Intent = Intent(app, MonitorSenalActivity::class.java)) =
        Robolectric.buildActivity(MonitorSenalActivity::class.java, intent).setup().also { control ->
            assertTrue(esperarHasta { control.get().findViewById<View>(R.id.txtDbm) != null })
        }

    /**
     * Resolves the acBg attribute from the activity's own theme; comparing it with a color
     * resource tells which theme was applied.
     */
    private fun fondo(pantalla: Activity) = pantalla.colorTema(R.attr.acBg)

    @Test
    fun aplicarGuardaYCadaPantallaAbreConElTemaYElMonitorConSuEstilo() {
        val personalizacion = elegir(R.id.opcionTemaClaro, R.id.opcionMonitorAnalogico)

        // A theme change restarts the Monitor. The next started activity is that relaunch intent,
        // and building the Monitor from it shows whether the new theme and style took effect.
        val reinicio = shadowOf(personalizacion).nextStartedActivity
        assertEquals(MonitorSenalActivity::class.java.name, reinicio.component?.className)
        val monitor = monitorListo(reinicio).get()
        val claro = ContextCompat.getColor(app, R.color.ac_bg_claro)
        assertEquals(claro, fondo(monitor))
        // Analog style shows medidorSenal and hides the numeric txtDbm.
        assertEquals(View.VISIBLE, monitor.requireViewById<View>(R.id.medidorSenal).visibility)
        assertEquals(View.GONE, monitor.requireViewById<View>(R.id.txtDbm).visibility)
        assertEquals(claro, fondo(Robolectric.buildActivity(AlertasSenalActivity::class.java).setup().get()))
        assertEquals(claro, fondo(Robolectric.buildActivity(AcercaDeActivity::class.java).setup().get()))
    }

    /** Sin cambio de tema no se reinicia nada: el Monitor abierto toma el estilo al volver. */
    @Test
    fun soloElEstiloDelMonitorSeAplicaAlVolver() {
        // Paused first, as if Personalization were opened on top of a running Monitor.
        val control = monitorListo()
        control.pause()

        val personalizacion = elegir(R.id.opcionMonitorDigital)

        // With the theme unchanged, Apply only finishes, starts nothing and shows a toast.
        assertTrue(personalizacion.isFinishing)
        assertNull(shadowOf(personalizacion).nextStartedActivity)
        assertEquals("Estilo del Monitor actualizado", ShadowToast.getTextOfLatestToast())
        // Resuming re-reads the style: digital hides pulso and shows txtDbm, while the background
        // stays the dark default because the theme was not touched.
        val monitor = control.resume().get()
        assertEquals(View.GONE, monitor.requireViewById<View>(R.id.pulso).visibility)
        assertEquals(View.VISIBLE, monitor.requireViewById<View>(R.id.txtDbm).visibility)
        assertEquals(ContextCompat.getColor(app, R.color.ac_bg_oscuro), fondo(monitor))

        // De vuelta a Numérico en el mismo Monitor: el número deja el fondo y el relleno digitales.
        control.pause()
        elegir(R.id.opcionMonitorNumerico)
        // Switching back to numeric must clear the background and padding that the digital style
        // set on the same txtDbm view.
        val numero = control.resume().get().requireViewById<View>(R.id.txtDbm)
        assertNull(numero.background)
        assertEquals(0, numero.paddingLeft)
        assertEquals(0, numero.paddingTop)
    }

    @Test
    fun unValorGuardadoDesconocidoVuelveAOscuroYNumerico() {
        // Writes unknown names directly under the "modo" and "modo_monitor" keys of
        // "antenacuba_tema". Opening the screen must then fall back to dark and numeric rather
        // than fail.
        app.getSharedPreferences("antenacuba_tema", Context.MODE_PRIVATE).edit()
            .putString("modo", "AZUL").putString("modo_monitor", "RADAR").apply()

        val pantalla = Robolectric.buildActivity(PersonalizacionActivity::class.java).setup().get()

        assertTrue(pantalla.requireViewById<RadioButton>(R.id.opcionTemaOscuro).isChecked)
        assertTrue(pantalla.requireViewById<RadioButton>(R.id.opcionMonitorNumerico).isChecked)
    }
}
