/*
 * Scans nearby WiFi networks and shows them in a list, along with a text chart of how crowded each
 * 2.4 GHz channel is. The screen first checks two things: whether the location permission is
 * granted and whether location is turned on. It shows warning cards for whichever is missing and
 * only enables the search button when both are in place. A scan result flows from buscar into
 * mostrarResultados, which fills the adapter and hands the list to mostrarCongestion for the
 * channel chart.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlarix.antenacuba.databinding.ActivityAnalizadorWifiBinding
import com.zenlarix.antenacuba.senal.EscaneoWifiUtil
import com.zenlarix.antenacuba.senal.LectorUbicacion
import com.zenlarix.antenacuba.tema.TemaActivity

class AnalizadorWifiActivity : TemaActivity() {

    private lateinit var binding: ActivityAnalizadorWifiBinding
    private lateinit var adaptador: RedWifiAdapter

    /**
     * The callback ignores the grant result and simply re-reads the current state, so the cards
     * update whether the user accepts or denies.
     */
    private val pedirPermiso = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        actualizarAvisos()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnalizadorWifiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        adaptador = RedWifiAdapter(emptyList())
        binding.listaRedes.layoutManager = LinearLayoutManager(this)
        binding.listaRedes.adapter = adaptador

        binding.btnPedirPermiso.setOnClickListener {
            pedirPermiso.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        binding.btnActivarUbicacion.setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        binding.btnBuscar.setOnClickListener { buscar() }

        actualizarAvisos()
    }

    override fun onResume() {
        super.onResume()
        // Por si vuelve de la pantalla de ajustes con permiso o ubicación ya activado
        actualizarAvisos()
    }

    /**
     * At most one warning card is visible at a time, because the location card only appears once
     * the permission is already granted.
     */
    private fun actualizarAvisos() {
        val permiso = EscaneoWifiUtil.tienePermisos(this)
        val ubicacion = LectorUbicacion.estaActivada(this)
        binding.tarjetaFaltaPermiso.visibility = if (permiso) View.GONE else View.VISIBLE
        binding.tarjetaUbicacionApagada.visibility = if (permiso && !ubicacion) View.VISIBLE else View.GONE
        binding.btnBuscar.isEnabled = permiso && ubicacion
    }

    private fun buscar() {
        val wifiManager = getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // The safe cast yields null instead of throwing. When WiFi is off, the method returns
        // before the button is disabled, so the button stays usable.
        if (wifiManager == null || !wifiManager.isWifiEnabled) {
            Toast.makeText(this, "Activa el WiFi del teléfono primero", Toast.LENGTH_LONG).show()
            return
        }
        // The button stays disabled while the scan runs, so repeated taps cannot start overlapping
        // scans. The callback re-enables it on both success and failure.
        binding.btnBuscar.isEnabled = false
        binding.txtEstado.text = "Buscando redes reales cerca de ti…"

        EscaneoWifiUtil.escanear(this) { redes ->
            binding.btnBuscar.isEnabled = true
            // Null signals a failed scan, which is distinct from an empty list. The warnings are
            // re-checked because the permission or location may have changed since the button was
            // enabled.
            if (redes == null) {
                binding.txtEstado.text =
                    "No se pudo escanear - revisa el permiso y la ubicación arriba."
                actualizarAvisos()
                return@escanear
            }
            mostrarResultados(redes)
        }
    }

    private fun mostrarResultados(redes: List<EscaneoWifiUtil.RedVisible>) {
        if (redes.isEmpty()) {
            binding.txtEstado.text = "No se detectó ninguna red cerca ahora mismo."
            binding.tarjetaCongestion.visibility = View.GONE
            binding.txtTituloLista.visibility = View.GONE
            adaptador.actualizar(emptyList())
            return
        }
        // For example, one network gives "1 red detectada" and three give "3 redes detectadas".
        binding.txtEstado.text =
            "${redes.size} red${if (redes.size == 1) "" else "es"} detectada${if (redes.size == 1) "" else "s"} - toca buscar de nuevo para actualizar."

        mostrarCongestion(redes)
        binding.txtTituloLista.visibility = View.VISIBLE
        adaptador.actualizar(redes)
    }

    private fun mostrarCongestion(redes: List<EscaneoWifiUtil.RedVisible>) {
        // Solo importa la banda de 2.4 GHz para la regla clásica del canal 1/6/11
        val de24 = redes.filter { it.banda == "2.4 GHz" && it.canal in 1..14 }
        if (de24.isEmpty()) {
            binding.tarjetaCongestion.visibility = View.GONE
            return
        }
        binding.tarjetaCongestion.visibility = View.VISIBLE

        val conteoPorCanal = (1..11).associateWith { canal -> de24.count { it.canal == canal } }
        // On a tie, minByOrNull keeps the first candidate. For example, counts of 3, 0 and 0 on
        // channels 1, 6 and 11 recommend channel 6.
        val recomendado = listOf(1, 6, 11).minByOrNull { conteoPorCanal[it] ?: 0 } ?: 1
        binding.txtCanalRecomendado.text =
            "✅ Canal $recomendado parece el más libre (de 1/6/11, los únicos que no se pisan entre sí)"

        // Gráfico visual hecho con texto y caracteres de bloque
        binding.txtCongestionDetalle.text = (1..11).joinToString("\n") { canal ->
            val n = conteoPorCanal[canal] ?: 0
            // The bar is capped at 20 blocks, while the number in parentheses stays exact. For
            // example, 25 networks draw 20 blocks followed by "(25)".
            val barra = "█".repeat(n.coerceAtMost(20))
            "Canal %2d: %s (%d)".format(canal, barra, n)
        }
    }
}
