/*
 * Builds the community screen from a view binding. The back button closes it, a status line
 * reflects whether the Telegram group is configured, one card hands off to
 * TelegramUtil.abrirGrupo, and another starts RankingActivity.
 */
package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.os.Bundle
import com.zenlarix.antenacuba.databinding.ActivityComunidadBinding
import com.zenlarix.antenacuba.telegram.TelegramUtil
import com.zenlarix.antenacuba.tema.TemaActivity

class ComunidadActivity : TemaActivity() {

    private lateinit var binding: ActivityComunidadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComunidadBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        // The status text is picked only once, in onCreate, so a change in group configuration
        // shows up only when the activity is created again.
        binding.txtEstadoTelegram.text = if (TelegramUtil.grupoConfigurado()) {
            "Chatea con otros que arman antenas - comparte tus pruebas y preguntas"
        } else {
            "Todav\u00eda no se configur\u00f3 el grupo de la comunidad"
        }
        // The tap goes to abrirGrupo whatever grupoConfigurado returned above.
        binding.tarjetaTelegram.setOnClickListener { TelegramUtil.abrirGrupo(this) }
        binding.tarjetaRanking.setOnClickListener {
            startActivity(Intent(this, RankingActivity::class.java))
        }
    }
}
