package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.databinding.ActivityAcercaDeBinding
import com.zenlarix.antenacuba.tema.TemaActivity

/**
 * Pantalla de información: versión instalada y enlaces de contacto y grupos.
 */
class AcercaDeActivity : TemaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first so TemaActivity applies the chosen theme before the layout is
        // inflated.
        super.onCreate(savedInstanceState)
        val binding = ActivityAcercaDeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        // Versión real instalada (sale del manifest, la lee el sistema).
        binding.txtVersionApp.text = "Versión ${versionReal()}"

        // Contacto: abre la web de la tienda en el navegador.
        binding.btnEscribirSoporte.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://tienda.example")))
        }
        binding.btnGrupoWhatsapp.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.whatsapp.com/EjemploInvitacion")))
        }

        binding.btnGrupoTelegram.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.TELEGRAM_GRUPO_URL)))
        }
    }

    /** Lee la versionName instalada. Si falla algo, deja un signo de pregunta. */
    private fun versionReal(): String {
        // If the lookup fails or versionName is null, the screen shows "?" instead of crashing.
        return try {
            val info = packageManager.getPackageInfo(packageName, 0)
            info.versionName ?: "?"
        } catch (e: PackageManager.NameNotFoundException) {
            "?"
        }
    }
}
