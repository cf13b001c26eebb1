package com.zenlarix.antenacuba.telegram

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.zenlarix.antenacuba.BuildConfig

/**
 * Funciones para abrir el grupo de Telegram de la comunidad.
 *
 * Si el enlace todavía no se configuró, abrirGrupo avisa con un Toast largo
 * y NO abre nada; al configurarlo (la línea URL_GRUPO) funciona solo.
 */
object TelegramUtil {

    /** Enlace del grupo de la comunidad en Telegram. */
    private const val URL_GRUPO = BuildConfig.TELEGRAM_GRUPO_URL

    /** true si ya se configuró el enlace del grupo; false mientras siga vacío. */
    fun grupoConfigurado(): Boolean = URL_GRUPO.isNotBlank()

    /**
     * While URL_GRUPO is blank this only shows a long Toast. Otherwise it hands the link to
     * whichever app handles ACTION_VIEW for it.
     */
    fun abrirGrupo(context: Context) {
        if (!grupoConfigurado()) {
            Toast.makeText(
                context,
                "Todavía no se configuró el grupo de la comunidad",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        try {
            // Without this catch, a device with no app able to open the link would crash here
            // instead of showing a Toast.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URL_GRUPO)))
        } catch (e: ActivityNotFoundException) {
            // Ninguna app puede abrir el enlace.
            Toast.makeText(context, "No se pudo abrir el enlace", Toast.LENGTH_LONG).show()
        }
    }
}
