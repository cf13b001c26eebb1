package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId

/** Consulta OpenCellID para encontrar las antenas cercanas a una ubicación. */
fun MapaActivity.buscarResultado(
    llave: String,
    ubicacion: Pair<Double, Double>
): OpenCellIdCliente.ResultadoBusqueda {
    // This is a blocking lookup, not a suspend call, so callers must run it off the main thread.
    return OpenCellIdCliente.buscarCercanas(
        llavePrincipal = llave,
        latitud = ubicacion.first,
        longitud = ubicacion.second,
        rangoMetros = PreferenciasOpenCellId.obtenerRango(this),
        llaveBackup1 = "YOUR_API_KEY_1",
        llaveBackup2 = "YOUR_API_KEY_2",
        llaveBackup3 = "YOUR_API_KEY_3"
    )
}
