package com.zenlarix.antenacuba.mapa

enum class RangoBusqueda(
    val celdasPorLado: Int,
    val etiqueta: String,
    val kmLadoAprox: Double,
    val soloLlavePropia: Boolean,
) {
    CORTO(3, "Corto (~4 km)", 4.0, false),
    MEDIO(6, "Medio (~8 km)", 8.0, soloLlavePropia = true),
    /**
     * LARGO issues 11 × 11 = 121 queries, one per grid cell.
     */
    LARGO(11, "Largo (~15 km)", 14.7, soloLlavePropia = true);

    /** Número de consultas: una por celda de la cuadrícula. */
    val consultas: Int
        get() = celdasPorLado * celdasPorLado
}
