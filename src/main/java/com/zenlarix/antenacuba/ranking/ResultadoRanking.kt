/*
 * The outcome of fetching the ranking is either the sorted entries or a readable error message.
 */
package com.zenlarix.antenacuba.ranking

sealed class ResultadoRanking {
    data class Exito(val entradas: List<EntradaRanking>) : ResultadoRanking()
    data class Error(val mensaje: String) : ResultadoRanking()
}
