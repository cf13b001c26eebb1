package com.zenlarix.antenacuba.ui

import android.widget.Toast

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manda al servidor comunitario el reporte de "antena falsa" para una
 * radiobase y muestra al usuario si se envió o no.
 */
suspend fun MapaActivity.reportarFalsa(
    radiobase: OpenCellIdCliente.Radiobase,
    deviceId: String,
    motivo: String
) {
    // Sent on the IO dispatcher so the network call does not block the calling thread.
    val enviado = withContext(Dispatchers.IO) {
        enviarReporteFalsa(radiobase, deviceId, motivo)
    }
    // Either outcome only shows a message; no local state changes.
    if (enviado) {
        Toast.makeText(
            this,
            "✅ Reporte enviado - gracias por ayudar a mejorar el mapa",
            Toast.LENGTH_LONG
        ).show()
    } else {
        Toast.makeText(
            this,
            "❌ No se pudo enviar el reporte - revisa tu conexión",
            Toast.LENGTH_LONG
        ).show()
    }
}
