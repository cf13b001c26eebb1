package com.zenlarix.antenacuba.licencia

import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** LicenciaManager contra el servidor de licencias de stubs/, que siempre se niega. */
@RunWith(RobolectricTestRunner::class)
class LicenciaManagerServidorTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun iniciarServidores() = stubs.Servidores.iniciar()

    @Test
    fun elServidorNoDaNingunEstado() {
        assertNull(LicenciaManager.consultarEstado(app))
    }

    @Test
    fun sinEstadoDelServidorQuedaLaPruebaLocalDeTresDias() {
        // Recién instalada, como la vería un usuario nuevo.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis()

        val estado = LicenciaManager.estadoEfectivo(app)

        assertEquals("prueba", estado.status)
        assertEquals(3, estado.diasRestantes)
    }

    @Test
    fun elComprobanteDePagoRecibeElErrorDelServidor() {
        val captura = File.createTempFile("captura", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val motivo = LicenciaManager.reportarPago(app, "REF-123", "55555555", Uri.fromFile(captura))

        assertEquals("Este servidor de licencias no registra pagos.", motivo)
    }
}
