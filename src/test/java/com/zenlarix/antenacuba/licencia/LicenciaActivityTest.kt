/*
 * Tests the licence screen as the monitor opens it when the last sync left the licence "vencido".
 * Before each test, a synced state is seeded, then the monitor opens and starts LicenciaActivity
 * by itself. The intent it started is kept in pedido so the result can later be fed back to the
 * monitor. The tests cover copying the payment data, choosing a screenshot, the send button's
 * checks and the verify-again button, both with the licence still blocked and after it turns
 * active. Native graphics mode is needed because the preview decodes the image.
 */
package com.zenlarix.antenacuba.licencia

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.ui.MonitorSenalActivity
import com.zenlarix.antenacuba.ui.abrirMonitor
import com.zenlarix.antenacuba.ui.esperarPantallaPrincipal
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

// La vista previa decodifica la captura con ImageDecoder, que solo corre con los gráficos nativos.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LicenciaActivityTest {

    private lateinit var monitor: MonitorSenalActivity
    private lateinit var pedido: Intent
    private lateinit var pantalla: LicenciaActivity

    /** Licencia vencida en la última sincronización: el monitor abre la pantalla con sus datos. */
    @Before
    fun abrirDesdeElMonitor() {
        stubs.Servidores.iniciar()
        // The stub server always refuses, so this seeded cache is the only way to make the monitor
        // see an expired, synced licence.
        sembrarSyncPrevio("vencido", 0, 1500f, "9225 0000 1111 2222", "Ana Pérez", "55555555")
        monitor = abrirMonitor()
        // The monitor redirects to the licence screen asynchronously, so the test waits until a
        // started intent exists.
        assertTrue(esperarHasta { shadowOf(monitor).peekNextStartedActivity() != null })
        pedido = shadowOf(monitor).nextStartedActivity
        pantalla = Robolectric.buildActivity(LicenciaActivity::class.java, pedido).setup().get()
    }

    @Test
    fun muestraCopiaEnviaYVerificaDeNuevo() {
        assertEquals("Tu licencia venció", texto(R.id.licenciaTitulo))
        // The seeded price 1500f is shown with a thousands separator as "1,500 CUP".
        assertEquals("Licencia anual: 1,500 CUP\nPara seguir usando la app, paga la licencia anual", texto(R.id.licenciaSubtitulo))
        assertEquals("Ana Pérez", texto(R.id.licenciaTitular))

        val portapapeles = pantalla.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        mapOf(
            R.id.botonCopiarTarjeta to "9225 0000 1111 2222",
            R.id.botonCopiarTitular to "Ana Pérez",
            R.id.botonCopiarTelefono to "55555555",
        ).forEach { (boton, valor) ->
            tocar(boton)
            // Each copy button replaces the primary clip, so checking right after each click ties
            // the value to that button.
            assertEquals(valor, portapapeles.primaryClip!!.getItemAt(0).text)
        }

        // After the picker returns, the screen decodes the image into the preview, which must then
        // be visible and have a drawable.
        elegirCaptura()
        val vista = pantalla.requireViewById<ImageView>(R.id.capturaPreview)
        assertEquals(View.VISIBLE, vista.visibility)
        assertNotNull(vista.drawable)

        pantalla.requireViewById<EditText>(R.id.referenciaEditText).setText("REF-123")
        pantalla.requireViewById<EditText>(R.id.telefonoEditText).setText("55555555")
        tocar(R.id.botonEnviarComprobante)
        // With reference, phone and screenshot all filled in, the send reaches the stub licence
        // server, which does not record payments; this toast is the expected outcome.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "Este servidor de licencias no registra pagos." })

        // El pago se confirmó en el servidor y la app lo sincronizó.
        sembrarSyncPrevio("activa", 365)
        tocar(R.id.botonVerificarDeNuevo)
        // An active licence makes the screen finish with RESULT_OK.
        assertTrue(esperarHasta { pantalla.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(pantalla).resultCode)
        // Robolectric does not pass results between activities, so the result is delivered to the
        // monitor with the original intent; after that, the monitor must show its main screen.
        shadowOf(monitor).receiveResult(pedido, Activity.RESULT_OK, null)
        assertTrue(monitor.esperarPantallaPrincipal())
    }

    @Test
    fun sinDatosCompletosNoEnviaYBloqueadaNoSale() {
        tocar(R.id.botonEnviarComprobante)
        // All three missing items are listed in this order, and the button stays enabled so the
        // user can retry.
        assertEquals("Falta: la referencia, tu teléfono, la captura del pago", ShadowToast.getTextOfLatestToast())
        assertTrue(pantalla.requireViewById<View>(R.id.botonEnviarComprobante).isEnabled)

        tocar(R.id.botonVerificarDeNuevo)
        // The seeded state is still "vencido", so verifying again only shows this toast, and the
        // blocked screen does not close.
        assertTrue(esperarHasta { ShadowToast.getTextOfLatestToast() == "Todavía no aparece el pago confirmado" })
        assertFalse(pantalla.isFinishing)
    }

    private fun texto(id: Int) = pantalla.requireViewById<TextView>(id).text.toString()

    /**
     * performClick returns true only when a click listener ran, so a button with no handler fails
     * here.
     */
    private fun tocar(id: Int) = assertTrue(pantalla.requireViewById<View>(id).performClick())

    /** Contesta el selector de imágenes con una captura guardada. */
    private fun elegirCaptura() {
        tocar(R.id.botonElegirCaptura)
        // The request intent is kept because receiveResult needs the same intent to match the
        // pending request.
        val selector = shadowOf(pantalla).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, selector.action)
        // The repository PNG is copied into a temp file so that a file: URI can stand in for the
        // picked image; the relative path depends on the test's working directory.
        val captura = File.createTempFile("captura", ".png")
        File("src/main/res/drawable/qr_pago_bpa.png").copyTo(captura, overwrite = true)
        shadowOf(pantalla).receiveResult(selector, Activity.RESULT_OK, Intent().setData(Uri.fromFile(captura)))
    }
}
