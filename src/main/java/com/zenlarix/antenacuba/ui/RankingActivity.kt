/*
 * Shows a community ranking list fetched from an endpoint whose URL comes from BuildConfig.
 * onCreate wires the back and refresh buttons and an initially empty RankingAdapter, then calls
 * cargar. cargar fetches off the main thread and either hands the entries to the adapter or shows
 * a status text instead. The list and the status text are toggled so that only one of them is
 * visible at a time.
 */
package com.zenlarix.antenacuba.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.databinding.ActivityRankingBinding
import com.zenlarix.antenacuba.ranking.RankingApiCliente
import com.zenlarix.antenacuba.ranking.ResultadoRanking
import com.zenlarix.antenacuba.tema.TemaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Ranking comunitario de mejoras de antena, consultando al endpoint del backend.
class RankingActivity : TemaActivity() {

    private lateinit var binding: ActivityRankingBinding
    private lateinit var adaptador: RankingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRankingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        binding.btnActualizar.setOnClickListener { cargar() }

        // The adapter starts empty so the RecyclerView has an adapter right away; later loads
        // replace its items through actualizar instead of creating a new adapter.
        adaptador = RankingAdapter(emptyList())
        binding.listaRanking.layoutManager = LinearLayoutManager(this)
        binding.listaRanking.adapter = adaptador

        cargar()
    }

    private fun cargar() {
        val url = BuildConfig.RANKING_API_URL
        // A blank URL means no endpoint is configured, so no request is made and only the status
        // message is shown.
        if (url.isBlank()) {
            mostrarEstado("Todavía no se configuró el ranking de la comunidad")
            return
        }
        // Showing the loading message also hides the list, so a refresh clears the previous
        // ranking until the new result arrives.
        mostrarEstado("Cargando…")
        lifecycleScope.launch {
            // The fetch runs on the IO dispatcher, while the result is handled back in
            // lifecycleScope, so view updates happen on the main thread and the coroutine is
            // cancelled if the activity is destroyed.
            when (val resultado = withContext(Dispatchers.IO) { RankingApiCliente.obtenerTop(url) }) {
                is ResultadoRanking.Exito -> {
                    // A successful but empty result is shown as a status message rather than as an
                    // empty list.
                    if (resultado.entradas.isEmpty()) {
                        mostrarEstado("Todavía nadie publicó una antena - compara un antes/después en el Historial y sé el primero.")
                    } else {
                        binding.txtEstado.visibility = View.GONE
                        binding.listaRanking.visibility = View.VISIBLE
                        adaptador.actualizar(resultado.entradas)
                    }
                }
                is ResultadoRanking.Error -> mostrarEstado(resultado.mensaje)
            }
        }
    }

    /**
     * Status mode hides the list and shows the text, the inverse of the non-empty success branch.
     */
    private fun mostrarEstado(texto: String) {
        binding.listaRanking.visibility = View.GONE
        binding.txtEstado.visibility = View.VISIBLE
        binding.txtEstado.text = texto
    }
}
