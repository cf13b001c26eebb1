package com.zenlarix.antenacuba.senal

/** Posición obtenida por [LectorUbicacion]; la precisión falta si el proveedor no la da. */
data class UbicacionActiva(
    val lat: Double,
    val lon: Double,
    val precisionM: Float?,
)
