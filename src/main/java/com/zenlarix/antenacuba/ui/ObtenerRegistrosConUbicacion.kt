package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.db.RegistroSenal

/** Busca en la base todas las mediciones que trajeron ubicación. */
suspend fun MapaActivity.obtenerRegistrosConUbicacion(): List<RegistroSenal> {
    // Only measurements stored with a location come back; the list can be empty.
    return AntenaCubaDatabase.obtener(this).registroSenalDao().obtenerConUbicacion()
}
