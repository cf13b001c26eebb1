package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.RadiobasesComunidadCliente

/** Guarda en el servidor comunitario el nombre que puso alguien a una antena. */
fun MapaActivity.nombrarRadiobase(
    radiobase: OpenCellIdCliente.Radiobase,
    nombre: String
): Boolean = RadiobasesComunidadCliente.enviarNombre(
    cellId = radiobase.cellId,
    nombre = nombre
)
