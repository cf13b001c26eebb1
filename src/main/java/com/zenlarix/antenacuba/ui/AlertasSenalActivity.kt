package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zenlarix.antenacuba.databinding.ActivityAlertasSenalBinding
import com.zenlarix.antenacuba.senal.PreferenciasAlertas
import com.zenlarix.antenacuba.senal.ServicioAlertaSenal
import com.zenlarix.antenacuba.tema.TemaActivity

/**
 * Pantalla para configurar las alertas de señal en vivo.
 *
 * Lee y escribe preferencias + arranca/para el servicio.
 */
class AlertasSenalActivity : TemaActivity() {

    /**
     * Assigned in onCreate before any listener can call guardarYAplicar.
     */
    private lateinit var binding: ActivityAlertasSenalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlertasSenalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        // Pintar lo guardado.
        val config = PreferenciasAlertas.obtener(this)
        binding.switchMovil.isChecked = config.movilActiva
        binding.switchWifi.isChecked = config.wifiActiva
        binding.campoUmbralMovil.setText(config.movilUmbral.toString())
        binding.campoUmbralWifi.setText(config.wifiUmbral.toString())
        actualizarTextoEstado(config)

        binding.btnGuardar.setOnClickListener { guardarYAplicar() }
    }

    /**
     * Lee los campos, los valida de forma simple, guarda las preferencias y
     * arranca o detiene el servicio según quede algún interruptor encendido.
     */
    private fun guardarYAplicar() {
        // Umbrales: usar el valor escrito; si no es un número, volver al valor por defecto.
        val umbralMovil = binding.campoUmbralMovil.text.toString().toIntOrNull() ?: PreferenciasAlertas.UMBRAL_MOVIL_DEFECTO
        // Empty or non-numeric input becomes -100 for mobile or -80 for Wi-Fi. Any integer that
        // parses is kept as typed, with no range check.
        val umbralWifi = binding.campoUmbralWifi.text.toString().toIntOrNull() ?: PreferenciasAlertas.UMBRAL_WIFI_DEFECTO

        val config = PreferenciasAlertas.Config(
            movilActiva = binding.switchMovil.isChecked,
            movilUmbral = umbralMovil,
            wifiActiva = binding.switchWifi.isChecked,
            wifiUmbral = umbralWifi
        )
        PreferenciasAlertas.guardar(this, config)

        // Mostrar los valores ya limpios en los campos.
        binding.campoUmbralMovil.setText(umbralMovil.toString())
        // Writing the parsed numbers back shows what was really stored; for example, "abc" in the
        // Wi-Fi field becomes -80.
        binding.campoUmbralWifi.setText(umbralWifi.toString())

        val intent = Intent(this, ServicioAlertaSenal::class.java)
        // With at least one switch on, a foreground start is used. The service then has to call
        // startForeground promptly, or the system stops it.
        if (config.algunaActiva) {
            ContextCompat.startForegroundService(this, intent)
        } else {
            // With both switches off, a plain startService carries the DETENER_ALERTAS action
            // instead of a foreground start.
            intent.action = "com.zenlarix.antenacuba.DETENER_ALERTAS"
            startService(intent)
        }

        actualizarTextoEstado(config)
        Toast.makeText(this, "Guardado", Toast.LENGTH_SHORT).show()
    }

    private fun actualizarTextoEstado(config: PreferenciasAlertas.Config) {
        // Both texts follow algunaActiva, the same test that decided whether the service was
        // started or given the stop action.
        binding.txtEstadoServicio.text = if (config.algunaActiva) {
            "Vigilando en vivo - vas a ver una notificación fija mientras esté activo."
        } else {
            "Apagado - no se está vigilando nada ahora mismo."
        }
    }
}
