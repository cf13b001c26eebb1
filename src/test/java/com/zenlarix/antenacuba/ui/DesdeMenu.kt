package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.view.View
import com.zenlarix.antenacuba.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.Servidores

/** Abre el menú, toca la tarjeta [idTarjeta] y devuelve el intent con el que el menú abre su pantalla. */
fun intentDelMenu(idTarjeta: Int): Intent {
    // El menú consulta la licencia al volver a primer plano.
    Servidores.iniciar()
    val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    menu.requireViewById<View>(idTarjeta).performClick()
    return shadowOf(menu).nextStartedActivity
}
