package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ActivityApuntarWifiBinding
import com.zenlarix.antenacuba.senal.LectorWifi
import com.zenlarix.antenacuba.tema.TemaActivity
import com.zenlarix.antenacuba.tema.colorTema

/**
 * Monitor de señal WiFi en dBm.
 *
 * Lee la potencia de la red conectada cada 400 ms, la muestra con un color
 * y una barra de nivel, da un consejo para apuntar la antena y, si el
 * sonido está activado, pita más seguido cuanto mejor es la señal.
 */
class ApuntarWifiActivity : TemaActivity() {

    private lateinit var binding: ActivityApuntarWifiBinding
    private val manejador = Handler(Looper.getMainLooper())
    private var toneGen: ToneGenerator? = null
    private var ultimoBeepMillis = 0L

    /**
     * Reposts itself every 400 ms on the main looper, so reads and view updates stay on the UI
     * thread. It stops only when onPause removes it.
     */
    private val actualizar = object : Runnable {
        override fun run() {
            leerYMostrar()
            manejador.postDelayed(this, 400L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityApuntarWifiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        binding.btnAjustesWifi.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Created on each resume and released on pause, so the tone resource is not held while
            // the screen is hidden.
            toneGen = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 70)
        } catch (_: RuntimeException) {
            // Sin ToneGenerator el medidor sigue funcionando sin sonido.
        }
        manejador.post(actualizar)
    }

    override fun onPause() {
        super.onPause()
        // Without this, the loop would keep reading and beeping after the activity leaves the
        // screen.
        manejador.removeCallbacks(actualizar)
        toneGen?.release()
        toneGen = null
    }

    private fun leerYMostrar() {
        val lectura = LectorWifi.leer(this)
        if (lectura == null) {
            binding.tarjetaSinConexion.visibility = View.VISIBLE
            binding.grupoLectura.visibility = View.GONE
            return
        }

        binding.tarjetaSinConexion.visibility = View.GONE
        binding.grupoLectura.visibility = View.VISIBLE
        binding.txtSsidActual.text = lectura.ssid ?: "Red WiFi conectada"

        val dbm = lectura.rssiDbm
        // With no dBm value, the color, the bar and the beep timing keep their previous state.
        if (dbm == null) {
            binding.txtDbm.text = "— dBm"
            binding.txtConsejo.text = "No se pudo leer la potencia real todavía."
            return
        }

        binding.txtDbm.text = "$dbm dBm"

        val colorAttr = when {
            dbm >= -55 -> R.attr.acSenalBuena
            dbm >= -70 -> R.attr.acSenalMedia
            else -> R.attr.acSenalMala
        }
        val color = colorTema(colorAttr)
        binding.txtDbm.setTextColor(color)
        binding.barraNivel.setBackgroundColor(color)

        // Mapa: -90 dBm = 0%, -30 dBm = 100%.
        val porcentaje = (((dbm + 90) / 60f).coerceIn(0f, 1f) * 100).toInt().coerceIn(0, 100)
        (binding.barraNivel.layoutParams as LinearLayout.LayoutParams).weight = porcentaje.toFloat()
        (binding.barraNivelResto.layoutParams as LinearLayout.LayoutParams).weight = (100 - porcentaje).toFloat()
        // Weights edited in place only apply after a layout pass. Example: -60 dBm gives 30/60 =
        // 50%, so both bar parts get weight 50.
        binding.barraNivel.requestLayout()

        binding.txtConsejo.text = when {
            dbm >= -55 -> "Excelente - la antena está bien apuntada."
            dbm >= -70 -> "Buena - se puede mejorar moviendo despacio de a poco."
            dbm >= -80 -> "Regular - sigue moviendo la antena buscando que el número suba."
            else -> "Débil - prueba otro ángulo o acercarte más a la línea directa con la otra antena."
        }

        if (binding.switchSonido.isChecked) {
            sonarSegunSenal(dbm)
        }
    }

    private fun sonarSegunSenal(dbm: Int) {
        val gen = toneGen ?: return
        val ahora = System.currentTimeMillis()
        val fraccion = ((dbm + 90) / 60f).coerceIn(0f, 1f)
        // Intervalo entre beeps: de 900ms (débil) a 150ms (excelente).
        val intervalo = (900 - 750 * fraccion).toLong()
        // This is checked only on each 400 ms tick, so any interval under 400 ms beeps on every
        // tick. Example: -60 dBm gives 900 - 375 = 525 ms.
        if (ahora - ultimoBeepMillis < intervalo) return
        ultimoBeepMillis = ahora
        // Tono distinto según la señal esté por encima o por debajo de la mitad.
        val tono = if (fraccion > 0.5f) ToneGenerator.TONE_PROP_BEEP else ToneGenerator.TONE_PROP_NACK
        try {
            gen.startTone(tono, 80)
        } catch (_: Exception) {
            // Silencioso si el dispositivo no permite reproducir en ese momento.
        }
    }
}
