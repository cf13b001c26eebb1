/*
 * Tests how LicenciaManager derives the effective licence state and decides on update notices,
 * with stub servers that return no state. The local trial is counted from the install time that
 * instaladaHace sets. Seeded sync data overrides the trial. Update notices depend on the version
 * code, the download link and the last version the user closed.
 */
package com.zenlarix.antenacuba.licencia

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Las reglas de LicenciaManager cuando el servidor de stubs/ no da estado. */
@RunWith(RobolectricTestRunner::class)
class LicenciaManagerReglasTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in one day.
     */
    private val dia = 86_400_000L

    @Before
    fun iniciarServidores() = stubs.Servidores.iniciar()

    @Test
    fun laPruebaLocalCuentaDiasEnterosDesdeLaInstalacion() {
        // 2.5 days elapsed counts as 2 whole days, so a 3-day trial leaves 3 − 2 = 1 day, with no
        // price or payment data.
        instaladaHace(2 * dia + dia / 2)
        assertEquals(EstadoLicencia("prueba", 1, 0.0, "", ""), LicenciaManager.estadoEfectivo(app))

        // At exactly 3 days, 0 days are left, so the state is "vencido" and the app is blocked.
        instaladaHace(3 * dia)
        val estado = LicenciaManager.estadoEfectivo(app)
        assertEquals("vencido", estado.status)
        assertTrue(LicenciaManager.bloqueada(estado))
    }

    @Test
    fun elEstadoSincronizadoMandaSobreLaPruebaLocal() {
        instaladaHace(0)
        // Even with the trial freshly started, the seeded sync state is what estadoEfectivo
        // returns, including the payment data.
        sembrarSyncPrevio("vencido", 0, 1500f, "9225 0000 1111 2222", "Ana Pérez", "55555555")

        assertEquals(
            EstadoLicencia("vencido", 0, 1500.0, "9225 0000 1111 2222", "Ana Pérez", "55555555"),
            LicenciaManager.estadoEfectivo(app),
        )
    }

    @Test
    fun laActualizacionSeAvisaSoloSiEsMasNuevaTieneEnlaceYNoSeCerro() {
        val v62 = EstadoLicencia("activa", 200, 0.0, "", "", versionCodeDisponible = 62, urlDescarga = "https://x.example/a.apk")

        // The same version is not newer, and a blank link counts as no link, so only a newer
        // version with a real URL returns true.
        assertFalse(LicenciaManager.hayActualizacion(app, v62, 62))
        assertFalse(LicenciaManager.hayActualizacion(app, v62.copy(urlDescarga = " "), 61))
        assertTrue(LicenciaManager.hayActualizacion(app, v62, 61))

        // Closing the notice for 62 silences 62 only; a later 63 is announced again.
        LicenciaManager.marcarActualizacionCerrada(app, 62)
        assertFalse(LicenciaManager.hayActualizacion(app, v62, 61))
        assertTrue(LicenciaManager.hayActualizacion(app, v62.copy(versionCodeDisponible = 63), 61))
    }
}
