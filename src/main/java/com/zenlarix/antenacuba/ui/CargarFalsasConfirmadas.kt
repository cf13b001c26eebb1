package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.RadiobasesComunidadCliente

/** Pregunta al servidor comunitario cuáles de estas antenas están confirmadas como falsas. */
suspend fun cargarFalsasConfirmadas(
    radiobases: List<OpenCellIdCliente.Radiobase>
): Set<String> {
    // Only the cell IDs are sent; the returned set holds those confirmed false.
    return RadiobasesComunidadCliente.consultarFalsas(radiobases.map { it.cellId })
}
