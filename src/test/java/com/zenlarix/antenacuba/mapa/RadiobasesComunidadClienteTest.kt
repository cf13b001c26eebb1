package com.zenlarix.antenacuba.mapa

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RadiobasesComunidadCliente contra el servidor comunitario de stubs/. */
@RunWith(RobolectricTestRunner::class)
class RadiobasesComunidadClienteTest {

    @Before
    fun iniciarServidores() = stubs.Servidores.iniciar()

    @Test
    fun guardaUnNombreYLoLee() {
        assertTrue(RadiobasesComunidadCliente.enviarNombre("2585602", "Torre del Capitolio"))

        assertEquals(
            mapOf("2585602" to "Torre del Capitolio"),
            RadiobasesComunidadCliente.consultarNombres(listOf("2585602", "6619401")),
        )
    }
}
