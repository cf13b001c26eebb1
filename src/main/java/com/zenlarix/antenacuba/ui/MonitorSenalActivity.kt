/*
 * Runs the main signal monitor screen: it checks a license, then shows live mobile-signal and WiFi
 * readings, tracks peak values, offers to save, share or report the current cell to OpenCellID,
 * and toggles a DNS VPN. Startup runs the license lookup off the main thread, and only after it
 * passes, or the license screen returns OK, does armarPantallaPrincipal inflate the binding, wire
 * the listeners and start reading. Until then the binding is uninitialized, and onResume checks
 * for that. Mobile readings come from a live listener registered in iniciarLecturaSenal; WiFi
 * readings come from a polling coroutine that only runs while the WiFi tab is visible. Both are
 * stopped in onPause and restarted in onResume, and each reading updates the views, the stored
 * peaks, the last-reading store and the widgets.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zenlarix.antenacuba.MainActivity
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ActivityMonitorSenalBinding
import com.zenlarix.antenacuba.databinding.DialogBienvenidaBinding
import com.zenlarix.antenacuba.databinding.DialogObjetivoBinding
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.db.RegistroSenal
import com.zenlarix.antenacuba.licencia.EstadoLicencia
import com.zenlarix.antenacuba.licencia.LicenciaActivity
import com.zenlarix.antenacuba.licencia.LicenciaManager
import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId
import com.zenlarix.antenacuba.mapa.PreferenciasReporteSugerido
import com.zenlarix.antenacuba.senal.EstadoRedUtil
import com.zenlarix.antenacuba.senal.LectorSenal
import com.zenlarix.antenacuba.senal.LectorUbicacion
import com.zenlarix.antenacuba.senal.LectorWifi
import com.zenlarix.antenacuba.senal.PreferenciasPicos
import com.zenlarix.antenacuba.senal.PreferenciasPicosWifi
import com.zenlarix.antenacuba.senal.PreferenciasUltimaLectura
import com.zenlarix.antenacuba.tarjeta.TarjetaCompartirUtil
import com.zenlarix.antenacuba.tema.ModoMonitor
import com.zenlarix.antenacuba.tema.PreferenciasMonitor
import com.zenlarix.antenacuba.tema.TemaActivity
import com.zenlarix.antenacuba.tema.colorTema
import com.zenlarix.antenacuba.util.GlosarioUtil
import com.zenlarix.antenacuba.vpn.DnsProviderTester
import com.zenlarix.antenacuba.vpn.DnsVpnService
import com.zenlarix.antenacuba.vpn.DnsVpnState
import com.zenlarix.antenacuba.widget.SenalWidgetProvider
import com.google.android.material.snackbar.Snackbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MonitorSenalActivity : TemaActivity() {

    /**
     * Set only by armarPantallaPrincipal, so code that can run before the license check finishes,
     * such as onResume, must test isInitialized before touching it.
     */
    lateinit var binding: ActivityMonitorSenalBinding

    private val db by lazy { AntenaCubaDatabase.obtener(this) }
    /**
     * Handle returned by LectorSenal.escucharEnVivo; non-null means a live listener is registered,
     * and it is handed back to detenerEscucha in onPause.
     */
    private var referenciaEscucha: Any? = null
    /**
     * Latest non-null mobile reading; saving, sharing and reporting all work from this value, so
     * they report "no reading yet" until the first successful read.
     */
    private var ultimaLectura: LectorSenal.InfoSenal? = null
    /**
     * Either "movil" or "wifi"; onResume uses it to decide whether to restart WiFi polling.
     */
    private var pestanaActiva = "movil"
    /**
     * The running WiFi polling loop, if any; cancelling it before assigning a new one keeps at
     * most one loop alive.
     */
    private var trabajoWifi: Job? = null

    /**
     * Registered at construction because activity-result launchers must be registered before the
     * activity is started.
     */
    private val licenciaLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
            if (resultado.resultCode == Activity.RESULT_OK) {
                // Any result other than RESULT_OK, including the user backing out of the license
                // screen, closes this activity instead of showing the monitor.
                armarPantallaPrincipal()
            } else {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // The license state is read on the IO dispatcher and the rest of the block resumes on
            // the main thread, so the UI work below runs on the main thread.
            val estado = withContext(Dispatchers.IO) { estadoLicenciaActual(this@MonitorSenalActivity) }
            if (LicenciaManager.bloqueada(estado)) {
                val intent = Intent(this@MonitorSenalActivity, LicenciaActivity::class.java).apply {
                    // The license screen receives the state's fields as extras under these keys.
                    putExtra("status", estado.status)
                    putExtra("dias", estado.diasRestantes)
                    putExtra("precio", estado.precioAnualCup)
                    putExtra("tarjeta", estado.tarjetaDestino)
                    putExtra("titular", estado.titularTarjeta)
                    putExtra("telefono", estado.telefonoDestino)
                }
                try {
                    // If the license screen cannot be launched, the monitor is shown anyway rather
                    // than leaving a blank activity.
                    licenciaLauncher.launch(intent)
                } catch (_: Exception) {
                    armarPantallaPrincipal()
                }
            } else {
                armarPantallaPrincipal()
                // The update notice is only offered on this path; after the license screen returns
                // OK only the main screen is built.
                mostrarAvisoActualizacionSiHaceFalta(estado)
            }
        }
    }

    private fun mostrarAvisoActualizacionSiHaceFalta(estado: EstadoLicencia) {
        val versionActual = 61
        // The update check receives the hardcoded number above as the current version, along with
        // the license state.
        if (!LicenciaManager.hayActualizacion(this, estado, versionActual)) return

        // LENGTH_INDEFINITE keeps the notice visible until the user taps the action or it is
        // otherwise dismissed.
        Snackbar.make(binding.root, "📲 Hay una nueva versión de AntenaCuba disponible", Snackbar.LENGTH_INDEFINITE)
            .setAction("Descargar") {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(estado.urlDescarga)))
                } catch (_: Exception) {
                    Toast.makeText(this, "No se pudo abrir el link de descarga", Toast.LENGTH_SHORT).show()
                }
                // The update is marked as closed even when the download link fails to open, so the
                // notice is not offered again for that available version.
                LicenciaManager.marcarActualizacionCerrada(this, estado.versionCodeDisponible)
            }
            .addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Every dismissal ends here except being replaced by another Snackbar, which
                    // the user did not act on.
                    if (event == DISMISS_EVENT_CONSECUTIVE) return
                    LicenciaManager.marcarActualizacionCerrada(this@MonitorSenalActivity, estado.versionCodeDisponible)
                }
            })
            .show()
    }

    private fun armarPantallaPrincipal() {
        // Rebuilding the binding here replaces any previous content view, so every listener below
        // must be wired after this inflation.
        binding = ActivityMonitorSenalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The display mode has to be applied before the first reading, because actualizarLectura
        // colors the dBm text only in DIGITAL mode.
        aplicarModoMonitor()

        binding.btnMenu.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }

        binding.btnAyuda.setOnClickListener {
            mostrarBienvenida()
        }

        binding.btnGuardar.setOnClickListener { guardarRegistro() }
        binding.btnCompartir.setOnClickListener { compartirRegistro() }
        binding.btnReportarRadiobase.setOnClickListener { reportarRadiobaseActual() }
        binding.btnActualizarAhora.setOnClickListener {
            // A manual refresh reads once; the result goes through the same path as live updates.
            actualizarLectura(LectorSenal.leer(this))
        }
        binding.tarjetaAlertaUbicacion.setOnClickListener {
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
        binding.btnActivarDatosMoviles.setOnClickListener {
            EstadoRedUtil.abrirPanelConectividad(this)
        }
        binding.btnActivarWifi.setOnClickListener {
            EstadoRedUtil.abrirPanelConectividad(this)
        }
        binding.txtWifiFaltaPermiso.setOnClickListener {
            // Si falta el permiso de ubicación, un toque abre la explicación y el pedido del
            // permiso; si el permiso ya está dado y lo que falta es encender la ubicación del
            // teléfono, abre los Ajustes.
            if (!LectorWifi.tienePermisos(this)) {
                explicarYPedirPermisos(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
            } else {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
        binding.btnAlertasSenal.setOnClickListener {
            startActivity(Intent(this, AlertasSenalActivity::class.java))
        }
        binding.btnReiniciarPicos.setOnClickListener {
            PreferenciasPicos.reiniciar(this)
            mostrarPicos(PreferenciasPicos.obtener(this))
            Toast.makeText(this, "Picos reiniciados", Toast.LENGTH_SHORT).show()
        }

        // Tocar un dato de la info detallada abre su entrada del glosario.
        binding.txtRed.setOnClickListener { GlosarioUtil.mostrar(this, "red") }
        binding.txtDbm.setOnClickListener { GlosarioUtil.mostrar(this, "dbm") }
        binding.txtBanda.setOnClickListener { GlosarioUtil.mostrar(this, "banda") }
        binding.txtOperador.setOnClickListener { GlosarioUtil.mostrar(this, "operador") }
        binding.txtCellId.setOnClickListener { GlosarioUtil.mostrar(this, "cellid") }
        binding.txtTacLac.setOnClickListener { GlosarioUtil.mostrar(this, "taclac") }
        binding.txtAsu.setOnClickListener { GlosarioUtil.mostrar(this, "asu") }
        binding.txtRsrq.setOnClickListener { GlosarioUtil.mostrar(this, "rsrq") }
        binding.txtRssnr.setOnClickListener { GlosarioUtil.mostrar(this, "rssnr") }
        binding.txtRoaming.setOnClickListener { GlosarioUtil.mostrar(this, "roaming") }
        // Stored peaks are shown right away, before any new reading arrives.
        mostrarPicos(PreferenciasPicos.obtener(this))

        binding.btnVerMovil.setOnClickListener { cambiarPestana("movil") }
        binding.btnVerWifi.setOnClickListener { cambiarPestana("wifi") }
        binding.btnActualizarWifiAhora.setOnClickListener {
            actualizarLecturaWifi(LectorWifi.leer(this))
        }
        binding.btnReiniciarPicosWifi.setOnClickListener {
            PreferenciasPicosWifi.reiniciar(this)
            mostrarPicosWifi(PreferenciasPicosWifi.obtener(this))
            Toast.makeText(this, "Picos de WiFi reiniciados", Toast.LENGTH_SHORT).show()
        }
        binding.txtWifiRssi.setOnClickListener { GlosarioUtil.mostrar(this, "wifi_rssi") }
        binding.txtWifiBanda.setOnClickListener { GlosarioUtil.mostrar(this, "wifi_banda") }
        binding.txtWifiVelocidad.setOnClickListener { GlosarioUtil.mostrar(this, "wifi_velocidad") }
        binding.txtWifiEstandar.setOnClickListener { GlosarioUtil.mostrar(this, "wifi_estandar") }
        mostrarPicosWifi(PreferenciasPicosWifi.obtener(this))

        configurarSeccionDns()

        val permisos = mutableListOf<String>()
        if (!LectorSenal.tienePermisos(this)) {
            permisos.add(Manifest.permission.READ_PHONE_STATE)
            // Phone state and fine location are requested together whenever the signal reader
            // lacks its permissions, even if one of them was already granted.
            permisos.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // En Android 13 (API 33) el permiso de notificaciones se pide aparte.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            permisos.add(Manifest.permission.POST_NOTIFICATIONS)
        }

        // When permissions are needed, the help dialogs wait until the permission result comes
        // back, so they do not stack on top of the system permission prompts.
        if (permisos.isNotEmpty()) {
            explicarYPedirPermisos(permisos.toTypedArray())
        } else {
            mostrarAyudaSiCorresponde()
        }

        // Reading starts even while permissions are pending; a reading without them comes back
        // null, and the screen shows the missing-permission text.
        iniciarLecturaSenal()
    }

    /**
     * The callback ignores which permissions were granted: it simply reads again, since a
     * successful grant makes the read return data, and then shows the help dialogs.
     */
    private val pedirPermisos =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            actualizarLectura(LectorSenal.leer(this))
            mostrarAyudaSiCorresponde()
        }

    private fun iniciarLecturaSenal() {
        // Con el permiso dado pero la ubicación del teléfono apagada, se avisa con una tarjeta.
        // Después de la lectura inicial se escuchan los cambios de señal en vivo.
        val ubicacionApagada = LectorSenal.tienePermisos(this) && !LectorUbicacion.estaActivada(this)
        // The card only appears when permissions are granted and location is off; without
        // permission, the missing-permission text appears instead.
        binding.tarjetaAlertaUbicacion.visibility = if (ubicacionApagada) View.VISIBLE else View.GONE

        actualizarLectura(LectorSenal.leer(this))
        // armarPantallaPrincipal and onResume can both call this in the same start, for example
        // after the license screen returns OK; this check keeps a second listener from being
        // registered.
        if (referenciaEscucha == null) {
            referenciaEscucha = LectorSenal.escucharEnVivo(this) { info ->
                runOnUiThread { actualizarLectura(info) }
            }
        }
    }

    private fun cambiarPestana(nuevaPestana: String) {
        pestanaActiva = nuevaPestana
        binding.contenedorMovil.visibility = if (nuevaPestana == "movil") View.VISIBLE else View.GONE
        binding.contenedorWifi.visibility = if (nuevaPestana == "wifi") View.VISIBLE else View.GONE

        // The selected tab gets the theme's primary color and the other gets the surface color.
        val colorActivo = colorTema(this, R.attr.acPrimary)
        val colorInactivo = colorTema(this, R.attr.acSurface)
        binding.btnVerMovil.setBackgroundColor(if (nuevaPestana == "movil") colorActivo else colorInactivo)
        binding.btnVerWifi.setBackgroundColor(if (nuevaPestana == "wifi") colorActivo else colorInactivo)

        if (nuevaPestana == "wifi") {
            // Switching to WiFi starts polling; switching back stops it, so WiFi is never polled
            // while its tab is hidden.
            iniciarLecturaWifi()
        } else {
            // Solo se avisa si los datos están realmente apagados, no si el teléfono no reporta
            // ese dato.
            detenerLecturaWifi()
            binding.tarjetaAlertaDatosMoviles.visibility = if (EstadoRedUtil.datosMovilesActivos(this) == false) View.VISIBLE else View.GONE
        }
    }

    private fun iniciarLecturaWifi() {
        // Lectura inmediata y después una nueva cada 2 segundos.
        actualizarLecturaWifi(LectorWifi.leer(this))
        // Any earlier loop is cancelled first, so calling this twice, for example from
        // cambiarPestana and then onResume, never leaves two loops running.
        trabajoWifi?.cancel()
        // lifecycleScope runs on the main thread, so the loop can update views directly, and the
        // loop is cancelled when the activity is destroyed.
        trabajoWifi = lifecycleScope.launch {
            while (true) {
                // The delay comes before the read because the immediate read above already covered
                // time zero.
                delay(2_000)
                actualizarLecturaWifi(LectorWifi.leer(this@MonitorSenalActivity))
            }
        }
    }

    private fun detenerLecturaWifi() {
        trabajoWifi?.cancel()
        trabajoWifi = null
    }

    private fun actualizarLecturaWifi(info: LectorWifi.InfoWifi?) {
        // The pulse and timestamp are updated even when info is null, so the user can see that
        // polling is still running.
        binding.pulsoWifi.pulsar()
        binding.txtWifiUltimaActualizacion.text =
            "Última lectura: " + SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

        // A null info means no connected WiFi network; the metric views are reset to placeholders
        // and the chart is cleared.
        if (info == null) {
            // Sin red WiFi conectada: se diferencia si el WiFi está apagado o encendido pero
            // sin conexión.
            val wifiActivo = EstadoRedUtil.wifiActivo(this)
            binding.tarjetaAlertaWifiApagado.visibility = if (wifiActivo) View.GONE else View.VISIBLE
            binding.txtWifiSinInternet.visibility = View.GONE
            binding.txtWifiFaltaPermiso.visibility = View.GONE
            binding.txtWifiSsid.text = "Sin conexión WiFi"
            binding.txtWifiRssi.text = "— dBm"
            binding.txtWifiBanda.text = if (!wifiActivo)
                "Actívalo arriba para ver sus datos reales aquí."
            else
                "Conéctate a una red WiFi para ver sus datos reales aquí."
            binding.graficoWifi.limpiar()
            binding.txtWifiVelocidad.visibility = View.GONE
            binding.txtWifiEstandar.visibility = View.GONE
            return
        }

        binding.tarjetaAlertaWifiApagado.visibility = View.GONE

        // Conectado pero sin salida a internet: se avisa y se siguen mostrando las métricas de
        // radio.
        binding.txtWifiSinInternet.visibility = if (info.redValidada) View.GONE else View.VISIBLE

        // Sin el permiso de ubicación, o con la ubicación apagada, el nombre y otros datos de la
        // red no están disponibles: se explica cómo resolverlo.
        binding.txtWifiFaltaPermiso.visibility = when {
            // The checks run in order, so a missing permission takes priority over location being
            // off; the click handler on this view makes the same split.
            info.faltaPermisoUbicacion -> {
                binding.txtWifiFaltaPermiso.text =
                    "Falta el permiso de ubicación para ver el nombre y más datos de esta red. Toca para concederlo."
                View.VISIBLE
            }
            info.ubicacionApagada -> {
                binding.txtWifiFaltaPermiso.text =
                    "La ubicación de tu teléfono está apagada - actívala para ver el nombre y más datos de esta red. Toca para abrir Ajustes."
                View.VISIBLE
            }
            else -> View.GONE
        }

        binding.txtWifiSsid.text = info.ssid ?: "Red WiFi conectada"
        // A missing RSSI shows a placeholder and is left out of the chart and the peaks, so the
        // stored peaks only ever see real values.
        binding.txtWifiRssi.text = info.rssiDbm?.let { "$it dBm" } ?: "— dBm"
        binding.txtWifiBanda.text = info.banda ?: "—"

        info.rssiDbm?.let {
            binding.graficoWifi.agregarLectura(it)
            // actualizarConLectura returns the updated peaks, which are shown right away.
            mostrarPicosWifi(PreferenciasPicosWifi.actualizarConLectura(this, it))
        }

        // The link-speed line is hidden only when both directions are unknown; if one is known the
        // other shows "-". For example, 433 down and unknown up gives "433 / - Mbps".
        if (info.velocidadBajadaMbps == null && info.velocidadSubidaMbps == null) {
            binding.txtWifiVelocidad.visibility = View.GONE
        } else {
            binding.txtWifiVelocidad.text =
                "Velocidad de enlace: ${info.velocidadBajadaMbps ?: "-"} / ${info.velocidadSubidaMbps ?: "-"} Mbps (bajada/subida)"
            binding.txtWifiVelocidad.visibility = View.VISIBLE
        }
        if (info.estandar != null) {
            binding.txtWifiEstandar.text = "Estándar: ${info.estandar}"
            binding.txtWifiEstandar.visibility = View.VISIBLE
        } else {
            binding.txtWifiEstandar.visibility = View.GONE
        }
    }

    private fun mostrarPicosWifi(picos: PreferenciasPicosWifi.Picos) {
        // A null high or low peak means no readings since the last reset; each is shown as a dash.
        binding.txtWifiPicoAlto.text = picos.alto?.let { "$it dBm" } ?: "—"
        binding.txtWifiPicoBajo.text = picos.bajo?.let { "$it dBm" } ?: "—"
        binding.txtWifiPicosDesde.text =
            picos.desdeMillis?.let {
                "Desde el " + SimpleDateFormat("d 'de' MMMM, HH:mm", Locale.forLanguageTag("es")).format(Date(it))
            } ?: "Todavía sin lecturas"
    }

    /**
     * Antes de pedir los permisos se abre un diálogo corto explicando para qué sirve cada uno;
     * recién al tocar "Continuar" se muestran las ventanas propias de Android.
     */
    private fun explicarYPedirPermisos(permisos: Array<String>) {
        val lineas = mutableListOf<String>()
        // One explanation line covers both phone state and location, since they are requested
        // together for signal reading.
        if (permisos.contains(Manifest.permission.READ_PHONE_STATE) ||
            permisos.contains(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            lineas.add("📡  Teléfono y Ubicación — para leer la señal y la radiobase REAL a la que estás conectado ahora mismo. Nunca se manda a ningún lado, salvo que tú decidas reportar una radiobase al mapa.")
        }
        if (permisos.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            lineas.add("🔔  Notificaciones — para avisarte si tu antena pierde señal o si hay novedades reales de la app.")
        }
        AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("Antes de pedirte permiso")
            .setMessage(lineas.joinToString("\n\n"))
            .setCancelable(false)
            .setPositiveButton("Continuar") { _, _ ->
                pedirPermisos.launch(permisos)
            }
            .show()
    }

    /**
     * Muestra la bienvenida si todavía no se vio; si ya se vio, el diálogo de objetivo si
     * todavía no se vio.
     */
    private fun mostrarAyudaSiCorresponde() {
        // Welcome is shown first; the goal dialog is only offered once the welcome has been seen.
        if (!PreferenciasAyuda.yaVioBienvenida(this)) {
            mostrarBienvenida()
        } else if (!PreferenciasAyuda.yaVioObjetivo(this)) {
            mostrarObjetivo()
        }
    }

    /**
     * Also opened from the help button, so it can show again after being seen; only the Entendido
     * button marks it as seen, so closing it any other way leaves it unseen.
     */
    private fun mostrarBienvenida() {
        val dBinding = DialogBienvenidaBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setView(dBinding.root)
            .setCancelable(true)
            .create()
        dBinding.btnEntendido.setOnClickListener {
            PreferenciasAyuda.marcarVista(this)
            dialog.dismiss()
            // Tras la bienvenida se pregunta el objetivo, si todavía no se respondió.
            if (!PreferenciasAyuda.yaVioObjetivo(this)) {
                mostrarObjetivo()
            }
        }
        dialog.show()
    }

    private fun mostrarObjetivo() {
        val oBinding = DialogObjetivoBinding.inflate(layoutInflater)
        // Dismissing the dialog from code does not fire the cancel listener, so each button marks
        // the dialog as seen through elegirObjetivo.
        val dialog = AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setView(oBinding.root)
            .setCancelable(true)
            .create()

        // Cualquier cierre (tocar afuera, botón atrás) también cuenta como "ya lo vi" -
        // no se vuelve a molestar en la próxima apertura.
        dialog.setOnCancelListener { PreferenciasAyuda.marcarObjetivoVisto(this) }

        oBinding.btnObjetivoConstruir.setOnClickListener {
            elegirObjetivo(dialog, ConstructorActivity::class.java)
        }
        oBinding.btnObjetivoMapa.setOnClickListener {
            elegirObjetivo(dialog, MapaActivity::class.java)
        }
        oBinding.btnObjetivoVelocidad.setOnClickListener {
            elegirObjetivo(dialog, VelocidadActivity::class.java)
        }
        oBinding.btnObjetivoSoloMonitor.setOnClickListener {
            // A null destination marks the goal as chosen and stays on the monitor.
            elegirObjetivo(dialog, null)
        }
        dialog.show()
    }

    private fun elegirObjetivo(dialog: AlertDialog, destino: Class<*>?) {
        // The goal is marked as seen before navigating, so a failed startActivity still counts as
        // answered.
        PreferenciasAyuda.marcarObjetivoVisto(this)
        dialog.dismiss()
        if (destino != null) {
            startActivity(Intent(this, destino))
        }
    }

    private fun configurarSeccionDns() {
        // The switch starts from the current VPN state before its listener is attached, so this
        // first assignment does not trigger a start or stop.
        binding.dnsSwitch.isChecked = DnsVpnState.active.value
        binding.dnsSwitch.setOnCheckedChangeListener { _, encendido ->
            // When DnsEstadoCollector syncs the switch to the state, there is nothing to start or
            // stop.
            if (encendido == DnsVpnState.active.value) return@setOnCheckedChangeListener
            // If the system VPN permission is refused, vpnPrepareLauncher unchecks the switch;
            // that fires this listener with false while the state is also inactive, so the early
            // return skips the stop call.
            if (encendido) pedirPermisoVpn() else detenerDnsVpn()
        }
        // Una sola colección para la vida del Activity.
        lifecycleScope.launch {
            // The active flag and the provider name are combined into one stream, and each value
            // is passed to DnsEstadoCollector for this activity.
            combinarEstadoDns(DnsVpnState.active, DnsVpnState.providerName)
                .collect(DnsEstadoCollector(this@MonitorSenalActivity))
        }
    }

    private fun pedirPermisoVpn() {
        // prepare returns null when this app is already allowed to run a VPN, so the service
        // starts with no system prompt.
        val intent = VpnService.prepare(this)
        if (intent != null) {
            // La VPN todavía no está autorizada: primero se pide permiso al sistema.
            vpnPrepareLauncher.launch(intent)
        } else {
            iniciarDnsVpn()
        }
    }

    /**
     * Registered as a property so it exists before the activity starts, like the other launchers.
     */
    private val vpnPrepareLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultado ->
            if (resultado.resultCode == Activity.RESULT_OK) {
                iniciarDnsVpn()
            } else {
                // Unchecking reverts the switch after a refused VPN permission; see the early
                // return in configurarSeccionDns.
                binding.dnsSwitch.isChecked = false
            }
        }

    private fun iniciarDnsVpn() {
        // This status text is shown while the provider timing runs, before the service is started.
        binding.txtDnsEstado.text = "Midiendo cuál DNS responde más rápido en tu red…"
        lifecycleScope.launch {
            val mejor = DnsProviderTester.pickFastest()
            // The provider name is published before the service starts, so the status line can
            // name it as soon as it turns active.
            DnsVpnState.setProviderName(mejor.name)
            val intent = Intent(this@MonitorSenalActivity, DnsVpnService::class.java).apply {
                // Only the fastest provider's IP is passed to the service, as an extra.
                putExtra(DnsVpnService.EXTRA_DNS_IP, mejor.ip)
            }
            startService(intent)
        }
    }

    private fun detenerDnsVpn() {
        val intent = Intent(this, DnsVpnService::class.java).apply { action = DnsVpnService.ACTION_STOP }
        // The stop request goes through startService with ACTION_STOP, which delivers the intent
        // to the running service instead of binding to it.
        startService(intent)
    }

    override fun onResume() {
        super.onResume()
        // Mientras la pantalla principal no se armó (por ejemplo, con la licencia pendiente),
        // no hay binding que actualizar.
        if (!::binding.isInitialized) return
        // The monitor mode is reapplied because it may have been changed on another screen while
        // this one was paused.
        aplicarModoMonitor()
        iniciarLecturaSenal()
        if (pestanaActiva == "wifi") iniciarLecturaWifi()
    }

    override fun onPause() {
        super.onPause()
        // Paired with iniciarLecturaSenal: clearing the reference lets onResume register a new
        // listener.
        LectorSenal.detenerEscucha(this, referenciaEscucha)
        referenciaEscucha = null
        detenerLecturaWifi()
    }

    private fun actualizarLectura(info: LectorSenal.InfoSenal?) {
        binding.pulso.pulsar()
        binding.txtUltimaActualizacion.text =
            "Última lectura: " + SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())

        // Solo se avisa si los datos están realmente apagados, no si el teléfono no reporta
        // ese dato.
        binding.tarjetaAlertaDatosMoviles.visibility = if (EstadoRedUtil.datosMovilesActivos(this) == false) View.VISIBLE else View.GONE

        if (info == null) {
            // A null reading leaves ultimaLectura, the chart and the peaks unchanged, so save,
            // share and report still use the last good reading.
            binding.txtRed.text = "Sin permiso de teléfono/ubicación"
            return
        }

        ultimaLectura = info
        // The report suggestion is checked before the views are updated; it is shown at most once
        // per cell.
        sugerirReportarSiHaceFalta(info)
        binding.txtRed.text = info.tipoRed
        binding.txtBanda.text = info.bandaTexto
        // A blank operator name is shown as "-".
        binding.txtOperador.text = "Operador: ${info.operador.ifBlank { "-" }}"
        binding.txtCellId.text = "Cell ID: ${info.cellId ?: "-"}"
        binding.txtTacLac.text = "TAC/LAC: ${info.tacLac ?: "-"}"
        binding.txtAsu.text = "Nivel ASU: ${info.asu ?: "-"}"
        if (info.rsrqDb != null) {
            binding.txtRsrq.text = "RSRQ (calidad): ${info.rsrqDb} dB"
            binding.txtRsrq.visibility = View.VISIBLE
        } else {
            binding.txtRsrq.visibility = View.GONE
        }
        if (info.rssnrDb != null) {
            binding.txtRssnr.text = "RSSNR (señal/ruido): ${info.rssnrDb} dB"
            binding.txtRssnr.visibility = View.VISIBLE
        } else {
            binding.txtRssnr.visibility = View.GONE
        }
        if (info.roaming != null) {
            // roaming is a nullable Boolean, so null hides the line and only true shows the
            // warning.
            binding.txtRoaming.text = if (info.roaming == true) "Roaming: Sí ⚠️" else "Roaming: No"
            binding.txtRoaming.visibility = View.VISIBLE
        } else {
            binding.txtRoaming.visibility = View.GONE
        }

        val ubicacion = LectorUbicacion.obtener(this)
        binding.txtUbicacion.text = if (ubicacion != null)
            // Coordinates are shown with five decimals, using the device's default locale for the
            // decimal separator.
            String.format("Ubicación: %.5f, %.5f", ubicacion.first, ubicacion.second)
        else
            "Ubicación: no disponible"

        // The chart and gauge get the dBm value even when it is null; only the text and the stored
        // peaks skip it.
        binding.grafico.agregarLectura(info.dbm)
        binding.medidorSenal.actualizar(info.dbm)
        if (info.dbm != null) {
            binding.txtDbm.text = "${info.dbm} dBm"
            mostrarPicos(PreferenciasPicos.actualizarConLectura(this, info.dbm))
        } else {
            binding.txtDbm.text = "— dBm"
        }
        // Quality coloring applies only in DIGITAL mode; the other modes keep the color set in
        // aplicarModoMonitor.
        if (PreferenciasMonitor.obtener(this) == ModoMonitor.DIGITAL) {
            binding.txtDbm.setTextColor(colorCalidadSenal(info.dbm))
        }

        // The last reading is stored and every widget is refreshed on each non-null reading, so
        // widgets follow this screen while it is open.
        PreferenciasUltimaLectura.guardar(this, info.tipoRed, info.dbm, info.bandaTexto, info.operador)
        SenalWidgetProvider.actualizarTodos(this)
    }

    private fun aplicarModoMonitor() {
        when (PreferenciasMonitor.obtener(this)) {
            // NUMERICO resets the typeface, color, background and padding, because a switch from
            // DIGITAL on resume would otherwise leave the digital styling in place.
            ModoMonitor.NUMERICO -> {
                binding.pulso.visibility = View.VISIBLE
                binding.medidorSenal.visibility = View.GONE
                binding.txtDbm.visibility = View.VISIBLE
                binding.txtDbm.typeface = Typeface.DEFAULT_BOLD
                binding.txtDbm.setTextColor(colorTema(this, R.attr.acText))
                binding.txtDbm.background = null
                binding.txtDbm.setPadding(0, 0, 0, 0)
            }
            ModoMonitor.ANALOGICO -> {
                binding.pulso.visibility = View.GONE
                binding.medidorSenal.visibility = View.VISIBLE
                binding.txtDbm.visibility = View.GONE
            }
            ModoMonitor.DIGITAL -> {
                binding.pulso.visibility = View.GONE
                binding.medidorSenal.visibility = View.GONE
                binding.txtDbm.visibility = View.VISIBLE
                binding.txtDbm.typeface = Typeface.MONOSPACE
                binding.txtDbm.setBackgroundResource(R.drawable.ac_pantalla_digital)
                // setPadding takes raw pixels, so this padding is 24 by 12 pixels, not
                // density-independent units.
                val padH = 24
                val padV = 12
                binding.txtDbm.setPadding(padH, padV, padH, padV)
            }
        }
    }

    /**
     * Thresholds are inclusive from the top: -85 and stronger is good, -86 to -100 is medium, and
     * below -100 is bad. For example, -92 gives medium and -101 gives bad.
     */
    private fun colorCalidadSenal(dbm: Int?): Int = when {
        dbm == null -> colorTema(this, R.attr.acTextDim)
        dbm >= -85 -> colorTema(this, R.attr.acSenalBuena)
        dbm >= -100 -> colorTema(this, R.attr.acSenalMedia)
        else -> colorTema(this, R.attr.acSenalMala)
    }

    /**
     * Same layout as mostrarPicosWifi but for the mobile peaks store.
     */
    private fun mostrarPicos(picos: PreferenciasPicos.Picos) {
        binding.txtPicoAlto.text = picos.alto?.let { "$it dBm" } ?: "—"
        binding.txtPicoBajo.text = picos.bajo?.let { "$it dBm" } ?: "—"
        binding.txtPicosDesde.text =
            picos.desdeMillis?.let {
                "Desde el " + SimpleDateFormat("d 'de' MMMM, HH:mm", Locale.forLanguageTag("es")).format(Date(it))
            } ?: "Todavía sin lecturas"
    }

    private fun guardarRegistro() {
        val info = ultimaLectura
        if (info == null) {
            Toast.makeText(this, "Todavía no hay una lectura de señal", Toast.LENGTH_SHORT).show()
            return
        }
        // The location is captured before the coroutine starts, so the saved record uses the
        // location at the moment of the tap.
        val ubicacion = LectorUbicacion.obtener(this)
        lifecycleScope.launch {
            db.registroSenalDao().agregar(
                RegistroSenal(
                    fechaMillis = System.currentTimeMillis(),
                    latitud = ubicacion?.first,
                    longitud = ubicacion?.second,
                    tipoRed = info.tipoRed,
                    operador = info.operador,
                    bandaTexto = info.bandaTexto,
                    dbm = info.dbm,
                    asu = info.asu,
                    cellId = info.cellId,
                    tacLac = info.tacLac,
                    velocidadBajadaMbps = null,
                    velocidadSubidaMbps = null
                )
            )
            // The toast runs after the insert call returns inside the same coroutine, so it
            // appears only after the record has been passed to the DAO.
            Toast.makeText(this@MonitorSenalActivity, "Registro guardado en el historial", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Sugiere reportar a OpenCellID la radiobase actual, una sola vez por radiobase (recordada
     * en las preferencias), cuando la lectura tiene todos sus datos.
     */
    private fun sugerirReportarSiHaceFalta(info: LectorSenal.InfoSenal) {
        // Any missing identifier, or a network type with no OpenCellID access type, ends the check
        // without marking anything.
        val cellId = info.cellId ?: return
        val tac = info.tacLac ?: return
        val mcc = info.mcc ?: return
        val mnc = info.mnc ?: return
        val act = OpenCellIdCliente.actDesdeTipoRed(info.tipoRed) ?: return

        // The key joins MCC, MNC, TAC and cell ID; for example 310, 260, 1234 and 5678 give
        // "310_260_1234_5678".
        val clave = "${mcc}_${mnc}_${tac}_$cellId"
        if (PreferenciasReporteSugerido.yaSugerido(this, clave)) return
        // The cell is marked before the Snackbar is shown, so it counts as suggested even if the
        // user ignores the message.
        PreferenciasReporteSugerido.marcarSugerido(this, clave)

        Snackbar.make(binding.root, "📡 ¿Reportas esta radiobase a OpenCellID? Ayuda a mejorar el mapa para todos", Snackbar.LENGTH_LONG)
            .setAction("Reportar") { reportarRadiobaseActual() }
            .show()
    }

    /**
     * Reporta a OpenCellID la radiobase de la lectura más reciente, pidiendo primero
     * confirmación al usuario con un diálogo que explica qué se envía.
     */
    private fun reportarRadiobaseActual() {
        val info = ultimaLectura
        val cellId = info?.cellId
        val tac = info?.tacLac
        val mcc = info?.mcc
        val mnc = info?.mnc
        // The same five fields as in sugerirReportarSiHaceFalta are needed; they are checked
        // together below so a single message covers any missing one.
        val act = info?.let { OpenCellIdCliente.actDesdeTipoRed(it.tipoRed) }

        if (info == null || cellId == null || tac == null || mcc == null || mnc == null || act == null) {
            Toast.makeText(
                this,
                "Todavía no hay una lectura completa de la radiobase - espera unos segundos con señal y prueba de nuevo",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val dialogo = AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("Reportar esta radiobase")
            .setMessage(
                "Esto envía a OpenCellID (la base de datos abierta que usa el Mapa) la radiobase a la " +
                "que estás conectado ahora mismo, junto con tu ubicación actual.\n\n" +
                "No la marca exactamente donde estás parado ahora - OpenCellID junta reportes de " +
                "mucha gente distinta con el tiempo para calcular la posición real de cada torre. " +
                "Si nadie la reportó todavía, el tuyo es el primer dato real y ya ayuda; si ya hay " +
                "reportes, este suma.\n\n" +
                "¿Enviar este reporte con tu llave de OpenCellID?"
            )
            .setPositiveButton("Reportar") { _, _ -> enviarReporteRadiobase(mcc, mnc, tac, cellId, act) }
            .setNegativeButton("Cancelar", null)
            .create()
        dialogo.show()
    }

    /**
     * Pide una ubicación fresca ([LectorUbicacion.obtenerConFix]) y con ella envía el reporte.
     * Si no se consigue ubicación, el reporte se cancela.
     */
    private fun enviarReporteRadiobase(mcc: String, mnc: String, tac: String, cellId: String, tipoAcceso: String) {
        val llave = PreferenciasOpenCellId.obtenerLlave(this)
        // A blank key stops the report before any location request is made.
        if (llave.isBlank()) {
            Toast.makeText(this, "Falta configurar tu llave de OpenCellID (pantalla Mapa de radiobases)", Toast.LENGTH_LONG).show()
            return
        }
        Toast.makeText(this, "Obteniendo tu ubicación real…", Toast.LENGTH_SHORT).show()
        // Reporting uses a fresh location fix rather than the last known location that obtener
        // returns for display.
        LectorUbicacion.obtenerConFix(this) { ubicacionFresca ->
            if (ubicacionFresca == null) {
                Toast.makeText(
                    this,
                    "No se pudo obtener tu ubicación real - activa el GPS y prueba de nuevo",
                    Toast.LENGTH_LONG
                ).show()
                return@obtenerConFix
            }
            lifecycleScope.launch {
                // The eight-argument enviarReporteRadiobase takes this activity, the key and the
                // fresh location along with the cell fields; it runs in lifecycleScope, so it is
                // cancelled if the activity is destroyed.
                enviarReporteRadiobase(this@MonitorSenalActivity, llave, ubicacionFresca, mcc, mnc, tac, cellId, tipoAcceso)
            }
        }
    }

    private fun compartirRegistro() {
        val info = ultimaLectura
        if (info == null) {
            Toast.makeText(this, "Todavía no hay una lectura de señal", Toast.LENGTH_SHORT).show()
            return
        }
        val ubicacion = LectorUbicacion.obtener(this)
        // Each label-value pair becomes one row of the card, in this order; missing values show
        // "-" or "no disponible".
        val contenido = listOf(
            "Red" to info.tipoRed,
            "Señal" to (info.dbm?.let { "$it dBm" } ?: "-"),
            "Banda" to info.bandaTexto,
            "Operador" to info.operador.ifBlank { "-" },
            "Cell ID" to (info.cellId ?: "-"),
            "Ubicación" to (ubicacion?.let { String.format("%.5f, %.5f", it.first, it.second) } ?: "no disponible")
        )
        // Se comparte como imagen en vez de texto plano.
        val imagen = TarjetaCompartirUtil.generarTarjeta(this, "Registro de señal", contenido)
        TarjetaCompartirUtil.compartir(this, imagen)
    }

}
