package com.zenlarix.antenacuba.mapa

import kotlin.comparisons.compareBy
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

// Utilidades de geodesia: distancias en metros, rumbos en grados y puntos cardinales.
object GeoUtil {

    // Prioridad de tecnología: cuanto antes en la lista, más preferida.
    private val PRIORIDAD_TECNOLOGIA = listOf("LTE", "NR", "UMTS", "GSM")

    // Distancia en metros entre dos coordenadas usando la fórmula del haversine.
    fun distanciaMetros(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // This is the mean Earth radius on a spherical model. One degree of latitude comes to
        // about 6,371,000 × π/180 ≈ 111,195 m.
        val radioTierra = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return radioTierra * c
    }

    // Rumbo inicial (azimut) desde el origen hacia el destino, en grados 0-360 con norte arriba.
    fun rumboGrados(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLon = Math.toRadians(lon2 - lon1)
        val lat1r = Math.toRadians(lat1)
        val lat2r = Math.toRadians(lat2)
        val y = sin(dLon) * cos(lat2r)
        val x = cos(lat1r) * sin(lat2r) - sin(lat1r) * cos(lat2r) * cos(dLon)
        val bearing = Math.toDegrees(atan2(y, x))
        // atan2 gives -180 to 180, and this shifts it into [0, 360). For example, -90 becomes 270,
        // which is west.
        return (bearing + 360) % 360
    }

    // Convierte grados a un punto cardinal legible y redondeado (N, NE, E, ...).
    private val PUNTOS_CARDINALES = listOf("N", "NE", "E", "SE", "S", "SO", "O", "NO")
    fun rumboATexto(grados: Double): String {
        // Each point covers 45° centred on it. For example, 350° rounds to 8, and % 8 wraps that
        // to 0, which is "N". Input is expected in 0-360, as rumboGrados returns it.
        val indice = (grados / 45.0).roundToInt() % 8
        return PUNTOS_CARDINALES[indice]
    }

    // Elige la radiobase a la que más conviene apuntar:
    // primero la de mejor tecnología disponible y, entre las del mismo nivel,
    // la más cercana al dispositivo.
    fun mejorParaApuntar(
        origenLat: Double,
        origenLon: Double,
        radiobases: List<OpenCellIdCliente.Radiobase>
    ): OpenCellIdCliente.Radiobase? = mejoresParaApuntar(origenLat, origenLon, radiobases, 1).firstOrNull()

    // Devuelve hasta [cantidad] radiobases de mejor tecnología (y, a igual tecnología,
    // más cercanas), en ese orden.
    fun mejoresParaApuntar(
        origenLat: Double,
        origenLon: Double,
        radiobases: List<OpenCellIdCliente.Radiobase>,
        cantidad: Int = 4
    ): List<OpenCellIdCliente.Radiobase> {
        if (radiobases.isEmpty()) return emptyList()

        // The first key is the position in PRIORIDAD_TECNOLOGIA, ignoring case. Unknown
        // technologies get the list size, so they sort after every known one. Distance breaks
        // ties, and the stable sort keeps input order for exact ties.
        val ordenadas = radiobases.sortedWith(compareBy(
            { rb ->
                val indice = PRIORIDAD_TECNOLOGIA.indexOfFirst {
                    it.equals(rb.radio, ignoreCase = true)
                }
                if (indice == -1) PRIORIDAD_TECNOLOGIA.size else indice
            },
            { rb -> distanciaMetros(origenLat, origenLon, rb.lat, rb.lon) }
        ))
        // If cantidad exceeds the list size, the whole sorted list is returned.
        return ordenadas.take(cantidad)
    }
}
