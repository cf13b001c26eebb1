package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.RadiobasesComunidadCliente

/**
 * Manda al servidor comunitario el reporte de "antena falsa" para una
 * radiobase. Devuelve si se pudo enviar.
 */
fun MapaActivity.enviarReporteFalsa(
    radiobase: OpenCellIdCliente.Radiobase,
    deviceId: String,
    motivo: String
): Boolean = RadiobasesComunidadCliente.reportarFalsa(
    cellId = radiobase.cellId,
    deviceId = deviceId,
    motivo = motivo
)
