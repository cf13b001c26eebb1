/*
 * Tests the compatibility screen's buttons: copying the code to the clipboard, opening a
 * radio-info screen and going to the Monitor. abrir turns on activity checking so that starting an
 * unregistered component fails as it would on a phone, then registers the given components. @After
 * turns the check off again.
 */
package com.zenlarix.antenacuba.ui

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import com.zenlarix.antenacuba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CompatibilidadActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun abrir(vararg pantallasDeRadio: ComponentName): CompatibilidadActivity {
        // Como en un teléfono: abrir una pantalla que no existe falla.
        shadowOf(app).checkActivities(true)
        // Each component gets an ACTION_MAIN filter as well as a registration, so an intent for it
        // resolves.
        pantallasDeRadio.forEach {
            shadowOf(app.packageManager).addActivityIfNotPresent(it)
            shadowOf(app.packageManager).addIntentFilterForActivity(it, IntentFilter(Intent.ACTION_MAIN))
        }
        return Robolectric.buildActivity(CompatibilidadActivity::class.java, intentDelMenu(R.id.tarjetaCompatibilidad))
            .setup().get()
    }

    /** La comprobación queda puesta para toda la corrida si no se quita. */
    @After
    fun quitarComprobacion() = shadowOf(app).checkActivities(false)

    private fun tocar(p: CompatibilidadActivity, id: Int) = p.requireViewById<View>(id).performClick()

    @Test
    fun copiaElCodigoAbreLaInformacionDeRadioYElMonitor() {
        val radio = ComponentName("com.android.phone", "com.android.phone.settings.RadioInfo")
        val pantalla = abrir(radio)

        tocar(pantalla, R.id.btnCopiarCodigo)
        val portapapeles = app.getSystemService(ClipboardManager::class.java)!!
        // The clipboard must hold exactly this code text.
        assertEquals("*#*#4636#*#*", portapapeles.primaryClip!!.getItemAt(0).text.toString())

        tocar(pantalla, R.id.btnAbrirDiagnostico)
        // With the phone's radio-info screen present, that component is the one launched.
        assertEquals(radio, shadowOf(pantalla).nextStartedActivity.component)

        tocar(pantalla, R.id.btnIrAMonitor)
        assertEquals(MonitorSenalActivity::class.java.name, shadowOf(pantalla).nextStartedActivity.component?.className)
    }

    /** Sin la pantalla del teléfono prueba la de ajustes; sin ninguna, pide usar el código. */
    @Test
    fun sinPantallaDeRadioPruebaLaSiguienteYLuegoPideElCodigo() {
        // Only the settings variant is registered, so the screen has to move on to it.
        val ajustes = ComponentName("com.android.settings", "com.android.settings.RadioInfo")
        val conAjustes = abrir(ajustes)
        tocar(conAjustes, R.id.btnAbrirDiagnostico)
        assertEquals(ajustes, shadowOf(conAjustes).nextStartedActivity.component)

        // With that one removed too, nothing is started and a toast points the user to the code.
        shadowOf(app.packageManager).removeActivity(ajustes)
        tocar(conAjustes, R.id.btnAbrirDiagnostico)
        assertNull(shadowOf(conAjustes).nextStartedActivity)
        assertEquals("Tu equipo no la deja abrir así - usa el código de abajo", ShadowToast.getTextOfLatestToast())
    }
}
