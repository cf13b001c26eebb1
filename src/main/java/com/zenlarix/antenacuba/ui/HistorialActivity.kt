package com.zenlarix.antenacuba.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ActivityHistorialBinding
import com.zenlarix.antenacuba.databinding.DialogPublicarRankingBinding
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.db.RegistroSenal
import com.zenlarix.antenacuba.ranking.RankingApiCliente
import com.zenlarix.antenacuba.tarjeta.TarjetaCompartirUtil
import com.zenlarix.antenacuba.tema.TemaActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Historial de mediciones guardadas, con filtro por rango de fechas.
 * Permite compartir o borrar registros y, con exactamente dos marcados,
 * compararlos (antes/después); si la señal mejoró, se ofrece publicar
 * la mejora en el ranking de la comunidad.
 */
class HistorialActivity : TemaActivity() {

    private val db by lazy { AntenaCubaDatabase.obtener(this) }
    private lateinit var binding: ActivityHistorialBinding
    private lateinit var adaptador: RegistroAdapter

    private var todos: List<RegistroSenal> = emptyList()
    /**
     * Ids of marked records. The same set instance is handed to RegistroAdapter, and ids can stay
     * marked while their rows are hidden by the date filter.
     */
    private val seleccionados = mutableSetOf<Long>()
    /**
     * A null bound means that side of the range is open; both start null, so the whole history is
     * shown at first.
     */
    private var calDesde: Calendar? = null
    private var calHasta: Calendar? = null
    private val formatoFechaBoton = SimpleDateFormat("d/MMM/yy", Locale.forLanguageTag("es"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHistorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        // The callback enables btnComparar only when exactly two ids are marked, so marking a
        // third one disables it again.
        adaptador = RegistroAdapter(
            emptyList(),
            seleccionados,
            onCambiarSeleccion = { registro, marcado ->
                if (marcado) seleccionados.add(registro.id) else seleccionados.remove(registro.id)
                binding.btnComparar.isEnabled = seleccionados.size == 2
            },
            onCompartir = { compartirRegistro(it) },
            onBorrar = { confirmarBorrado(it) },
        )
        binding.listaRegistros.layoutManager = LinearLayoutManager(this)
        binding.listaRegistros.adapter = adaptador

        binding.btnDesde.setOnClickListener { elegirFecha(esDesde = true) }
        binding.btnHasta.setOnClickListener { elegirFecha(esDesde = false) }
        binding.btnComparar.setOnClickListener { compararSeleccionados() }

        lifecycleScope.launch {
            db.registroSenalDao().observarTodos().collect { registros ->
                todos = registros
                aplicarFiltro()
            }
        }
    }

    private fun elegirFecha(esDesde: Boolean) {
        val hoy = Calendar.getInstance()
        // The picker opens on today, and Calendar's zero-based month is passed through unchanged.
        DatePickerDialog(this, { _, anio, mes, dia ->
            val cal = Calendar.getInstance().apply {
                set(anio, mes, dia, if (esDesde) 0 else 23, if (esDesde) 0 else 59, if (esDesde) 0 else 59)
            }
            if (esDesde) {
                calDesde = cal
                binding.btnDesde.text = "Desde: ${formatoFechaBoton.format(cal.time)}"
            } else {
                calHasta = cal
                binding.btnHasta.text = "Hasta: ${formatoFechaBoton.format(cal.time)}"
            }
            aplicarFiltro()
        }, hoy.get(Calendar.YEAR), hoy.get(Calendar.MONTH), hoy.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun aplicarFiltro() {
        val desde = calDesde?.timeInMillis
        val hasta = calHasta?.timeInMillis
        // Both bounds are inclusive. If desde is later than hasta, no record matches and the empty
        // message is shown.
        val filtrados = todos.filter { r ->
            (desde == null || r.fechaMillis >= desde) &&
                (hasta == null || r.fechaMillis <= hasta)
        }
        adaptador.actualizar(filtrados)
        binding.txtVacio.visibility = if (filtrados.isEmpty()) View.VISIBLE else View.GONE
        binding.listaRegistros.visibility = if (filtrados.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun compartirRegistro(registro: RegistroSenal) {
        // A missing dBm or a blank operator shows as "-". Coordinates are formatted to five
        // decimals only when both latitude and longitude exist.
        val filas = listOf(
            "Red" to registro.tipoRed,
            "Señal" to (registro.dbm?.let { "$it dBm" } ?: "-"),
            "Banda" to registro.bandaTexto,
            "Operador" to registro.operador.ifBlank { "-" },
            "Ubicación" to if (registro.latitud != null && registro.longitud != null)
                "%.5f, %.5f".format(registro.latitud, registro.longitud) else "no disponible"
        )
        val imagen = TarjetaCompartirUtil.generarTarjeta(this, "Registro de señal", filas)
        TarjetaCompartirUtil.compartir(this, imagen)
    }

    private fun confirmarBorrado(registro: RegistroSenal) {
        AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("¿Borrar este registro?")
            .setMessage("${registro.tipoRed} · ${registro.dbm ?: "-"} dBm")
            .setPositiveButton("Borrar") { _, _ ->
                lifecycleScope.launch {
                    // The id is dropped from the selection first, so it is not counted in a later
                    // comparison. The Flow emission after the delete then refreshes the list.
                    seleccionados.remove(registro.id)
                    db.registroSenalDao().borrar(registro)
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun compararSeleccionados() {
        val par = todos.filter { it.id in seleccionados }
        if (par.size != 2) {
            Toast.makeText(this, "Marca exactamente 2 registros", Toast.LENGTH_SHORT).show()
            return
        }
        // Sorting by timestamp makes the older record "antes" no matter which row was marked
        // first.
        val (antes, despues) = par.sortedBy { it.fechaMillis }
        // A null dBm counts as 0 here, but the verdict and the publish button both require two
        // real readings. Example: antes -95, después -80 gives delta = -80 - (-95) = 15, shown as
        // "mejoró en 15 dBm".
        val delta = (despues.dbm ?: 0) - (antes.dbm ?: 0)
        val formato = SimpleDateFormat("d/MMM/yy h:mm a", Locale.forLanguageTag("es"))

        val texto = buildString {
            append("Antes (${formato.format(Date(antes.fechaMillis))}):\n")
            append("  ${antes.tipoRed} · ${antes.dbm ?: "-"} dBm · ${antes.bandaTexto}\n\n")
            append("Después (${formato.format(Date(despues.fechaMillis))}):\n")
            append("  ${despues.tipoRed} · ${despues.dbm ?: "-"} dBm · ${despues.bandaTexto}\n\n")
            if (antes.dbm != null && despues.dbm != null) {
                val veredicto = when {
                    delta > 0 -> "mejoró"
                    delta < 0 -> "empeoró"
                    else -> "quedó igual"
                }
                append("La señal $veredicto en ${abs(delta)} dBm.")
            }
        }

        val dialogo = AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("Comparación")
            .setMessage(texto)
            .setPositiveButton("Cerrar", null)
        // Publishing is offered only for a strict improvement with both readings present, so
        // mejoraDbm is always positive.
        if (antes.dbm != null && despues.dbm != null && delta > 0) {
            dialogo.setNeutralButton("Publicar en el ranking") { _, _ ->
                mostrarDialogoPublicar(mejoraDbm = delta.toDouble())
            }
        }
        dialogo.show()
    }

    /**
     * Pide apodo, tipo de antena y notas, y publica la mejora medida en el
     * ranking de la comunidad mediante [RankingApiCliente].
     */
    private fun mostrarDialogoPublicar(mejoraDbm: Double) {
        val vista = DialogPublicarRankingBinding.inflate(layoutInflater)
        AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("Publicar mejora de +${"%.0f".format(mejoraDbm)} dBm")
            .setView(vista.root)
            .setPositiveButton("Publicar") { _, _ ->
                if (BuildConfig.RANKING_API_URL.isBlank()) {
                    Toast.makeText(this, "Todavía no se configuró el ranking de la comunidad", Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                // An empty nickname becomes "Anónimo", while antenna type and notes are sent
                // trimmed even when they are empty.
                val apodo = vista.campoApodo.text.toString().trim().ifBlank { "Anónimo" }
                val tipoAntena = vista.campoTipoAntena.text.toString().trim()
                val notas = vista.campoNotas.text.toString().trim()
                lifecycleScope.launch {
                    // The network call runs off the main thread and returns true or false for
                    // success.
                    val ok = withContext(Dispatchers.IO) {
                        RankingApiCliente.publicar(
                            apiUrl = BuildConfig.RANKING_API_URL,
                            apodo = apodo,
                            tipoAntena = tipoAntena,
                            mejoraDbm = mejoraDbm,
                            notas = notas,
                        )
                    }
                    // After withContext returns, execution is back on the main thread, so the
                    // result toast can be shown directly.
                    Toast.makeText(
                        this@HistorialActivity,
                        if (ok) "Publicado en el ranking" else "No se pudo publicar - revisa tu conexión",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }
}
