package com.zenlarix.antenacuba.ui

import android.widget.Toast

import com.zenlarix.antenacuba.mapa.OpenCellIdCliente

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Guarda en el servidor comunitario el nombre que puso un usuario a una
 * antena y muestra si se guardó o no. Si se guardó, la antena aparece
 * enseguida con su nombre en la lista y en el mapa.
 */
suspend fun MapaActivity.guardarNombre(
    radiobase: OpenCellIdCliente.Radiobase,
    nombre: String
) {
    // Sent on the IO dispatcher so the network wait does not block the UI thread; afterwards
    // execution returns to the caller's context, where the adapter and Toasts are touched.
    val guardado = withContext(Dispatchers.IO) {
        nombrarRadiobase(radiobase, nombre)
    }
    // On failure nothing local changes, so the list never shows a name the server did not keep.
    if (guardado) {
        // Pintamos enseguida el nombre en la lista.
        nombresComunidad = nombresComunidad + (radiobase.cellId to nombre)
        adaptador.actualizarNombres(nombresComunidad)
        // Re-enviamos el último dato al mapa para que la etiqueta ya muestre el nombre nuevo.
        ultimoDatoParaMapa?.let { (lat, lon, lista) ->
            if (mapaListo) enviarDatosAlMapa(lat, lon, lista)
        }
        Toast.makeText(
            this,
            "✅ Nombre guardado - ya lo verán los demás",
            Toast.LENGTH_SHORT
        ).show()
    } else {
        Toast.makeText(
            this,
            "❌ No se pudo guardar el nombre - revisa tu conexión",
            Toast.LENGTH_LONG
        ).show()
    }
}
