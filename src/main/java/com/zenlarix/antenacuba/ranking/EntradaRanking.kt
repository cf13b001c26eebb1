package com.zenlarix.antenacuba.ranking

/**
 * Una fila del ranking global: apodo, tipo de antena, cuántos dBm gana,
 * notas y la fecha ya en texto.
 */
data class EntradaRanking(
    val apodo: String,
    val tipoAntena: String,
    val mejoraDbm: Double,
    val notas: String,
    val fechaTexto: String
)
