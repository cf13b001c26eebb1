package com.zenlarix.antenacuba.licencia

/**
 * Estado de la licencia tal como lo da el servidor, la caché o la prueba local.
 * La versión disponible y su enlace solo los trae el servidor.
 */
data class EstadoLicencia(
    val status: String,
    val diasRestantes: Int,
    val precioAnualCup: Double,
    val tarjetaDestino: String,
    val titularTarjeta: String,
    val telefonoDestino: String = "",
    val versionCodeDisponible: Int = 0,
    val urlDescarga: String = "",
)
