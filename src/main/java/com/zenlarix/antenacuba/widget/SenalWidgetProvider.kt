package com.zenlarix.antenacuba.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.ContextThemeWrapper
import android.widget.RemoteViews

import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.senal.PreferenciasUltimaLectura
import com.zenlarix.antenacuba.tema.ModoTema
import com.zenlarix.antenacuba.tema.PreferenciasTema
import com.zenlarix.antenacuba.tema.colorTema
import com.zenlarix.antenacuba.ui.MonitorSenalActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Widget de escritorio de AntenaCuba.
 *
 * Muestra la última lectura real guardada ([PreferenciasUltimaLectura]).
 * Si no hay lectura real todavía: "sin lecturas reales". Colores según el
 * tema elegido y según los dBm. Tocar abre la app.
 *
 * Los colores del texto se resuelven con un contexto envuelto en el tema; el
 * fondo del widget usa un drawable propio por tema.
 */
class SenalWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) actualizarUno(context, appWidgetManager, id)
    }

    /**
     * Builds the full RemoteViews each time; both branches set every text, so no value from an
     * earlier update lingers.
     */
    private fun actualizarUno(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        val views = RemoteViews(context.packageName, R.layout.widget_senal)
        // Contexto envuelto con el tema elegido para resolver sus atributos de color.
        val tema = ContextThemeWrapper(context, PreferenciasTema.temaResId(context))

        // Fondo según el tema activo.
        views.setInt(R.id.widgetRaiz, "setBackgroundResource", fondoSegunTema(context))
        // Colores de texto tomados del tema.
        views.setTextColor(R.id.widgetTipoRed, colorTema(tema, R.attr.acPrimary))
        views.setTextColor(R.id.widgetOperador, colorTema(tema, R.attr.acTextDim))
        views.setTextColor(R.id.widgetBanda, colorTema(tema, R.attr.acTextDim))
        views.setTextColor(R.id.widgetHora, colorTema(tema, R.attr.acTextDim))

        val lectura = PreferenciasUltimaLectura.obtener(context)
        if (lectura == null) {
            views.setTextViewText(R.id.widgetTipoRed, "Abre AntenaCuba")
            views.setTextViewText(R.id.widgetOperador, "")
            views.setTextViewText(R.id.widgetDbm, "—")
            views.setTextColor(R.id.widgetDbm, colorTema(tema, R.attr.acText))
            views.setTextViewText(R.id.widgetBanda, "")
            views.setTextViewText(R.id.widgetHora, "Todavía sin lecturas reales")
        } else {
            views.setTextViewText(R.id.widgetTipoRed, lectura.tipoRed)
            // A blank operator shows as empty text rather than spaces.
            views.setTextViewText(R.id.widgetOperador, lectura.operador?.ifBlank { null } ?: "")
            views.setTextViewText(R.id.widgetDbm, lectura.dbm?.let { "$it dBm" } ?: "— dBm")

            // Color del dBm según umbrales, resuelto en el tema elegido.
            val attrColor = when {
                lectura.dbm == null -> R.attr.acText
                lectura.dbm >= -85 -> R.attr.acSenalBuena
                lectura.dbm >= -100 -> R.attr.acSenalMedia
                else -> R.attr.acSenalMala
            }
            views.setTextColor(R.id.widgetDbm, colorTema(tema, attrColor))

            // The unreadable-band placeholder is hidden rather than shown.
            views.setTextViewText(R.id.widgetBanda, lectura.banda?.ifBlank { null }
                ?.takeIf { it != "(no se pudo leer)" } ?: "")
            // Device local time on a 24-hour clock; the date is omitted, so a reading from an
            // older day shows only its time.
            val hora = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(lectura.millis))
            views.setTextViewText(R.id.widgetHora, "Última lectura real: $hora")
        }

        // Tocar el widget abre la app en el monitor.
        val abrirApp = PendingIntent.getActivity(
            context,
            0,
            Intent(context, MonitorSenalActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Request code 0 with FLAG_UPDATE_CURRENT gives every widget instance the same
        // PendingIntent; FLAG_IMMUTABLE keeps its Intent unchangeable by other apps.
        views.setOnClickPendingIntent(R.id.widgetRaiz, abrirApp)

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }

    /** Drawable de fondo que corresponde al tema activo. */
    private fun fondoSegunTema(context: Context): Int = when (PreferenciasTema.obtener(context)) {
        // Every ModoTema value needs a case here, or the when stops compiling.
        ModoTema.OSCURO -> R.drawable.widget_fondo
        ModoTema.MEDIO -> R.drawable.widget_fondo_medio
        ModoTema.CLARO -> R.drawable.widget_fondo_claro
    }

    companion object {
        /**
         * Pide al sistema refrescar todas las instancias del widget de AntenaCuba.
         */
        fun actualizarTodos(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            // Lists only the instances of this provider; none placed means nothing to do.
            val ids = manager.getAppWidgetIds(ComponentName(context, SenalWidgetProvider::class.java))
            if (ids.isEmpty()) return
            // A throwaway instance just runs the same update code outside a system broadcast.
            val provider = SenalWidgetProvider()
            for (id in ids) provider.actualizarUno(context, manager, id)
        }
    }
}
