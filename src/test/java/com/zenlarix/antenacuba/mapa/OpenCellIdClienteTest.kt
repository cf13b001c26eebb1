package com.zenlarix.antenacuba.mapa

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OpenCellIdCliente contra el OpenCellID de stubs/ (celdas de stubs/celdas.csv). */
@RunWith(RobolectricTestRunner::class)
class OpenCellIdClienteTest {

    // La llave de stubs/llaves.txt.
    private val llave = "llave-de-prueba-stubs"

    @Before
    fun iniciarServidores() = stubs.Servidores.iniciar()

    @Test
    fun encuentraLasCeldasSembradasAlrededorDelPunto() {
        val resultado = OpenCellIdCliente.buscarCercanas(llave, 23.11, -82.36)

        assertTrue(resultado.toString(), resultado is OpenCellIdCliente.ResultadoBusqueda.Exito)
        val radiobases = (resultado as OpenCellIdCliente.ResultadoBusqueda.Exito).radiobases
        // Las 8 sembradas dentro de la cuadrícula corta; las 4 de más lejos quedan fuera.
        assertEquals(
            setOf("10231", "10232", "10240", "6619137", "6619138", "2585601", "2585602", "2585603"),
            radiobases.map { it.cellId }.toSet(),
        )
        assertEquals("LTE", radiobases.first { it.cellId == "2585601" }.radio)
    }

    @Test
    fun unaMedicionReportadaApareceEnLaBusquedaSiguiente() {
        val reporte = OpenCellIdCliente.reportarMedicion(llave, 23.2, -82.5, "368", "1", "3105", "7340033", "LTE")
        assertEquals(OpenCellIdCliente.ResultadoReporte.Exito, reporte)

        val resultado = OpenCellIdCliente.buscarCercanas(llave, 23.2, -82.5)

        assertTrue(resultado.toString(), resultado is OpenCellIdCliente.ResultadoBusqueda.Exito)
        val radiobases = (resultado as OpenCellIdCliente.ResultadoBusqueda.Exito).radiobases
        assertTrue(radiobases.any { it.cellId == "7340033" && it.radio == "LTE" })
    }

    @Test
    fun unaLlaveDesconocidaDaElMensajeDeLaLlave() {
        assertEquals(
            OpenCellIdCliente.ResultadoBusqueda.Error("LLAVE_INVALIDA"),
            OpenCellIdCliente.buscarCercanas("llave-que-no-existe", 23.11, -82.36),
        )
        assertEquals(
            OpenCellIdCliente.ResultadoReporte.Error("Tu llave de OpenCellID no es válida para reportar mediciones"),
            OpenCellIdCliente.reportarMedicion("llave-que-no-existe", 23.11, -82.36, "368", "1", "101", "10231", "GSM"),
        )
    }
}
