/*
 * Opens the About screen, checks the version label against BuildConfig.VERSION_NAME, then clicks
 * the three link buttons one by one and compares the data URIs of the ACTION_VIEW intents they
 * start.
 */
package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AcercaDeTest {

    @Test
    fun muestraLaVersionInstaladaYAbreLosEnlaces() {
        val pantalla = Robolectric.buildActivity(AcercaDeActivity::class.java).setup().get()

        // La del manifiesto, que debe coincidir con BuildConfig.
        assertEquals("Versión ${BuildConfig.VERSION_NAME}", pantalla.requireViewById<TextView>(R.id.txtVersionApp).text.toString())
        // Each click is followed by taking nextStartedActivity, which consumes it, so the
        // resulting list keeps the order of the button ids.
        val abiertos = listOf(R.id.btnEscribirSoporte, R.id.btnGrupoWhatsapp, R.id.btnGrupoTelegram).map {
            pantalla.requireViewById<View>(it).performClick()
            shadowOf(pantalla).nextStartedActivity.also { i -> assertEquals(Intent.ACTION_VIEW, i.action) }.dataString
        }
        assertEquals(listOf("https://tienda.example", "https://chat.whatsapp.com/EjemploInvitacion", BuildConfig.TELEGRAM_GRUPO_URL), abiertos)
    }
}
