package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.RadiobasesComunidadCliente

/**
 * Nombres de antenas puestos por la comunidad.
 *
 * Pregunta al servidor comunitario el nombre (que cualquiera puso antes a una
 * antena) de las radiobases dadas.
 */
suspend fun cargarNombresComunidad(
    radiobases: List<OpenCellIdCliente.Radiobase>
): Map<String, String> = RadiobasesComunidadCliente.consultarNombres(
    radiobases.map { it.cellId }
)
