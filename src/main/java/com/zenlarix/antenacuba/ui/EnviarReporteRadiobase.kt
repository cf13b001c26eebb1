/*
 * Sends one cell-tower measurement, with the given location, through OpenCellIdCliente on the IO
 * dispatcher. Back on the caller's context, it shows a long toast with the outcome.
 */
package com.zenlarix.antenacuba.ui

import android.widget.Toast

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.senal.UbicacionActiva

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun enviarReporteRadiobase(activity: MonitorSenalActivity, llave: String, ubicacion: UbicacionActiva, mcc: String, mnc: String, tacLac: String, cellId: String, tipoAcceso: String) {
    // Only the network call runs off the calling thread; the toasts below run after withContext
    // returns, on the caller's dispatcher.
    val resultado: OpenCellIdCliente.ResultadoReporte = withContext(Dispatchers.IO) {
        OpenCellIdCliente.reportarMedicion(llave, ubicacion.lat, ubicacion.lon, mcc, mnc, tacLac, cellId, tipoAcceso)
    }
    if (resultado is OpenCellIdCliente.ResultadoReporte.Exito) {
        Toast.makeText(activity, "✅ Reporte enviado - gracias por mejorar el mapa para todos", Toast.LENGTH_LONG).show()
    } else if (resultado is OpenCellIdCliente.ResultadoReporte.Error) {
        Toast.makeText(activity, "❌ ${resultado.mensaje}", Toast.LENGTH_LONG).show()
    }
}
