package com.zenlarix.antenacuba.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Abre el monitor con el intent del lanzador, como al tocar el ícono de la app. */
fun abrirMonitor(): MonitorSenalActivity {
    val app = RuntimeEnvironment.getApplication()
    val lanzador = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(MonitorSenalActivity::class.java, lanzador).setup().get()
}

/** Espera a que el monitor arme su pantalla principal (la licencia lo dejó pasar). */
fun MonitorSenalActivity.esperarPantallaPrincipal(): Boolean =
    esperarHasta { findViewById<View>(R.id.btnMenu) != null }

/** La vista de texto visible con [texto] dentro de [v], si hay. */
fun buscarTexto(v: View, texto: String): TextView? = when {
    v.visibility != View.VISIBLE -> null
    v is TextView && v.text.toString() == texto -> v
    v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { buscarTexto(v.getChildAt(it), texto) }
    else -> null
}
