package com.zenlarix.antenacuba.db

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AntenaCubaDatabaseTest {

    @Test
    fun registroGuardadoVuelveConSusNulos() = runBlocking {
        val dao = AntenaCubaDatabase.obtener(RuntimeEnvironment.getApplication()).registroSenalDao()
        val id = dao.agregar(
            RegistroSenal(
                fechaMillis = 1_000L, latitud = null, longitud = null, tipoRed = "LTE",
                operador = "Cubacel", bandaTexto = "B3", dbm = -95, asu = null, cellId = null,
                tacLac = null, velocidadBajadaMbps = null, velocidadSubidaMbps = null
            )
        )
        val leido = dao.obtenerUltimo()!!
        assertEquals(id, leido.id)
        assertEquals(-95, leido.dbm)
        assertEquals("B3", leido.bandaTexto)
        assertNull(leido.latitud)
        assertNull(leido.asu)
        assertNull(leido.velocidadBajadaMbps)
    }
}
