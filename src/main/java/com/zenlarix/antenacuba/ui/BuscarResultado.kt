/*
 * Runs a nearby-antenna search around a latitude/longitude pair, using the caller's key, the saved
 * search range and three build-time backup keys.
 */
package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId

/** Consulta OpenCellID para encontrar las antenas cercanas a una ubicación. */
fun MapaActivity.buscarResultado(
    llave: String,
    ubicacion: Pair<Double, Double>
): OpenCellIdCliente.ResultadoBusqueda {
    // The pair's first value is used as latitude and its second as longitude. The range is read
    // from preferences on every call.
    return OpenCellIdCliente.buscarCercanas(
        apiKey = llave,
        lat = ubicacion.first,
        lon = ubicacion.second,
        rango = PreferenciasOpenCellId.obtenerRango(this),
        BuildConfig.OPENCELLID_API_KEY_RESPALDO,
        BuildConfig.OPENCELLID_API_KEY_RESPALDO2,
        BuildConfig.OPENCELLID_API_KEY_RESPALDO3
    )
}
