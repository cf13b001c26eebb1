/*
 * Shows the license state passed in by intent extras and collects a payment receipt. onCreate
 * builds an EstadoLicencia from the extras, mostrar fills the title, price, status line and the
 * payment rows, and copiarAlTocar links each copy button to the text of its row. The image picker
 * stores the chosen Uri in captura, which enviarComprobante sends through
 * LicenciaManager.reportarPago together with the typed reference and phone. verificarDeNuevo
 * fetches the current state off the main thread and finishes with RESULT_OK once
 * LicenciaManager.bloqueada says no. Both network buttons are disabled while their request runs.
 */
package com.zenlarix.antenacuba.licencia

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.tema.TemaActivity
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Pantalla de la licencia: muestra el precio y los datos para pagar, deja copiarlos, enviar el
 * comprobante (referencia, teléfono y captura) y volver a verificar. Devuelve RESULT_OK solo
 * cuando la app ya no está bloqueada; cualquier otra salida deja RESULT_CANCELED.
 *
 * Extras: "status", "dias", "precio" (Double), "tarjeta", "titular", "telefono".
 */
class LicenciaActivity : TemaActivity() {

    /**
     * The chosen receipt image. It stays null until the picker returns an image, and
     * enviarComprobante refuses to send without it.
     */
    private var captura: Uri? = null

    /**
     * A cancelled picker returns a null Uri, which leaves any earlier capture and its preview in
     * place.
     */
    private val elegirCaptura =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri == null) return@registerForActivityResult
            captura = uri
            vista<ImageView>(R.id.capturaPreview).apply {
                setImageURI(uri)
                visibility = View.VISIBLE
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_licencia)

        // Missing extras fall back to status "vencido", 0 days and price 0. A price of 0 hides the
        // price line, and empty strings hide the payment rows.
        mostrar(
            EstadoLicencia(
                status = intent.getStringExtra("status") ?: "vencido",
                diasRestantes = intent.getIntExtra("dias", 0),
                precioAnualCup = intent.getDoubleExtra("precio", 0.0),
                tarjetaDestino = intent.getStringExtra("tarjeta") ?: "",
                titularTarjeta = intent.getStringExtra("titular") ?: "",
                telefonoDestino = intent.getStringExtra("telefono") ?: "",
            )
        )

        copiarAlTocar(R.id.botonCopiarTarjeta, R.id.licenciaTarjeta, "Tarjeta")
        copiarAlTocar(R.id.botonCopiarTitular, R.id.licenciaTitular, "Titular")
        copiarAlTocar(R.id.botonCopiarTelefono, R.id.licenciaTelefono, "Teléfono")

        vista<View>(R.id.botonElegirCaptura).setOnClickListener { elegirCaptura.launch("image/*") }
        vista<View>(R.id.botonEnviarComprobante).setOnClickListener { enviarComprobante() }
        vista<View>(R.id.botonVerificarDeNuevo).setOnClickListener { verificarDeNuevo() }
    }

    private fun mostrar(estado: EstadoLicencia) {
        // Whether the license counts as expired is decided by LicenciaManager.bloqueada, not by
        // status alone. It picks both the title and the first branch of the subtitle.
        val vencida = LicenciaManager.bloqueada(estado)
        vista<TextView>(R.id.licenciaTitulo).text =
            if (vencida) "Tu licencia venció" else "Licencia de AntenaCuba"
        // El precio (si el servidor lo mandó) y, debajo, en qué quedó la licencia y cuántos días le quedan.
        val precio = if (estado.precioAnualCup > 0) {
            "Licencia anual: ${DecimalFormat("#,##0.##").format(estado.precioAnualCup)} CUP\n"
        } else {
            ""
        }
        // For example, price 2500.0, status "prueba" and 12 days shows "Licencia anual: 2,500 CUP"
        // and then "Prueba: 12 días restantes". Grouping and decimal marks follow the device
        // locale.
        vista<TextView>(R.id.licenciaSubtitulo).text = precio + when {
            vencida -> "Para seguir usando la app, paga la licencia anual"
            estado.status == "prueba" -> "Prueba: ${estado.diasRestantes} días restantes"
            else -> "Activa - ${estado.diasRestantes} días restantes"
        }

        // Cada fila se ve solo si el servidor mandó su dato; sin ninguno se oculta todo el bloque.
        val filas = listOf(
            Triple(R.id.filaTarjeta, R.id.licenciaTarjeta, estado.tarjetaDestino),
            Triple(R.id.filaTitular, R.id.licenciaTitular, estado.titularTarjeta),
            Triple(R.id.filaTelefono, R.id.licenciaTelefono, estado.telefonoDestino),
        )
        filas.forEach { (fila, texto, valor) ->
            vista<TextView>(texto).text = valor
            // Blank values, including whitespace-only ones, hide their row but are still written
            // to the TextView.
            vista<View>(fila).visibility = if (valor.isBlank()) View.GONE else View.VISIBLE
        }
        val hayDatos = filas.any { it.third.isNotBlank() }
        vista<View>(R.id.licenciaDatosPago).visibility = if (hayDatos) View.VISIBLE else View.GONE
        vista<TextView>(R.id.licenciaAviso).text = if (hayDatos) {
            "Transfiere el pago a esta tarjeta (o escanea el QR) y después envía la referencia de la transferencia con la captura del comprobante."
        } else {
            "No se pudieron cargar los datos de pago. Conéctate a internet y toca \"Verificar de nuevo\"."
        }
    }

    private fun copiarAlTocar(boton: Int, texto: Int, etiqueta: String) {
        vista<View>(boton).setOnClickListener {
            // Copies whatever the row's TextView shows right now, which is the value mostrar set
            // from the extras.
            val valor = vista<TextView>(texto).text.toString()
            val clip = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clip.setPrimaryClip(ClipData.newPlainText(etiqueta, valor))
            Toast.makeText(this, "$etiqueta copiado", Toast.LENGTH_SHORT).show()
        }
    }

    private fun enviarComprobante() {
        val referencia = vista<EditText>(R.id.referenciaEditText).text.toString().trim()
        val telefono = vista<EditText>(R.id.telefonoEditText).text.toString().trim()
        val imagen = captura
        // Each empty field adds its name. With no reference and no capture, the toast reads
        // "Falta: la referencia, la captura del pago".
        val faltan = listOfNotNull(
            "la referencia".takeIf { referencia.isEmpty() },
            "tu teléfono".takeIf { telefono.isEmpty() },
            "la captura del pago".takeIf { imagen == null },
        )
        // imagen == null is always covered by faltan already. Checking it here lets Kotlin treat
        // imagen as a non-null Uri below.
        if (faltan.isNotEmpty() || imagen == null) {
            Toast.makeText(this, "Falta: ${faltan.joinToString(", ")}", Toast.LENGTH_LONG).show()
            return
        }

        val boton = vista<View>(R.id.botonEnviarComprobante)
        // The button is disabled until reportarPago returns, so repeated taps do not send the same
        // receipt twice.
        boton.isEnabled = false
        lifecycleScope.launch {
            // The upload runs on the IO dispatcher. A null result means success, and any string is
            // shown as the error text.
            val error = withContext(Dispatchers.IO) {
                LicenciaManager.reportarPago(this@LicenciaActivity, referencia, telefono, imagen)
            }
            boton.isEnabled = true
            val mensaje = error
                ?: "Comprobante enviado. Cuando se confirme el pago, toca \"Verificar de nuevo\"."
            Toast.makeText(this@LicenciaActivity, mensaje, Toast.LENGTH_LONG).show()
        }
    }

    /** Vuelve a consultar; si la app ya no está bloqueada, devuelve RESULT_OK y cierra. */
    private fun verificarDeNuevo() {
        val boton = vista<View>(R.id.botonVerificarDeNuevo)
        boton.isEnabled = false
        lifecycleScope.launch {
            // The state comes from LicenciaManager.estadoEfectivo on the IO dispatcher. Only a
            // state that bloqueada reports as unblocked closes the screen with RESULT_OK;
            // otherwise the screen stays open and says so.
            val estado = withContext(Dispatchers.IO) { LicenciaManager.estadoEfectivo(this@LicenciaActivity) }
            boton.isEnabled = true
            if (!LicenciaManager.bloqueada(estado)) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                Toast.makeText(this@LicenciaActivity, "Todavía no aparece el pago confirmado", Toast.LENGTH_LONG).show()
            }
        }
    }

    /** findViewById sin null: el layout trae todas estas vistas. */
    private fun <T : View> vista(id: Int): T = ActivityCompat.requireViewById(this, id)
}
