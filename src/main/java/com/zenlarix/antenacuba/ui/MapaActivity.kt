package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ActivityMapaBinding
import com.zenlarix.antenacuba.databinding.DialogNovedadesMapaBinding
import com.zenlarix.antenacuba.licencia.LicenciaManager
import com.zenlarix.antenacuba.mapa.CacheBusqueda
import com.zenlarix.antenacuba.mapa.GeoUtil
import com.zenlarix.antenacuba.mapa.LimiteConsultasMapa
import com.zenlarix.antenacuba.mapa.OpenCellIdCliente
import com.zenlarix.antenacuba.mapa.PreferenciasOpenCellId
import com.zenlarix.antenacuba.mapa.RadiobasesComunidadCliente
import com.zenlarix.antenacuba.mapa.RangoBusqueda
import com.zenlarix.antenacuba.senal.LectorSenal
import com.zenlarix.antenacuba.senal.LectorUbicacion
import com.zenlarix.antenacuba.tema.colorTema
import com.zenlarix.antenacuba.tema.TemaActivity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class MapaActivity : TemaActivity() {

    private lateinit var binding: ActivityMapaBinding
    internal lateinit var adaptador: RadiobaseAdapter

    // Último objetivo sugerido para la brújula y el punto desde el que se calculó.
    private var ultimaSugeridaBrujula: OpenCellIdCliente.Radiobase? = null
    /**
     * Origin for the compass bearing. It is only updated together with the automatic suggestion
     * after a search.
     */
    private var ultimaLatBrujula = 0.0
    private var ultimaLonBrujula = 0.0

    // Radiobase que el usuario eligió a mano tocando "Apuntar" en la lista - manda
    // sobre la "sugerida automática", hasta que se elija otra o se limpie
    // (null = seguir mostrando la sugerida automática).
    private var objetivoManualBrujula: OpenCellIdCliente.Radiobase? = null

    private var brujulaActivada = false
    private var brujulaMiniActivada = false
    private val sonidoBrujula by lazy { SonidoBrujula(this) }

    /**
     * Last location and results waiting to be drawn, kept so they can be sent again once the page
     * is ready or names arrive.
     */
    internal var ultimoDatoParaMapa: Triple<Double, Double, List<OpenCellIdCliente.Radiobase>>? = null
    internal var mapaListo = false
    /**
     * These strings must match the literals compared in cambiarModo and onResume exactly.
     */
    private var modo = "mapa"   // puede ser "mapa", "radar" o "brujula"

    // Tecnologías que se muestran en el mapa ("LTE", "UMTS", "GSM") - por defecto las
    // tres; el usuario puede apagar/prender cada una.
    private val tecnologiasVisibles = mutableSetOf("LTE", "UMTS", "GSM")

    // Si el mapa de calor de las lecturas guardadas está visible.
    private var calorActivo = false

    // Identificador (OpenCellID) de la radiobase a la que el teléfono está conectado
    // ahora mismo - se usa para marcar esa misma radiobase en el mapa y resaltarla en
    // la lista.
    private var cellIdConectado: String? = null

    // Nombres que la comunidad de la app le puso a ciertas radiobases, por su
    // identificador de OpenCellID - se consultan una vez por cada búsqueda.
    internal var nombresComunidad: Map<String, String> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMapaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        binding.btnFijarAcceso.setOnClickListener { fijarAccesoDirecto() }

        adaptador = RadiobaseAdapter(
            emptyList(),
            onNombrar = { abrirDialogoNombrar(it) },
            onApuntar = { elegirObjetivoManualBrujula(it) },
            onReportarFalsa = { abrirDialogoReportarFalsa(it) }
        )
        binding.listaRadiobases.layoutManager = LinearLayoutManager(this)
        binding.listaRadiobases.adapter = adaptador

        // The RecyclerView does not run its own nested scrolling, so its rows move with the
        // surrounding container.
        binding.listaRadiobases.isNestedScrollingEnabled = false

        configurarWebMapa()

        // Al abrir el Mapa, mostrar de una vez la ubicación conocida.
        val ubicacion = LectorUbicacion.obtener(this)
        binding.txtUbicacionActual.text = if (ubicacion != null) {
            "Tu ubicación: %.5f, %.5f".format(ubicacion.first, ubicacion.second)
        } else {
            "Tu ubicación: no disponible (activa el GPS y da permiso)"
        }

        binding.btnBuscar.setOnClickListener { buscar() }
        binding.btnConfigurarLlave.setOnClickListener {
            startActivity(Intent(this, ConfigurarOpenCellIdActivity::class.java))
        }

        binding.btnRangoCorto.setOnClickListener { seleccionarRango(RangoBusqueda.CORTO) }
        binding.btnRangoMedio.setOnClickListener { seleccionarRango(RangoBusqueda.MEDIO) }
        binding.btnRangoLargo.setOnClickListener { seleccionarRango(RangoBusqueda.LARGO) }

        // Interruptor entre las vistas de mapa, radar y brújula.
        binding.btnVerMapa.setOnClickListener { cambiarModo("mapa") }
        binding.btnVerRadar.setOnClickListener { cambiarModo("radar") }
        binding.btnVerBrujula.setOnClickListener { cambiarModo("brujula") }

        // Un filtro por tecnología en el mapa.
        binding.chipFiltroLte.setOnClickListener { alternarFiltroTecnologia("LTE", binding.chipFiltroLte) }
        binding.chipFiltroUmts.setOnClickListener { alternarFiltroTecnologia("UMTS", binding.chipFiltroUmts) }
        binding.chipFiltroGsm.setOnClickListener { alternarFiltroTecnologia("GSM", binding.chipFiltroGsm) }
        actualizarEstiloChip(binding.chipFiltroLte, true)
        actualizarEstiloChip(binding.chipFiltroUmts, true)
        actualizarEstiloChip(binding.chipFiltroGsm, true)

        // Mapa de calor con las lecturas guardadas.
        binding.btnMapaCalor.setOnClickListener { alternarMapaCalor() }

        // Tocar el aviso de ubicación apagada abre los ajustes de ubicación.
        binding.txtEstadoUbicacion.setOnClickListener {
            startActivity(Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }

        binding.brujula.compacta = false
        binding.brujulaMini.compacta = true

        // Si el teléfono no tiene magnetómetro, avisar y ocultar ambas brújulas.
        val alFaltarSensor: () -> Unit = {
            runOnUiThread {
                binding.txtAvisoBrujula.text = "⚠️ Tu teléfono no tiene brújula (magnetómetro) - esta función no está disponible en este equipo."
                binding.txtAvisoBrujula.visibility = View.VISIBLE
                binding.brujula.visibility = View.GONE
                binding.brujulaMini.visibility = View.GONE
            }
        }
        binding.brujula.alFaltarSensor = alFaltarSensor
        binding.brujulaMini.alFaltarSensor = alFaltarSensor
        // Only the large compass feeds the aiming sound. The mini compass on the map has no score
        // callback.
        binding.brujula.alActualizarPuntaje = { puntaje, alineado ->
            sonidoBrujula.actualizar(puntaje, alineado)
        }

        sonidoBrujula.activo = PreferenciasSonidoBrujula.activado(this)
        actualizarBotonSonidoBrujula()
        binding.btnSonidoBrujula.setOnClickListener {
            sonidoBrujula.activo = PreferenciasSonidoBrujula.alternar(this)
            actualizarBotonSonidoBrujula()
        }

        // Mostrar de una vez el último resultado guardado, si lo hay.
        cargarUltimaBusquedaGuardada()

        // Las novedades del Mapa se muestran una sola vez.
        if (!PreferenciasAyuda.yaVioNovedadesMapa(this, BuildConfig.VERSION_CODE)) {
            mostrarNovedadesMapa()
        }
    }

    // Diálogo con las novedades del Mapa; se marca como visto al tocar el botón.
    private fun mostrarNovedadesMapa() {
        val dialogoBinding = DialogNovedadesMapaBinding.inflate(layoutInflater)
        val dialogo = AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setView(dialogoBinding.root)
            .setCancelable(true)
            .create()
        dialogoBinding.btnEntendidoNovedades.setOnClickListener {
            // Marked as seen only through this button. Dismissing the dialog by tapping outside or
            // pressing back shows it again next time.
            PreferenciasAyuda.marcarNovedadesMapaVista(this, BuildConfig.VERSION_CODE)
            dialogo.dismiss()
        }
        dialogo.show()
    }

    // Crea un acceso directo en la pantalla de inicio que abre esta misma pantalla.
    private fun fijarAccesoDirecto() {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            Toast.makeText(this, "Tu pantalla de inicio no admite agregar accesos directos así", Toast.LENGTH_LONG).show()
            return
        }
        // Shortcut intents must carry an action; without one the shortcut builder throws.
        val intent = Intent(this, MapaActivity::class.java).apply { action = Intent.ACTION_VIEW }
        // A fixed id, so repeated pin requests refer to the same shortcut.
        val atajo = ShortcutInfoCompat.Builder(this, "acceso_mapa_radiobases")
            .setShortLabel("Radiobases")
            .setLongLabel("Ver radiobases - AntenaCuba")
            .setIcon(IconCompat.createWithResource(this, R.mipmap.ic_launcher))
            .setIntent(intent)
            .build()
        // false only means the request could not be sent. true does not mean the user accepted the
        // pin.
        val pedido = ShortcutManagerCompat.requestPinShortcut(this, atajo, null)
        if (!pedido) {
            Toast.makeText(this, "No se pudo agregar el acceso directo", Toast.LENGTH_LONG).show()
        }
    }

    private fun cargarUltimaBusquedaGuardada() {
        // With no cached search the screen starts empty until the user taps Buscar.
        val guardada = CacheBusqueda.obtener(this) ?: return
        // Se lee a qué radiobase está conectado el teléfono ahora, para marcarla.
        cellIdConectado = LectorSenal.leer(this)?.cellId
        mostrarResultados(guardada.lat, guardada.lon, guardada.radiobases)
        // Uses a Spanish locale so the month name matches the rest of the UI whatever the device
        // language is.
        val cuando = SimpleDateFormat("d 'de' MMMM, HH:mm", Locale.forLanguageTag("es"))
            .format(Date(guardada.fechaMillis))
        binding.txtUltimaConsulta.text =
            "📌 Datos guardados de la última búsqueda - $cuando. Toca \"Buscar\" para actualizar."
        binding.txtUltimaConsulta.visibility = View.VISIBLE
    }

    private fun configurarWebMapa() {
        binding.webMapa.settings.javaScriptEnabled = true
        binding.webMapa.settings.domStorageEnabled = true
        // Mientras el dedo esté sobre el mapa, el contenedor padre no intercepta el
        // gesto, así se puede arrastrar el mapa.
        binding.webMapa.setOnTouchListener { view, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    // Asked again on every MOVE because a parent can reset the request between
                    // events. Returning false leaves the WebView to handle the gesture itself.
                    view.parent.requestDisallowInterceptTouchEvent(true)
                    false   // dejar que el WebView siga recibiendo el gesto normalmente
                }
                MotionEvent.ACTION_UP -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    // Reports the tap as a click for accessibility services. Returning false still
                    // lets the WebView process the UP.
                    view.performClick()
                    false
                }
                MotionEvent.ACTION_CANCEL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    false
                }
                else -> false
            }
        }
        binding.webMapa.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Data from a search that finished before the page loaded is replayed here, so a
                // fast cached result is not lost.
                mapaListo = true
                // Por si ya hay datos esperando cuando el mapa terminó de cargar.
                ultimoDatoParaMapa?.let { (lat, lon, radiobases) ->
                    enviarDatosAlMapa(lat, lon, radiobases)
                }
            }
        }
        binding.webMapa.loadUrl("file:///android_asset/mapa_radiobases.html")
    }

    internal fun enviarDatosAlMapa(lat: Double, lon: Double, radiobases: List<OpenCellIdCliente.Radiobase>) {
        // With cantidad = 4, the first entry becomes the suggested target and up to three more are
        // marked as good alternatives. An empty input gives no suggestion and no alternatives.
        val mejores = GeoUtil.mejoresParaApuntar(lat, lon, radiobases, cantidad = 4)
        val sugerida = mejores.firstOrNull()
        // Las demás mejores se marcan como "buenas", de respaldo para la principal.
        val buenas = mejores.drop(1).toSet()

        val array = JSONArray()
        radiobases.forEach { r ->
            val punto = JSONObject().apply {
                put("lat", r.lat)
                put("lon", r.lon)
                put("radio", r.radio)
                put("cellId", r.cellId)
                put("rango", r.rangoM)
                nombresComunidad[r.cellId]?.let { put("nombre", it) }
                // Marca la radiobase a la que está conectado el teléfono.
                if (cellIdConectado != null && r.cellId == cellIdConectado) {
                    put("conectada", true)
                }
                // Distancia y rumbo ya calculados para la sugerida y las buenas.
                if (r == sugerida || r in buenas) {
                    val distancia = GeoUtil.distanciaMetros(lat, lon, r.lat, r.lon)
                    val rumbo = GeoUtil.rumboGrados(lat, lon, r.lat, r.lon)
                    put("sugerida", r == sugerida)
                    put("buena", r in buenas)
                    put("distanciaTexto", formatearDistancia(distancia))
                    // "%.0f" rounds, so a bearing of 47.6 prints as "48°".
                    put("rumboTexto", "%.0f° (%s)".format(rumbo, GeoUtil.rumboATexto(rumbo)))
                }
            }
            array.put(punto)
        }
        // Se pasa como un único string JavaScript; quote escapa lo que tenga adentro.
        val json = JSONObject.quote(array.toString())
        binding.webMapa.evaluateJavascript("mostrarDatos($lat, $lon, $json);", null)
        // The chip state is pushed again after every data push, so a redrawn map keeps the
        // technologies the user switched off.
        aplicarFiltroTecnologiaEnMapa()
    }

    // Activa o apaga que se muestre una tecnología específica, sin afectar las otras.
    private fun alternarFiltroTecnologia(tecnologia: String, chip: TextView) {
        val encendido = if (tecnologia in tecnologiasVisibles) {
            tecnologiasVisibles.remove(tecnologia)
            false
        } else {
            tecnologiasVisibles.add(tecnologia)
            true
        }
        actualizarEstiloChip(chip, encendido)
        aplicarFiltroTecnologiaEnMapa()
    }

    // Chip encendido: fondo del color primario; apagado: fondo de tarjeta y texto atenuado.
    private fun actualizarEstiloChip(chip: TextView, encendido: Boolean) {
        if (encendido) {
            chip.setBackgroundColor(colorTema(this, R.attr.acPrimary))
            chip.setTextColor(colorTema(this, R.attr.acBg))
        } else {
            chip.setBackgroundResource(R.drawable.ac_tarjeta_vidrio)
            chip.setTextColor(colorTema(this, R.attr.acTextDim))
        }
    }

    private fun aplicarFiltroTecnologiaEnMapa() {
        // Before the page finishes loading there is no filtrarTecnologia to call. The chip state
        // stays in tecnologiasVisibles and is sent after the first data push.
        if (!mapaListo) return
        // Sends the visible set as a quoted JSON array string, e.g. "[\"LTE\",\"GSM\"]". An empty
        // set is sent as "[]".
        val json = JSONArray(tecnologiasVisibles.toList()).toString()
        binding.webMapa.evaluateJavascript(
            "filtrarTecnologia(${JSONObject.quote(json)});",
            null
        )
    }

    private fun alternarMapaCalor() {
        calorActivo = !calorActivo
        if (!calorActivo) {
            binding.btnMapaCalor.text = "🔥 Ver mapa de calor de mis lecturas guardadas"
            binding.webMapa.evaluateJavascript("ocultarMapaCalor();", null)
            return
        }
        binding.btnMapaCalor.text = "🔥 Ocultar mapa de calor"
        lifecycleScope.launch {
            val registros = withContext(Dispatchers.IO) { obtenerRegistrosConUbicacion() }
            // The read runs off the main thread and can take a while. If the user turned the heat
            // map off in the meantime, the result is dropped here instead of drawing over a map
            // that should have none.
            if (!calorActivo) return@launch  // se apagó mientras se leía
            if (registros.isEmpty()) {
                Toast.makeText(this@MapaActivity, "Todavía no tienes lecturas guardadas con ubicación - usa \"Guardar\" en el Monitor de señal primero", Toast.LENGTH_LONG).show()
                // Resets both the flag and the button text, so the next tap tries to load again
                // instead of toggling off.
                calorActivo = false
                binding.btnMapaCalor.text = "🔥 Ver mapa de calor de mis lecturas guardadas"
                return@launch
            }
            val array = JSONArray()
            val fechaFormato = SimpleDateFormat("d MMM, HH:mm", Locale.forLanguageTag("es"))
            registros.forEach { r ->
                val punto = JSONObject().apply {
                    put("lat", r.latitud)
                    put("lon", r.longitud)
                    // A Kotlin null would remove the key in org.json. JSONObject.NULL keeps "dbm"
                    // present with a null value for readings that have no signal level.
                    put("dbm", r.dbm ?: JSONObject.NULL)
                    put("tipoRed", r.tipoRed)
                    put("fecha", fechaFormato.format(Date(r.fechaMillis)))
                }
                array.put(punto)
            }
            // Colores del tema para señal buena, media y mala.
            val colorBueno = String.format("#%06X", (0xFFFFFF and colorTema(this@MapaActivity, R.attr.acSenalBuena)))
            val colorMedio = String.format("#%06X", (0xFFFFFF and colorTema(this@MapaActivity, R.attr.acSenalMedia)))
            val colorMalo = String.format("#%06X", (0xFFFFFF and colorTema(this@MapaActivity, R.attr.acSenalMala)))
            val json = JSONObject.quote(array.toString())
            binding.webMapa.evaluateJavascript("mostrarMapaCalor($json, '$colorBueno', '$colorMedio', '$colorMalo');", null)
        }
    }

    private fun cambiarModo(nuevo: String) {
        modo = nuevo
        binding.webMapa.visibility = if (nuevo == "mapa") View.VISIBLE else View.GONE
        binding.radar.visibility = if (nuevo == "radar") View.VISIBLE else View.GONE
        binding.txtLeyendaRadar.visibility = if (nuevo == "radar") View.VISIBLE else View.GONE
        binding.brujula.visibility = if (nuevo == "brujula") View.VISIBLE else View.GONE
        binding.txtLeyendaBrujula.visibility = if (nuevo == "brujula") View.VISIBLE else View.GONE
        binding.btnSonidoBrujula.visibility = if (nuevo == "brujula") View.VISIBLE else View.GONE
        // Los filtros de tecnología solo aplican al mapa - en radar y brújula no
        // tienen efecto, no tiene sentido mostrarlos ahí.
        binding.contenedorFiltrosMapa.visibility = if (nuevo == "mapa") View.VISIBLE else View.GONE
        binding.btnMapaCalor.visibility = if (nuevo == "mapa") View.VISIBLE else View.GONE
        // Leaving the map view also turns off the heat map and resets its button, so returning to
        // the map starts without it.
        if (nuevo != "mapa" && calorActivo) {
            calorActivo = false
            binding.btnMapaCalor.text = "🔥 Ver mapa de calor de mis lecturas guardadas"
            binding.webMapa.evaluateJavascript("ocultarMapaCalor();", null)
        }

        val activo = colorTema(this, R.attr.acPrimary)
        val inactivo = colorTema(this, R.attr.acSurface)
        binding.btnVerMapa.setBackgroundColor(if (nuevo == "mapa") activo else inactivo)
        binding.btnVerRadar.setBackgroundColor(if (nuevo == "radar") activo else inactivo)
        binding.btnVerBrujula.setBackgroundColor(if (nuevo == "brujula") activo else inactivo)

        // El sensor de la brújula grande solo se escucha en la vista brújula (onPause
        // lo apaga al salir de la pantalla).
        if (nuevo == "brujula") {
            // The flags keep activar and desactivar paired, so the sensor is never registered
            // twice or released twice.
            if (!brujulaActivada) { binding.brujula.activar(); brujulaActivada = true }
        } else if (brujulaActivada) {
            binding.brujula.desactivar(); brujulaActivada = false
        }

        // La brújula mini solo se muestra y escucha el sensor en la vista mapa.
        if (nuevo == "mapa") {
            binding.brujulaMini.visibility = View.VISIBLE
            if (!brujulaMiniActivada) { binding.brujulaMini.activar(); brujulaMiniActivada = true }
        } else {
            binding.brujulaMini.visibility = View.GONE
            if (brujulaMiniActivada) { binding.brujulaMini.desactivar(); brujulaMiniActivada = false }
        }
        actualizarObjetivoBrujula()
    }

    // La brújula siempre apunta a un objetivo - si el usuario puso "Apuntar" en una
    // radiobase específica de la lista, manda esa; si no, cae en la
    // "sugerida automática".
    private fun actualizarObjetivoBrujula() {
        // A manual target always wins over the automatic suggestion. With neither set, both
        // compasses are cleared.
        val objetivo = objetivoManualBrujula ?: ultimaSugeridaBrujula
        if (objetivo == null) {
            binding.brujula.limpiar()
            binding.brujulaMini.limpiar()
            return
        }
        // Bearing and distance are measured from the location of the last search, not from a live
        // position.
        val rumbo = GeoUtil.rumboGrados(ultimaLatBrujula, ultimaLonBrujula, objetivo.lat, objetivo.lon)
        val distancia = GeoUtil.distanciaMetros(ultimaLatBrujula, ultimaLonBrujula, objetivo.lat, objetivo.lon)
        val distanciaTxt = formatearDistancia(distancia)
        val manual = if (objetivoManualBrujula != null) " · elegida a mano" else ""
        val etiqueta = "${objetivo.radio} · $distanciaTxt$manual"
        binding.brujula.apuntarHacia(rumbo, etiqueta)
        binding.brujulaMini.apuntarHacia(rumbo, etiqueta)
    }

    private fun actualizarBotonSonidoBrujula() {
        binding.btnSonidoBrujula.text =
            if (sonidoBrujula.activo) "🔊 Sonido al apuntar: activado"
            else "🔇 Sonido al apuntar: apagado"
    }

    // El botón "Apuntar" de la lista fija el objetivo de la brújula - tocarlo otra vez
    // sobre la misma lo quita y vuelve a la sugerida automática.
    private fun elegirObjetivoManualBrujula(radiobase: OpenCellIdCliente.Radiobase) {
        // The match is by cellId, not by object equality. Tapping Apuntar again on a row with the
        // same cellId clears the manual target, even if the row holds a different Radiobase
        // instance.
        objetivoManualBrujula = if (objetivoManualBrujula?.cellId == radiobase.cellId) null else radiobase
        adaptador.actualizarObjetivoManual(objetivoManualBrujula?.cellId)
        actualizarObjetivoBrujula()
        val mensaje = if (objetivoManualBrujula != null) "🧭 Brújula apuntando a esta radiobase" else "🧭 Brújula vuelta a la sugerida automática"
        Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show()
    }

    /**
     * onResume activates again whichever compass belongs to the current mode.
     */
    override fun onPause() {
        super.onPause()
        // Se deja de escuchar el sensor de las brújulas en segundo plano.
        if (brujulaActivada) {
            binding.brujula.desactivar()
            brujulaActivada = false
        }
        if (brujulaMiniActivada) {
            binding.brujulaMini.desactivar()
            brujulaMiniActivada = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sonidoBrujula.liberar()
    }

    override fun onResume() {
        super.onResume()
        val llavePropia = PreferenciasOpenCellId.tieneLlavePropia(this)
        binding.txtEstadoLlave.text = if (llavePropia) {
            ""
        } else {
            "Usando la llave gratuita compartida de la app - puedes poner la tuya propia si prefieres no depender de ella"
        }
        binding.txtEstadoLlave.visibility = if (llavePropia) View.GONE else View.VISIBLE
        binding.btnConfigurarLlave.visibility = View.VISIBLE
        binding.btnConfigurarLlave.text = if (llavePropia) {
            "🔑  Ver/cambiar mi llave de OpenCellID"
        } else {
            "🔑  Conseguir mi llave gratis de OpenCellID"
        }

        val ubicacionActiva = LectorUbicacion.estaActivada(this)
        binding.txtEstadoUbicacion.text = if (!ubicacionActiva) {
            "⚠️ La ubicación de tu teléfono está apagada - actívala para buscar. Toca acá para abrir Ajustes."
        } else ""
        binding.txtEstadoUbicacion.visibility = if (!ubicacionActiva) View.VISIBLE else View.GONE

        actualizarContadorLimite(llavePropia)
        actualizarBotonesRango(llavePropia)

        // Vuelve a escuchar el sensor de la brújula de la vista actual.
        if (modo == "brujula" && !brujulaActivada) {
            binding.brujula.activar(); brujulaActivada = true
        }
        if (modo == "mapa" && !brujulaMiniActivada) {
            binding.brujulaMini.activar(); brujulaMiniActivada = true
        }
    }

    private fun actualizarContadorLimite(llavePropia: Boolean) {
        if (llavePropia) {
            binding.txtLimiteConsultas.visibility = View.GONE
            return
        }
        // Shown against the same daily limit that LimiteConsultasMapa enforces.
        val usadas = LimiteConsultasMapa.usadasHoy(this)
        binding.txtLimiteConsultas.text =
            "Consultas de hoy con la llave compartida: $usadas/${LimiteConsultasMapa.MAXIMO_DIARIO}"
        binding.txtLimiteConsultas.visibility = View.VISIBLE
    }

    private fun seleccionarRango(rango: RangoBusqueda) {
        val llavePropia = PreferenciasOpenCellId.tieneLlavePropia(this)
        // A locked range is rejected without saving, so the previously saved range stays selected.
        if (rango.soloLlavePropia && !llavePropia) {
            Toast.makeText(
                this,
                "El rango \"${rango.etiqueta}\" solo está disponible con tu propia llave de OpenCellID - con la compartida, una sola búsqueda así se comería mucha cuota de todos los demás. Toca \"Conseguir mi llave gratis\" arriba para desbloquearlo.",
                Toast.LENGTH_LONG
            ).show()
            return
        }
        PreferenciasOpenCellId.guardarRango(this, rango)
        actualizarBotonesRango(llavePropia)
    }

    private fun actualizarBotonesRango(llavePropia: Boolean) {
        val seleccionado = PreferenciasOpenCellId.obtenerRango(this)
        val activo = colorTema(this, R.attr.acPrimary)
        val inactivo = colorTema(this, R.attr.acSurface)

        // The short range is never locked, so it gets no lock label or dimming.
        binding.btnRangoCorto.setBackgroundColor(if (seleccionado == RangoBusqueda.CORTO) activo else inactivo)

        listOf(
            binding.btnRangoMedio to RangoBusqueda.MEDIO,
            binding.btnRangoLargo to RangoBusqueda.LARGO
        ).forEach { (boton, rango) ->
            val bloqueado = rango.soloLlavePropia && !llavePropia
            val etiqueta = if (bloqueado) "🔒 ${rango.etiqueta}" else rango.etiqueta
            boton.text = etiqueta
            boton.alpha = if (bloqueado) 0.5f else 1f
            // A saved range that became locked because the own key was removed is drawn as
            // inactive.
            boton.setBackgroundColor(if (seleccionado == rango && !bloqueado) activo else inactivo)
        }

        // Uses the stored range even when it is locked, as returned by obtenerRango.
        binding.txtAvisoRango.text = if (llavePropia) {
            "Con tu propia llave, \"${seleccionado.etiqueta}\" gasta ${seleccionado.consultas} de tus 5,000 consultas diarias."
        } else {
            "Con la llave compartida solo se puede buscar en Corto - consigue tu propia llave gratis para ampliar el rango."
        }
    }

    private fun buscar() {
        val llave = PreferenciasOpenCellId.obtenerLlave(this)
        // With a blank key nothing is counted and no location is requested.
        if (llave.isBlank()) {
            Toast.makeText(this, "Falta la llave de OpenCellID - tócala arriba para configurarla", Toast.LENGTH_LONG).show()
            return
        }

        // Con la llave compartida hay un tope de consultas por día - se revisa antes
        // de pedir la ubicación.
        if (!PreferenciasOpenCellId.tieneLlavePropia(this) && !LimiteConsultasMapa.puedeConsultar(this)) {
            Toast.makeText(
                this,
                "Ya usaste tus 5 consultas gratis de hoy con la llave compartida - vuelven mañana, o pon tu propia llave gratis de OpenCellID (botón de arriba) para no depender de este tope.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Disabling the button blocks a second search until the location callback runs. The
        // callback re-enables it whether or not a fix arrived.
        binding.btnBuscar.isEnabled = false
        binding.txtVacio.visibility = View.VISIBLE
        binding.txtVacio.text = "Obteniendo tu ubicación real (puede tardar unos segundos)…"
        binding.listaRadiobases.visibility = View.GONE
        binding.radar.visibility = View.GONE
        binding.webMapa.visibility = View.GONE
        binding.txtLeyendaRadar.visibility = View.GONE
        binding.contenedorAlternarVista.visibility = View.GONE
        binding.txtUltimaConsulta.visibility = View.GONE

        // Pide una ubicación fresca y sigue con la búsqueda al tenerla.
        LectorUbicacion.obtenerConFix(this) { activa ->
            binding.btnBuscar.isEnabled = true
            if (activa == null) {
                binding.txtVacio.text =
                    "No se pudo obtener tu ubicación - activa el GPS, sal a un lugar con vista al cielo, y confirma que le diste permiso de ubicación a la app (en Ajustes del teléfono)."
                return@obtenerConFix
            }

            // Precision is optional. Without it the label shows only the coordinates.
            val precisionTxt = activa.precisionM?.let { " (±%.0f m)".format(it) } ?: ""
            binding.txtUbicacionActual.text = "Tu ubicación: %.5f, %.5f%s".format(activa.lat, activa.lon, precisionTxt)

            continuarBusqueda(llave, Pair(activa.lat, activa.lon))
        }
    }

    private fun continuarBusqueda(llave: String, ubicacion: Pair<Double, Double>) {
        binding.txtVacio.text = "Buscando radiobases…"

        val usandoPropia = PreferenciasOpenCellId.tieneLlavePropia(this)
        if (!usandoPropia) {
            // Se cuenta antes de saber si la llamada va a tener éxito.
            LimiteConsultasMapa.registrarConsulta(this)
        }
        actualizarContadorLimite(usandoPropia)

        lifecycleScope.launch {
            val resultado = withContext(Dispatchers.IO) {
                buscarResultado(llave, ubicacion)
            }

            when (resultado) {
                is OpenCellIdCliente.ResultadoBusqueda.Error -> {
                    // An error clears the list and radar, but the last result stays in the cache
                    // and in ultimoDatoParaMapa.
                    adaptador.actualizar(emptyList())
                    binding.listaRadiobases.visibility = View.GONE
                    binding.radar.limpiar()
                    binding.radar.visibility = View.GONE
                    binding.webMapa.visibility = View.GONE
                    binding.txtLeyendaRadar.visibility = View.GONE
                    binding.contenedorAlternarVista.visibility = View.GONE
                    binding.txtVacio.visibility = View.VISIBLE

                    // Only these two sentinel values get special handling and open the key setup
                    // screen with a "motivo" extra. Any other error text is shown to the user
                    // as-is.
                    when (resultado.mensaje) {
                        "LLAVE_INVALIDA" -> {
                            // Explica el problema y abre la pantalla que guía paso a paso.
                            binding.txtVacio.text =
                                "❌ Tu llave de OpenCellID no es válida.\n\nToca \"Configurar llave\" arriba para ver el paso a paso y arreglarlo."
                            binding.btnConfigurarLlave.visibility = View.VISIBLE
                            startActivity(Intent(this@MapaActivity, ConfigurarOpenCellIdActivity::class.java)
                                .putExtra(ConfigurarOpenCellIdActivity.EXTRA_MOTIVO, ConfigurarOpenCellIdActivity.MOTIVO_INVALIDA))
                        }
                        "LLAVE_AGOTADA" -> {
                            binding.txtVacio.text =
                                "⏳ La llave compartida de esta app llegó a su límite de consultas de HOY - vuelve a funcionar mañana solo, o saca tu propia llave gratis ahora mismo (toma 2 minutos).\n\nToca \"Configurar llave\" arriba para ver cómo."
                            binding.btnConfigurarLlave.visibility = View.VISIBLE
                            startActivity(Intent(this@MapaActivity, ConfigurarOpenCellIdActivity::class.java)
                                .putExtra(ConfigurarOpenCellIdActivity.EXTRA_MOTIVO, ConfigurarOpenCellIdActivity.MOTIVO_AGOTADA))
                        }
                        else -> binding.txtVacio.text = resultado.mensaje
                    }
                }
                is OpenCellIdCliente.ResultadoBusqueda.Exito -> {
                    val radiobases = resultado.radiobases
                    // Only a successful search is cached, and it is cached before any community
                    // filtering. A failed search leaves the previous cache in place.
                    CacheBusqueda.guardar(this@MapaActivity, ubicacion.first, ubicacion.second, radiobases)
                    binding.txtUltimaConsulta.visibility = View.GONE
                    // The connected cell is read again right before display, so the highlight
                    // matches the current connection rather than the one at search start.
                    cellIdConectado = LectorSenal.leer(this@MapaActivity)?.cellId
                    mostrarResultados(ubicacion.first, ubicacion.second, radiobases)
                }
            }
        }
    }

    private fun mostrarResultados(lat: Double, lon: Double, radiobases: List<OpenCellIdCliente.Radiobase>) {
        // Una búsqueda nueva limpia cualquier elección manual anterior de "Apuntar".
        objetivoManualBrujula = null
        adaptador.actualizar(radiobases)

        val hayResultados = radiobases.isNotEmpty()
        binding.listaRadiobases.visibility = if (hayResultados) View.VISIBLE else View.GONE
        // Los botones de alternar vista solo se muestran si hay resultados.
        binding.contenedorAlternarVista.visibility = if (hayResultados) View.VISIBLE else View.GONE

        if (hayResultados) {
            // Stored before sending so onPageFinished and the community lookups can resend the
            // same set later.
            ultimoDatoParaMapa = Triple(lat, lon, radiobases)
            // Si el mapa aún no terminó de cargar, onPageFinished envía estos datos.
            if (mapaListo) enviarDatosAlMapa(lat, lon, radiobases)

            val mejores = GeoUtil.mejoresParaApuntar(lat, lon, radiobases, cantidad = 4)
            val sugerida = mejores.firstOrNull()
            val buenas = mejores.drop(1)
            // La radiobase conectada, si aparece entre los resultados, se resalta en el radar.
            val conectada = cellIdConectado?.takeIf { it.isNotBlank() && it != "-" }
                ?.let { id -> radiobases.firstOrNull { it.cellId == id } }
            binding.radar.mostrar(lat, lon, radiobases, sugerida, buenas, conectada)
            mostrarTarjetaConectada(lat, lon, cellIdConectado, conectada, sugerida)
            mostrarTarjetaSugerida(lat, lon, sugerida, buenas)
            adaptador.actualizarConectada(cellIdConectado)
            // Deja lista la sugerida automática de la brújula (ver
            // actualizarObjetivoBrujula para cómo se usa frente a la elegida a mano).
            ultimaSugeridaBrujula = sugerida
            ultimaLatBrujula = lat
            ultimaLonBrujula = lon
            actualizarObjetivoBrujula()
            // Vuelve a aplicar la vista elegida por el usuario.
            cambiarModo(modo)

            // Nombres puestos por la comunidad, si el servicio está configurado.
            cargarNombresComunidad(radiobases)
            // Ocultar las radiobases que la comunidad confirmó como falsas.
            cargarFalsasConfirmadas(radiobases)
        } else {
            // Sin resultados: limpiar y ocultar radar, mapa, tarjetas y brújulas.
            binding.radar.limpiar()
            // Hides the map, radar, cards and filters and clears the compass target. The list
            // itself was already hidden above.
            binding.webMapa.visibility = View.GONE
            binding.radar.visibility = View.GONE
            binding.txtLeyendaRadar.visibility = View.GONE
            binding.txtSugerida.visibility = View.GONE
            binding.txtConectada.visibility = View.GONE
            binding.contenedorFiltrosMapa.visibility = View.GONE
            binding.btnMapaCalor.visibility = View.GONE
            ultimaSugeridaBrujula = null
            binding.brujula.limpiar()
            binding.brujulaMini.limpiar()
        }
        binding.txtVacio.visibility = if (hayResultados) View.GONE else View.VISIBLE
        binding.txtVacio.text = if (hayResultados) ""
        else "No hay radiobases registradas en OpenCellID cerca de tu ubicación - esa base de datos todavía tiene poca cobertura de Cuba, no es un fallo de la app."
    }

    private fun mostrarTarjetaConectada(lat: Double, lon: Double, idConectado: String?, conectada: OpenCellIdCliente.Radiobase?, sugerida: OpenCellIdCliente.Radiobase?) {
        binding.txtConectada.visibility = View.VISIBLE
        binding.txtConectada.text = when {
            // Blank or "-" means the connected cell could not be read, the same rule used when
            // matching it against the results.
            idConectado.isNullOrBlank() || idConectado == "-" ->
                "📶 No se pudo leer a qué radiobase está conectado tu teléfono ahora mismo (falta permiso, o sin señal en este momento)."
            conectada == null ->
                // La radiobase conectada no está entre los resultados: avisar sin
                // inventar distancia ni rumbo, e invitar a reportarla.
                "📶 Estás conectado a la Cell $idConectado, pero esa radiobase todavía no está en OpenCellID - no aparece en los resultados de abajo. Puedes reportarla desde el Monitor de señal (\"📡 Reportar esta radiobase\") para que la próxima vez sí salga, para ti y para los demás."
            else -> {
                val distancia = GeoUtil.distanciaMetros(lat, lon, conectada.lat, conectada.lon)
                val rumbo = GeoUtil.rumboGrados(lat, lon, conectada.lat, conectada.lon)
                val rumboTxt = "%.0f° (%s)".format(rumbo, GeoUtil.rumboATexto(rumbo))
                // Compares with equals, so the connected and suggested entries must be equal
                // Radiobase values to count as the same.
                val coincidencia = if (conectada == sugerida)
                    "\n✅ Es la misma que la recomendada para apuntar (⭐ de abajo)."
                else
                    // Explica por qué puede no coincidir: la sugerida se elige por
                    // tecnología y cercanía.
                    "\n(No es la misma que la ⭐ recomendada de abajo - esa se elige por tecnología y cercanía, no tiene por qué ser a la que estás conectado justo ahora.)"
                "📶 Estás conectado ahora a: ${conectada.radio} · Cell $idConectado · ${formatearDistancia(distancia)} · rumbo $rumboTxt$coincidencia"
            }
        }
    }

    // Tarjeta con la radiobase recomendada para apuntar y, si hay, las alternativas.
    private fun mostrarTarjetaSugerida(lat: Double, lon: Double, sugerida: OpenCellIdCliente.Radiobase?, buenas: List<OpenCellIdCliente.Radiobase> = emptyList()) {
        if (sugerida == null) {
            binding.txtSugerida.visibility = View.GONE
            return
        }
        val distancia = GeoUtil.distanciaMetros(lat, lon, sugerida.lat, sugerida.lon)
        val rumbo = GeoUtil.rumboGrados(lat, lon, sugerida.lat, sugerida.lon)
        binding.txtSugerida.visibility = View.VISIBLE
        val principal = "⭐ Mejor radiobase para apuntar: %s · %s · rumbo %.0f° (%s)\n".format(sugerida.radio, formatearDistancia(distancia), rumbo, GeoUtil.rumboATexto(rumbo)) +
            "Apunta el eje de tu antena hacia el ${nombreCompleto(GeoUtil.rumboATexto(rumbo))} - marcada en dorado en el mapa y el radar."
        // Otras radiobases buenas a las que también se les puede apuntar, por si la de
        // arriba se queda sin corriente.
        binding.txtSugerida.text = if (buenas.isEmpty()) principal else {
            // Alternatives are listed in the order mejoresParaApuntar returned them, one per line.
            principal + "\n\n🥈 También buenas (por si la principal se queda sin corriente en un apagón):\n" +
            buenas.joinToString("\n") { r ->
                val dist = GeoUtil.distanciaMetros(lat, lon, r.lat, r.lon)
                val rumExtra = GeoUtil.rumboGrados(lat, lon, r.lat, r.lon)
                "${r.radio} · ${formatearDistancia(dist)} · rumbo %.0f° (%s)".format(rumExtra, GeoUtil.rumboATexto(rumExtra))
            }
        }
    }

    // Pide en segundo plano los nombres que otros usuarios de la app pusieron a las
    // radiobases que acaban de aparecer.
    private fun cargarNombresComunidad(radiobases: List<OpenCellIdCliente.Radiobase>) {
        if (!RadiobasesComunidadCliente.configurado()) return
        lifecycleScope.launch {
            val nombres = withContext(Dispatchers.IO) {
                RadiobasesComunidadCliente.consultarNombres(radiobases.map { it.cellId })
            }
            // An empty answer keeps the names from an earlier search instead of wiping them.
            if (nombres.isEmpty()) return@launch
            nombresComunidad = nombres
            adaptador.actualizarNombres(nombres)
            // Reenviar al mapa para que muestre los nombres (enviarDatosAlMapa
            // incluye nombresComunidad al armar el JSON).
            ultimoDatoParaMapa?.let { (lat, lon, rb) ->
                if (mapaListo) enviarDatosAlMapa(lat, lon, rb)
            }
        }
    }

    // Quita del resultado las radiobases que la comunidad confirmó como falsas y
    // recalcula la sugerida.
    private fun cargarFalsasConfirmadas(radiobases: List<OpenCellIdCliente.Radiobase>) {
        if (!RadiobasesComunidadCliente.configurado()) return
        lifecycleScope.launch {
            val falsas = withContext(Dispatchers.IO) {
                RadiobasesComunidadCliente.consultarFalsas(radiobases.map { it.cellId })
            }
            // With nothing to hide, the list, map, radar and compass keep what mostrarResultados
            // already set.
            if (falsas.isEmpty()) return@launch
            adaptador.ocultarConfirmadas(falsas)

            // Removes every result whose cellId the community reported as false. The cached search
            // on disk still holds the unfiltered list.
            val radiobasesFiltradas = radiobases.filter { it.cellId !in falsas }
            // Only latitude and longitude are taken from the stored triple; its list is replaced
            // by the filtered one. If no result was ever stored, or a newer search has stored its
            // own since, nothing is filtered, redrawn or recalculated.
            ultimoDatoParaMapa?.takeIf { it.third === radiobases }?.let { (lat, lon) ->
                ultimoDatoParaMapa = Triple(lat, lon, radiobasesFiltradas)
                if (mapaListo) enviarDatosAlMapa(lat, lon, radiobasesFiltradas)
                val mejores = GeoUtil.mejoresParaApuntar(lat, lon, radiobasesFiltradas, cantidad = 4)
                val sugerida = mejores.firstOrNull()
                val conectada = cellIdConectado?.takeIf { it.isNotBlank() && it != "-" }
                    ?.let { id -> radiobasesFiltradas.firstOrNull { it.cellId == id } }
                binding.radar.mostrar(lat, lon, radiobasesFiltradas, sugerida, mejores.drop(1), conectada)
                mostrarTarjetaSugerida(lat, lon, sugerida, mejores.drop(1))
                ultimaSugeridaBrujula = sugerida
                actualizarObjetivoBrujula()
            }
        }
    }

    private fun abrirDialogoReportarFalsa(radiobase: OpenCellIdCliente.Radiobase) {
        // Motivos para reportar una radiobase como falsa.
        val opciones = arrayOf("No existe en ese lugar", "Existe pero está fuera de servicio", "Otro motivo")
        AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("Reportar radiobase (Cell ${radiobase.cellId})")
            .setItems(opciones) { _, index ->
                val motivo = opciones[index]
                // The report is sent with this device's id. Choosing an option sends it at once,
                // with no further confirmation.
                val deviceId = LicenciaManager.deviceId(this)
                lifecycleScope.launch { reportarFalsa(radiobase, deviceId, motivo) }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    // Permite al usuario ponerle un nombre a una radiobase concreta para identificarla
    // a futuro - se puede corregir volviendo a abrir este mismo diálogo sobre la misma
    // radiobase, que ya trae el nombre anterior precargado.
    private fun abrirDialogoNombrar(radiobase: OpenCellIdCliente.Radiobase) {
        val input = EditText(this).apply {
            hint = "Ej: la del Consejo Popular, detrás del hospital…"
            // Prefilled with the community name already loaded for this cellId, or left empty if
            // none is known.
            setText(nombresComunidad[radiobase.cellId].orEmpty())
            setSelection(text.length)
        }
        val contenedor = FrameLayout(this).apply {
            // 16 dp converted to pixels. At density 2.0 that is 32 px on the sides and 16 px on
            // top.
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding / 2, padding, 0)
            addView(input)
        }
        AlertDialog.Builder(this, R.style.DialogoAntenaCuba)
            .setTitle("Nombre para esta radiobase")
            .setMessage("Este nombre lo va a ver cualquiera que tenga esta misma radiobase (Cell ${radiobase.cellId}) en su Mapa - ponle algo que ayude a ubicarla de verdad.")
            .setView(contenedor)
            .setPositiveButton("Guardar") { _, _ ->
                val nombre = input.text.toString().trim()
                // A name that is blank after trimming is ignored and nothing is sent.
                if (nombre.isBlank()) return@setPositiveButton
                lifecycleScope.launch { guardarNombre(radiobase, nombre) }
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    /**
     * toInt truncates, so 999.9 m shows as "999 m". From 1000 up one decimal is used, e.g. 1549 m
     * gives "1.5 km". The decimal separator follows the device locale.
     */
    private fun formatearDistancia(metros: Double): String =
        if (metros >= 1000) "%.1f km".format(metros / 1000) else "%d m".format(metros.toInt())

    /**
     * Any abbreviation not listed here is returned unchanged.
     */
    private fun nombreCompleto(cardinal: String): String = when (cardinal) {
        "N" -> "norte"; "NE" -> "noreste"; "E" -> "este"; "SE" -> "sureste"
        "S" -> "sur"; "SO" -> "suroeste"; "O" -> "oeste"; "NO" -> "noroeste"
        else -> cardinal
    }
}
