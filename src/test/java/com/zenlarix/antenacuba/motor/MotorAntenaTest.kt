/*
 * Plain JVM tests of the pure calculations in MotorAntena, with no Android runtime. They cover
 * clamping the disc count, interpolating disc sizes, exact tuning from the wavelength, cable loss
 * read from a per-cable table, and the phone base diameter.
 */
package com.zenlarix.antenacuba.motor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.sqrt

/** Reglas del motor que las pantallas no recorren: recortes, interpolaciones y extrapolación. */
class MotorAntenaTest {

    @Test
    fun discosFueraDeTresASieteSeRecortanYLasReferenciasSeInterpolan() {
        // A request for 2 discs is raised to the minimum of 3.
        val tres = MotorAntena.calcularDiscoApilado(850.0, 2)
        assertEquals(3, tres.cantidadDiscos)
        assertEquals(listOf(7.0, 9.5, 11.0), tres.discosCm)
        // Siete discos a 1700 MHz: la mitad de 7, 8, 8.83, 9.5, 9.83, 10.33, 11; eje 4 + 6·2.25 + 10.
        val siete = MotorAntena.calcularDiscoApilado(1700.0, 9)
        assertEquals(7, siete.cantidadDiscos)
        listOf(3.5, 4.0, 4.4167, 4.75, 4.9167, 5.1667, 5.5).zip(siete.discosCm).forEach { (esperado, real) ->
            assertEquals(esperado, real, 1e-3)
        }
        assertEquals(27.5, siete.largoEjeCm, 1e-9)
        // Sintonía exacta a 900 MHz (λ ≈ 33.31 cm): todos de 0.525 λ, separados 0.1 λ.
        val exacto = MotorAntena.calcularDiscoApiladoExacto(900.0, 8)
        assertEquals(7, exacto.cantidadDiscos)
        assertTrue(exacto.discosCm.all { kotlin.math.abs(it - 17.488) < 1e-3 })
        assertEquals(3.331, exacto.espaciadoCm, 1e-3)
    }

    @Test
    fun perdidaDelCableInterpolaEnRaizDeLaFrecuenciaYMarcaLoExtrapolado() {
        // first throws if no cable type has the id "rg6".
        val rg6 = MotorAntena.TIPOS_CABLE.first { it.id == "rg6" }
        // 100 feet in metres, so each loss equals the table's value for 100 ft.
        val cienPies = 100 / 3.28084
        val entre = MotorAntena.calcularPerdidaCable(800.0, cienPies, rg6)
        assertEquals(5.806, entre.perdidaDb, 1e-3)
        assertFalse(entre.esExtrapolado)
        assertFalse(MotorAntena.calcularPerdidaCable(1000.0, cienPies, rg6).esExtrapolado)
        val arriba = MotorAntena.calcularPerdidaCable(1800.0, cienPies, rg6)
        // Above the table's top point (1000 MHz, 6.1 dB), the loss scales with √(f/1000): 6.1·√1.8
        // ≈ 8.18 dB, flagged as extrapolated.
        assertEquals(6.1 * sqrt(1.8), arriba.perdidaDb, 1e-9)
        assertTrue(arriba.esExtrapolado)
        val abajo = MotorAntena.calcularPerdidaCable(100.0, cienPies, rg6)
        // Below the lowest point (200 MHz, 2.8 dB), the same rule gives 2.8·√(100/200) ≈ 1.98 dB.
        assertEquals(2.8 * sqrt(0.5), abajo.perdidaDb, 1e-9)
        assertTrue(abajo.esExtrapolado)
    }

    @Test
    fun laBaseTomaElAnchoDelTelefonoConUnPisoDeUnCentimetro() {
        // Un ancho menor que 1 cm cuenta como 1, más los 2 cm de margen.
        assertEquals(3.0, MotorAntena.calcularBaseReceptora(15.5, 0.4).diametroBaseCm, 1e-9)
    }
}
