/*
 * Main menu screen that wires each card to the screen it opens and keeps the subtitle on the
 * license card current. onCreate registers the click handlers once. onResume reads the license
 * state off the main thread, caches it in estado and rewrites the subtitle. The license card
 * reuses that cached state when there is one; otherwise it reads the state itself before starting
 * LicenciaActivity with that state in the extras.
 */
package com.zenlarix.antenacuba

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.zenlarix.antenacuba.licencia.EstadoLicencia
import com.zenlarix.antenacuba.licencia.LicenciaActivity
import com.zenlarix.antenacuba.licencia.LicenciaManager
import com.zenlarix.antenacuba.tema.TemaActivity
import com.zenlarix.antenacuba.ui.AcercaDeActivity
import com.zenlarix.antenacuba.ui.AnalizadorWifiActivity
import com.zenlarix.antenacuba.ui.ApuntarWifiActivity
import com.zenlarix.antenacuba.ui.CompatibilidadActivity
import com.zenlarix.antenacuba.ui.ComunidadActivity
import com.zenlarix.antenacuba.ui.ConstructorActivity
import com.zenlarix.antenacuba.ui.ConsumoDatosActivity
import com.zenlarix.antenacuba.ui.HistorialActivity
import com.zenlarix.antenacuba.ui.MapaActivity
import com.zenlarix.antenacuba.ui.PersonalizacionActivity
import com.zenlarix.antenacuba.ui.VelocidadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Menú principal: una tarjeta por pantalla, más la tarjeta de la licencia con su estado.
 */
class MainActivity : TemaActivity() {

    /** Último estado leído; la tarjeta de la licencia lo pasa a LicenciaActivity. */
    private var estado: EstadoLicencia? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Each pair links one card ID in activity_main to the activity that card starts. A new
        // entry also needs a view with that ID in the layout, because vista throws when the layout
        // lacks it.
        mapOf(
            R.id.tarjetaMapa to MapaActivity::class.java,
            R.id.tarjetaConstructor to ConstructorActivity::class.java,
            R.id.tarjetaHistorial to HistorialActivity::class.java,
            R.id.tarjetaVelocidad to VelocidadActivity::class.java,
            R.id.tarjetaAnalizadorWifi to AnalizadorWifiActivity::class.java,
            R.id.tarjetaApuntarWifi to ApuntarWifiActivity::class.java,
            R.id.tarjetaConsumoDatos to ConsumoDatosActivity::class.java,
            R.id.tarjetaComunidad to ComunidadActivity::class.java,
            R.id.tarjetaCompatibilidad to CompatibilidadActivity::class.java,
            R.id.tarjetaPersonalizar to PersonalizacionActivity::class.java,
            R.id.tarjetaAcercaDe to AcercaDeActivity::class.java,
        ).forEach { (id, pantalla) ->
            vista<View>(id).setOnClickListener { startActivity(Intent(this, pantalla)) }
        }

        // La licencia se abre con los mismos extras que pone el monitor.
        vista<View>(R.id.tarjetaLicencia).setOnClickListener {
            // Runs in lifecycleScope, so the state read and the startActivity call are dropped if
            // the activity is destroyed first.
            lifecycleScope.launch {
                // estado is still null when the card is tapped before the first onResume read
                // finishes. In that case the state is read here instead, and this copy is not
                // cached.
                val e = estado ?: withContext(Dispatchers.IO) { LicenciaManager.estadoEfectivo(this@MainActivity) }
                startActivity(Intent(this@MainActivity, LicenciaActivity::class.java).apply {
                    putExtra("status", e.status)
                    putExtra("dias", e.diasRestantes)
                    putExtra("precio", e.precioAnualCup)
                    putExtra("tarjeta", e.tarjetaDestino)
                    putExtra("titular", e.titularTarjeta)
                    putExtra("telefono", e.telefonoDestino)
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Se relee al volver, por si el estado cambió en la pantalla de la licencia.
        lifecycleScope.launch {
            // The read runs on the IO dispatcher. The assignment and the text change then resume
            // on the main thread, where views may be touched.
            val e = withContext(Dispatchers.IO) { LicenciaManager.estadoEfectivo(this@MainActivity) }
            estado = e
            // Branch order matters: bloqueada is checked first, so a blocked trial reads as
            // expired. Any unblocked status other than "prueba" falls through to the active text.
            vista<TextView>(R.id.subtituloLicencia).text = when {
                LicenciaManager.bloqueada(e) -> "Vencida - toca para ver cómo pagar"
                e.status == "prueba" -> "Prueba: ${e.diasRestantes} días restantes"
                else -> "Activa - ${e.diasRestantes} días restantes"
            }
        }
    }

    /** findViewById sin null: el layout trae todas estas vistas. */
    private fun <T : View> vista(id: Int): T = ActivityCompat.requireViewById(this, id)
}
