package com.zenlarix.antenacuba.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.zenlarix.antenacuba.databinding.ActivityCompatibilidadBinding
import com.zenlarix.antenacuba.tema.TemaActivity

/**
 * Pantalla de compatibilidad: lleva al monitor de se\u00f1al, intenta abrir la pantalla oculta
 * de informaci\u00f3n de radio y permite copiar el c\u00f3digo que la abre desde el marcador.
 */
class CompatibilidadActivity : TemaActivity() {

    private lateinit var binding: ActivityCompatibilidadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompatibilidadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnAtras.setOnClickListener { finish() }
        binding.btnIrAMonitor.setOnClickListener {
            startActivity(Intent(this, MonitorSenalActivity::class.java))
        }
        binding.btnAbrirDiagnostico.setOnClickListener { abrirDiagnosticoOculto() }
        binding.btnCopiarCodigo.setOnClickListener {
            val portapapeles = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copied as plain text so it can be pasted into the phone dialer like a number.
            portapapeles.setPrimaryClip(ClipData.newPlainText("C\u00f3digo", "*#*#4636#*#*"))
            Toast.makeText(
                this,
                "C\u00f3digo copiado - p\u00e9galo en tu app de Tel\u00e9fono como si fuera un n\u00famero",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Abre directamente la Activity oculta que el c\u00f3digo *#*#4636#*#* deber\u00eda abrir,
     * sin pasar por el marcador.
     * Orden: en Android 11+ primero el paquete del tel\u00e9fono y despu\u00e9s el de ajustes;
     * en versiones anteriores al rev\u00e9s. Si ninguno funciona, queda el c\u00f3digo copiado
     * como respaldo.
     */
    private fun abrirDiagnosticoOculto() {
        // Each entry is a package and class pair; order matters because the first one that starts
        // wins.
        val candidatos = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            listOf(
                "com.android.phone" to "com.android.phone.settings.RadioInfo",
                "com.android.settings" to "com.android.settings.RadioInfo"
            )
        } else {
            listOf(
                "com.android.settings" to "com.android.settings.RadioInfo",
                "com.android.phone" to "com.android.phone.settings.RadioInfo"
            )
        }
        for ((paquete, clase) in candidatos) {
            try {
                // If the activity is missing or not exported, startActivity throws; any exception
                // moves on to the next candidate.
                startActivity(Intent(Intent.ACTION_MAIN).setClassName(paquete, clase))
                // Return on first success, so the toast below appears only when every candidate
                // failed.
                return
            } catch (_: Exception) {
                // Probar la siguiente opci\u00f3n.
            }
        }
        Toast.makeText(this, "Tu equipo no la deja abrir as\u00ed - usa el c\u00f3digo de abajo", Toast.LENGTH_LONG).show()
    }
}
