package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.zenlarix.antenacuba.databinding.ActivityConfigurarOpencellidBinding
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId
import com.zenlarix.antenacuba.tema.TemaActivity

/**
 * Pantalla para que el usuario configure su propia llave de OpenCellID,
 * necesaria para buscar radiobases en el Mapa. Mientras no ponga la suya,
 * la app usa una llave gratuita compartida entre todos los usuarios.
 */
class ConfigurarOpenCellIdActivity : TemaActivity() {

    private lateinit var binding: ActivityConfigurarOpencellidBinding

    companion object {
        /** Motivos por los que el usuario podría llegar acá sin haberlo elegido
         * voluntariamente: su llave configurada dejo de ser valida, o la llave
         * compartida de la app se agoto el dia. */
        const val EXTRA_MOTIVO = "motivo"
        /**
         * Callers must pass exactly these values under EXTRA_MOTIVO; any other value, or no extra,
         * leaves the banner as the layout has it.
         */
        const val MOTIVO_INVALIDA = "invalida"
        const val MOTIVO_AGOTADA = "agotada"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigurarOpencellidBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        // The banner depends only on the launching intent, while the status line reads the stored
        // preferences.
        mostrarBannerSegunMotivo()
        actualizarEstado()

        binding.btnAbrirSitio.setOnClickListener {
            try {
                // If no app can open the link, startActivity throws; catching it keeps the screen
                // open and shows a message instead of crashing.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://my.opencellid.org/register")))
            } catch (e: Exception) {
                Toast.makeText(this, "No se pudo abrir el enlace", Toast.LENGTH_LONG).show()
            }
        }

        binding.btnGuardar.setOnClickListener {
            // Trimming drops spaces and line breaks picked up when pasting, so a field holding
            // only whitespace counts as empty and is rejected below.
            val llave = binding.campoLlave.text.toString().trim()
            if (llave.isBlank()) {
                Toast.makeText(this, "Pega tu llave primero", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            PreferenciasOpenCellId.guardarLlave(this, llave)
            Toast.makeText(this, "Llave guardada - ya puedes buscar radiobases en el Mapa", Toast.LENGTH_LONG).show()
            // Quitamos el banner de error (si habia uno) apenas se configura una llave nueva.
            binding.txtBanner.visibility = View.GONE
            // Re-read after saving so the status line switches to the own-key message right away.
            actualizarEstado()
        }
    }

    /** Si el usuario llego aqui por un error (su llave propia ya no es valida, o
     * la compartida se agoto hoy), mostramos arriba del formulario un mensaje
     * aclarando POR QUE le pedimos configurar su propia llave. */
    private fun mostrarBannerSegunMotivo() {
        // Opening the screen without a motive shows no error text, since no branch matches.
        when (intent.getStringExtra(EXTRA_MOTIVO)) {
            MOTIVO_INVALIDA -> {
                binding.txtBanner.text = "❌ Te trajimos aquí porque la llave configurada no es válida. Sigue los 5 pasos de abajo para sacar una nueva - es gratis."
                binding.txtBanner.visibility = View.VISIBLE
            }
            MOTIVO_AGOTADA -> {
                binding.txtBanner.text = "⏳ Te trajimos aquí porque la llave compartida llegó a su límite de consultas de HOY (se comparte entre todos los usuarios de la app). Vuelve a funcionar mañana sola, o saca tu propia llave ahora con los 5 pasos de abajo para no depender de la compartida."
                binding.txtBanner.visibility = View.VISIBLE
            }
        }
    }

    private fun actualizarEstado() {
        binding.txtEstadoActual.text = if (PreferenciasOpenCellId.tieneLlavePropia(this)) {
            "✓ Ya tienes tu propia llave configurada - puedes pegar una nueva arriba para reemplazarla"
        } else {
            "Todavía estás usando la llave gratuita compartida de la app - no has puesto la tuya propia"
        }
    }
}
