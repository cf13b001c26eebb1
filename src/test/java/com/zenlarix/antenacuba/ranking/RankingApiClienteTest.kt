package com.zenlarix.antenacuba.ranking

import com.zenlarix.antenacuba.BuildConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RankingApiCliente contra el ranking de stubs/. */
@RunWith(RobolectricTestRunner::class)
class RankingApiClienteTest {

    @Before
    fun iniciarServidores() = stubs.Servidores.iniciar()

    @Test
    fun publicaYLeeLaEntrada() {
        assertTrue(RankingApiCliente.publicar(BuildConfig.RANKING_API_URL, "Yordanis", "Yagi 9 elementos", 14.5, "Desde la azotea"))

        val resultado = RankingApiCliente.obtenerTop(BuildConfig.RANKING_API_URL)

        assertTrue(resultado.toString(), resultado is ResultadoRanking.Exito)
        val entrada = (resultado as ResultadoRanking.Exito).entradas.first { it.apodo == "Yordanis" }
        assertEquals("Yagi 9 elementos", entrada.tipoAntena)
        assertEquals(14.5, entrada.mejoraDbm, 0.0)
        assertEquals("Desde la azotea", entrada.notas)
        assertTrue(entrada.fechaTexto.isNotBlank())
    }
}
