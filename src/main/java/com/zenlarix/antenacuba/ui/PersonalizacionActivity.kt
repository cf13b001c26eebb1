/*
 * Shows the stored colour scheme and Monitor style as checked radio options, and on apply reads
 * both groups back into ModoTema and ModoMonitor values. The Monitor style is saved every time.
 * The theme is saved only when it differs from the one read at creation, and then the whole task
 * is cleared and restarted at MonitorSenalActivity; otherwise the screen just closes.
 */
package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.zenlarix.antenacuba.databinding.ActivityPersonalizacionBinding
import com.zenlarix.antenacuba.tema.ModoMonitor
import com.zenlarix.antenacuba.tema.ModoTema
import com.zenlarix.antenacuba.tema.PreferenciasMonitor
import com.zenlarix.antenacuba.tema.PreferenciasTema
import com.zenlarix.antenacuba.tema.TemaActivity

/**
 * "Personalización": esquema de color (oscuro/medio/claro) y estilo del
 * Monitor.
 *
 * Al aplicar un cambio de tema, se reinicia toda la app desde
 * [MonitorSenalActivity].
 */
class PersonalizacionActivity : TemaActivity() {

    /**
     * Assigned in onCreate before any listener that reads it.
     */
    private lateinit var binding: ActivityPersonalizacionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPersonalizacionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        // The apply listener compares the choice against this value read at creation, not against
        // what is stored at click time.
        val temaActual = PreferenciasTema.obtener(this)
        when (temaActual) {
            ModoTema.OSCURO -> binding.opcionTemaOscuro.isChecked = true
            ModoTema.MEDIO -> binding.opcionTemaMedio.isChecked = true
            ModoTema.CLARO -> binding.opcionTemaClaro.isChecked = true
        }
        val monitorActual = PreferenciasMonitor.obtener(this)
        when (monitorActual) {
            ModoMonitor.NUMERICO -> binding.opcionMonitorNumerico.isChecked = true
            ModoMonitor.ANALOGICO -> binding.opcionMonitorAnalogico.isChecked = true
            ModoMonitor.DIGITAL -> binding.opcionMonitorDigital.isChecked = true
        }

        binding.btnAplicar.setOnClickListener {
            // With no option checked (id -1) or an unknown id, the choice falls back to OSCURO,
            // and the Monitor choice below falls back to NUMERICO.
            val temaElegido = when (binding.grupoTema.checkedRadioButtonId) {
                binding.opcionTemaMedio.id -> ModoTema.MEDIO
                binding.opcionTemaClaro.id -> ModoTema.CLARO
                else -> ModoTema.OSCURO
            }
            val monitorElegido = when (binding.grupoMonitor.checkedRadioButtonId) {
                binding.opcionMonitorAnalogico.id -> ModoMonitor.ANALOGICO
                binding.opcionMonitorDigital.id -> ModoMonitor.DIGITAL
                else -> ModoMonitor.NUMERICO
            }

            // El estilo del Monitor se guarda siempre; solo un cambio de tema
            // reinicia la app.
            PreferenciasMonitor.guardar(this, monitorElegido)
            if (temaElegido != temaActual) {
                PreferenciasTema.guardar(this, temaElegido)
                Toast.makeText(this, "Aplicando tema…", Toast.LENGTH_SHORT).show()
                // CLEAR_TASK together with NEW_TASK drops every activity in the task, so each
                // screen is recreated under the new theme; finishAffinity also closes this screen.
                startActivity(Intent(this, MonitorSenalActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                })
                finishAffinity()
            } else {
                Toast.makeText(this, "Estilo del Monitor actualizado", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
