/*
 * Hosts a screen where the user picks one of three homemade antenna types, enters a frequency
 * typed by hand or read from the current network, and gets a computed build plan drawn in a
 * diagram, with a cable-loss calculator alongside. Each Calcular press asks MotorAntena for one
 * plan, stores it in the matching field and nulls the others, so at most one of the disc, biquad
 * and parabolic plans is held at a time; a real type change clears them all. That stored plan
 * feeds the database save, the shareable card and the PDF manual, and the manual copies the
 * on-screen explanation and guide texts verbatim. Before Android Q, saving the manual waits for a
 * storage permission result.
 */
package com.zenlarix.antenacuba.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zenlarix.antenacuba.databinding.ActivityConstructorBinding
import com.zenlarix.antenacuba.db.AntenaCubaDatabase
import com.zenlarix.antenacuba.db.AntenaGuardada
import com.zenlarix.antenacuba.motor.MotorAntena
import com.zenlarix.antenacuba.senal.LectorSenal
import com.zenlarix.antenacuba.tarjeta.DescargaUtil
import com.zenlarix.antenacuba.tarjeta.DiagramaTecnicoPdf
import com.zenlarix.antenacuba.tarjeta.ManualPdfUtil
import com.zenlarix.antenacuba.tarjeta.TarjetaCompartirUtil
import com.zenlarix.antenacuba.tema.TemaActivity
import com.zenlarix.antenacuba.tema.colorTema
import kotlinx.coroutines.launch

/**
 * Constructor casero de antenas - seleccionas un tipo (disco apilado, biquad o
 * parabolica), ingresas tu frecuencia (o la lees de tu propia red automaticamente)
 * y el motor te calcula las medidas exactas para cortar y armar. No es una lista de
 * planos fijos: cada medida se recalcula segun la frecuencia que ingreses.
 */
class ConstructorActivity : TemaActivity() {

    /**
     * Assigned in onCreate before any listener can fire; every handler reads and writes views
     * through it.
     */
    private lateinit var binding: ActivityConstructorBinding
    /**
     * The database handle is fetched lazily, so it is first obtained when guardar runs its insert.
     */
    private val db by lazy { AntenaCubaDatabase.obtener(this) }

    /**
     * Currently selected type; it drives view visibility, button labels, the material list and
     * which MotorAntena routine calcular calls.
     */
    private var tipo = TipoAntena.DISCO
    /**
     * The four plan fields hold the last computed result. calcular fills one plan (the parabolic
     * one together with its probe) and nulls the rest, and elegirTipo nulls all of them on a real
     * type change, so at most one of disc, biquad and parabola is non-null at any time.
     */
    private var ultimoBiquad: MotorAntena.PlanoBiquad? = null
    private var ultimaParabolica: MotorAntena.ResultadoParabolica? = null
    private var ultimaSondaFoco: MotorAntena.SondaFoco? = null
    private var ultimoDisco: MotorAntena.PlanoDisco? = null
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. The callback completes the download that
     * descargarManual postponed while asking for storage permission.
     */
    private val pedirPermisoDescarga =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val pendiente = archivoPendienteDescarga
            archivoPendienteDescarga = null
            if (pendiente == null) return@registerForActivityResult
            if (granted) guardarEnDescargasYAvisar(pendiente.first, pendiente.second)
            else {
                // Denial does not lose the generated PDF: the user is told and the same file is
                // offered through the share sheet instead.
                Toast.makeText(this, "Sin permiso para guardar en Descargas - se abre para compartir en su lugar", Toast.LENGTH_LONG).show()
                ManualPdfUtil.compartir(this, pendiente.first)
            }
        }
    /**
     * File and suggested name of a manual waiting for the permission answer; set only in
     * descargarManual and cleared in the launcher callback.
     */
    private var archivoPendienteDescarga: Pair<java.io.File, String>? = null

    // Cantidad de discos elegida por el usuario - valida de 3 a 7.
    private var cantidadDiscos = MotorAntena.DISCOS_POR_DEFECTO

    // Disco apilado puede construirse de dos formas distintas: banda ancha (discos de
    // tamaño distinto) o sintonia exacta (todos del mismo tamano). Banda ancha es la
    // variante de partida.
    private var modoDiscoExacto = false

    /**
     * Only these three values exist, so each when over tipo below is exhaustive without an else
     * branch.
     */
    private enum class TipoAntena { DISCO, BIQUAD, PARABOLICA }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set as content before any listener below is wired to
        // its views.
        binding = ActivityConstructorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        binding.btnTipoDisco.setOnClickListener { elegirTipo(TipoAntena.DISCO) }
        binding.btnTipoBiquad.setOnClickListener { elegirTipo(TipoAntena.BIQUAD) }
        binding.btnTipoParabolica.setOnClickListener { elegirTipo(TipoAntena.PARABOLICA) }
        binding.btnUsarBandaActual.setOnClickListener { usarBandaActual() }
        binding.btnCalcular.setOnClickListener { calcular() }
        binding.btnGuardar.setOnClickListener { guardar() }
        binding.btnCompartir.setOnClickListener { compartir() }
        binding.btnManualPdf.setOnClickListener { descargarManual() }
        binding.btnVerDeLado.setOnClickListener {
            // The value returned by alternarVista is passed as the lado flag, so the button label
            // is chosen from the same mode the diagram reports.
            val nuevoModo = binding.diagrama.alternarVista()
            actualizarTextoVerDeLado(nuevoModo)
        }
        // The disc count buttons only matter for DISCO; elegirTipo hides their container for the
        // other types.
        binding.btnMenosDiscos.setOnClickListener { cambiarCantidadDiscos(-1) }
        binding.btnMasDiscos.setOnClickListener { cambiarCantidadDiscos(1) }
        binding.btnDiscoBandaAncha.setOnClickListener { elegirVarianteDisco(exacto = false) }
        binding.btnDiscoSintoniaExacta.setOnClickListener { elegirVarianteDisco(exacto = true) }
        binding.btnAbrirBase.setOnClickListener {
            startActivity(Intent(this, BaseReceptoraActivity::class.java))
        }
        // Alternative materials scroll horizontally; the adapter itself is replaced on every call
        // to elegirTipo.
        binding.listaMateriales.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)

        // Spinner entries are built from TIPOS_CABLE in the same order, which lets
        // calcularPerdidaCable map selectedItemPosition straight back to a TIPOS_CABLE index.
        binding.spinnerTipoCable.adapter = android.widget.ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            MotorAntena.TIPOS_CABLE.map { it.nombre }
        )
        binding.btnCalcularCable.setOnClickListener { calcularPerdidaCable() }

        // At startup tipo already equals DISCO, so nothing is cleared; the call just applies the
        // DISCO visibility, tints, materials, explanation and guide.
        elegirTipo(TipoAntena.DISCO)
    }

    private fun cambiarCantidadDiscos(delta: Int) {
        // The count is clamped to DISCOS_MINIMO..DISCOS_MAXIMO, so a minus tap at the minimum
        // leaves it unchanged, yet the label is still rewritten and an existing plan is still
        // recalculated.
        cantidadDiscos = (cantidadDiscos + delta).coerceIn(MotorAntena.DISCOS_MINIMO, MotorAntena.DISCOS_MAXIMO)
        binding.txtCantidadDiscos.text = cantidadDiscos.toString()
        if (ultimoDisco != null) calcular()  // recalcula solo si ya habia un plano armado
    }

    private fun elegirVarianteDisco(exacto: Boolean) {
        // Choosing the variant that is already active returns early, so nothing is repainted or
        // recalculated needlessly.
        if (modoDiscoExacto == exacto) return
        modoDiscoExacto = exacto
        actualizarBotonesVarianteDisco()
        actualizarExplicacion()
        // The guide is refreshed because its disc step 3 differs between the broadband and
        // exact-tuning variants.
        actualizarGuia()
        if (ultimoDisco != null) calcular()
    }

    private fun actualizarBotonesVarianteDisco() {
        // Both colours are resolved from theme attributes on every call, so the highlighted button
        // follows the current theme.
        val activo = colorTema(this, com.zenlarix.antenacuba.R.attr.acPrimary)
        val inactivo = colorTema(this, com.zenlarix.antenacuba.R.attr.acSurface)
        binding.btnDiscoBandaAncha.setBackgroundColor(if (!modoDiscoExacto) activo else inactivo)
        binding.btnDiscoSintoniaExacta.setBackgroundColor(if (modoDiscoExacto) activo else inactivo)
    }

    /**
     * The same mapping feeds the material list adapter and the Materiales section of the PDF
     * manual.
     */
    private fun materialesActuales() = when (tipo) {
        TipoAntena.DISCO -> MaterialesAlternativos.DISCO
        TipoAntena.BIQUAD -> MaterialesAlternativos.BIQUAD
        TipoAntena.PARABOLICA -> MaterialesAlternativos.PARABOLICA
    }

    private fun elegirTipo(nuevo: TipoAntena) {
        // Cada tipo (disco/biquad/parabolica) se calcula por separado - el plano que
        // teniamos del tipo anterior ya no aplica a medidas ni al diagrama del nuevo,
        // se limpia todo hasta que el usuario le de "Calcular" con el tipo elegido.
        if (tipo != nuevo) {
            ultimoBiquad = null; ultimaParabolica = null; ultimaSondaFoco = null; ultimoDisco = null
            // The variant also reverts to broadband, so a fresh DISCO selection always starts from
            // that mode.
            modoDiscoExacto = false
            binding.diagrama.limpiar()
        }
        tipo = nuevo
        // The diameter input is only meaningful for the parabolic dish; the disc note, count and
        // variant controls only for DISCO.
        binding.contenedorDiametro.visibility = if (nuevo == TipoAntena.PARABOLICA) View.VISIBLE else View.GONE
        binding.txtNotaDisco.visibility = if (nuevo == TipoAntena.DISCO) View.VISIBLE else View.GONE
        binding.contenedorCantidadDiscos.visibility = if (nuevo == TipoAntena.DISCO) View.VISIBLE else View.GONE
        binding.contenedorVarianteDisco.visibility = if (nuevo == TipoAntena.DISCO) View.VISIBLE else View.GONE
        // The variant buttons are repainted only when they become visible, since the reset above
        // may have changed the mode while they were hidden.
        if (nuevo == TipoAntena.DISCO) actualizarBotonesVarianteDisco()

        // The selected type button gets the primary theme colour as its tint, the other two a
        // transparent tint.
        val activo = ColorStateList.valueOf(colorTema(this, com.zenlarix.antenacuba.R.attr.acPrimary))
        val inactivo = ColorStateList.valueOf(Color.TRANSPARENT)
        binding.btnTipoDisco.backgroundTintList = if (nuevo == TipoAntena.DISCO) activo else inactivo
        binding.btnTipoBiquad.backgroundTintList = if (nuevo == TipoAntena.BIQUAD) activo else inactivo
        binding.btnTipoParabolica.backgroundTintList = if (nuevo == TipoAntena.PARABOLICA) activo else inactivo

        // A fresh adapter per selection swaps in the alternative materials for the new type.
        binding.listaMateriales.adapter = MaterialAlternativoAdapter(materialesActuales())
        actualizarExplicacion()
        actualizarGuia()
        // The toggle label returns to the front-view wording, picked by actualizarTextoVerDeLado
        // for the new type.
        actualizarTextoVerDeLado(false)
    }

    // Explica que es, como se conecta y por que es esa antena y no otra - que se gana
    // y que se sacrifica frente a las alternativas de la misma categoria.
    private fun actualizarExplicacion() {
        // The text set here is also read back by descargarManual as the manual's first section, so
        // the screen and the PDF show the same explanation.
        binding.txtExplicacionTipo.text = when (tipo) {
            TipoAntena.DISCO ->
                "Qu\u00e9 es: un reflector de discos met\u00e1licos apilados en un eje, que concentra la se\u00f1al de la radiobase hacia el cable coaxial que sale de la base.\n\n" +
                "C\u00f3mo se usa: el cable coaxial de la base va directo al conector de antena externa de un router o m\u00f3dem 4G con esa entrada. Si tu tel\u00e9fono NO tiene ese conector, toca el bot\u00f3n \"\ud83d\udd0c Base\" arriba - tiene su propia pantalla con las medidas calculadas para tu tel\u00e9fono y c\u00f3mo armarla.\n\n" +
                "Por qu\u00e9 esta y no otra: es la m\u00e1s f\u00e1cil y barata de construir (no hay que doblar alambre con medidas exactas ni lograr una curva perfecta), y es la que m\u00e1s se usa en la pr\u00e1ctica en Cuba porque perdona mejor los errores de armado - a cambio, gana menos que una parab\u00f3lica bien hecha del mismo tama\u00f1o.\n\n" +
                "Dos variantes (elige arriba) - cu\u00e1l usar:\n" +
                "\ud83c\udf10 Banda ancha (recomendada): los discos van de tama\u00f1os DISTINTOS a prop\u00f3sito, para agarrar bien un rango de frecuencias cercanas (por ejemplo toda la banda baja 700-900MHz), no solo un n\u00famero exacto. Es un dise\u00f1o real verificado por uso, sin f\u00f3rmula de ingenier\u00eda propia publicada para el conjunto completo. \u00dasala si tu tel\u00e9fono cambia de banda seguido o no sabes la frecuencia exacta en la que va a quedarte.\n" +
                "\ud83c\udfaf Sinton\u00eda exacta: TODOS los discos del mismo tama\u00f1o, calculados con una f\u00f3rmula real (fracci\u00f3n de la longitud de onda de tu frecuencia, igual principio que usan los reflectores de jaula de alambre en ingenier\u00eda de antenas). Rinde mejor espec\u00edficamente en esa frecuencia exacta, pero peor en frecuencias vecinas - le falta el margen que s\u00ed tiene la de banda ancha. \u00dasala solo si sabes con certeza en qu\u00e9 frecuencia va a operar siempre tu conexi\u00f3n.\n\n" +
                "Orientaci\u00f3n - VERTICAL: el eje con los discos va siempre PARADO (vertical), nunca acostado. Las antenas de las radiobases celulares transmiten con polarizaci\u00f3n vertical; si el eje queda horizontal, la antena capta mucha menos se\u00f1al por ese desajuste, aunque est\u00e9 perfectamente apuntada."
            TipoAntena.BIQUAD ->
                "Qu\u00e9 es: dos rombos de alambre (el elemento que capta la se\u00f1al) montados frente a una placa reflectora plana que refuerza la ganancia hacia un solo lado.\n\n" +
                "C\u00f3mo se usa: igual que el disco, el cable coaxial que sale del centro del biquad va al conector de antena externa de un router o m\u00f3dem 4G. Si tu tel\u00e9fono NO tiene ese conector, toca el bot\u00f3n \"\ud83d\udd0c Base\" arriba.\n\n" +
                "Por qu\u00e9 esta y no otra: con el mismo tama\u00f1o de reflector, un biquad bien armado suele ganar m\u00e1s que un disco apilado (el dise\u00f1o en rombo concentra mejor la se\u00f1al), pero exige m\u00e1s precisi\u00f3n al doblar el alambre - un rombo torcido o desigual pierde parte de esa ganancia.\n\n" +
                "Orientaci\u00f3n - VERTICAL: los dos rombos van con sus puntas arriba y abajo (verticales), igual que el disco, por la misma raz\u00f3n real: las radiobases transmiten en polarizaci\u00f3n vertical, y un biquad acostado de lado pierde se\u00f1al de forma notable."
            TipoAntena.PARABOLICA ->
                "Qu\u00e9 es: una superficie curva (plato) que refleja y concentra toda la se\u00f1al que le llega hacia un \u00fanico punto exacto - el punto focal - donde va montada la sonda que realmente capta esa se\u00f1al ya concentrada.\n\n" +
                "C\u00f3mo se usa - dos formas reales:\n" +
                "A) Con sonda + cable (la forma correcta para m\u00e1s ganancia): en el punto focal va una sonda chiquita (un trozo de alambre, ver \"Medidas\" y el esquema abajo) conectada por cable coaxial al conector de antena externa de un router o m\u00f3dem - as\u00ed se aprovecha toda la superficie del plato.\n" +
                "B) Con el tel\u00e9fono directo en el foco: si el tel\u00e9fono NO tiene conector de antena externa, se puede montar el tel\u00e9fono mismo (en un soporte peque\u00f1o) justo en el punto focal en vez de la sonda - sigue funcionando normal, pantalla incluida, solo que no puede alejarse del plato.\n\n" +
                "Por qu\u00e9 esta y no otra: con el mismo tama\u00f1o de material, el plato parab\u00f3lico es el que M\u00c1S gana de las 3 - concentra la se\u00f1al de toda su superficie en un solo punto, en vez de solo un elemento. La contrapartida real: exige lograr una curva pareja (m\u00e1s dif\u00edcil que doblar alambre o cortar discos), y por eso un plato de antena satelital vieja ya hecho es la mejor base, en vez de intentar curvar una l\u00e1mina a mano.\n\n" +
                "Orientaci\u00f3n: no depende de vertical/horizontal como el disco o el biquad - lo que importa es apuntar el plato completo (inclinaci\u00f3n y direcci\u00f3n) hacia la radiobase, ajustando poco a poco mientras miras el Monitor de se\u00f1al."
        }
    }

    // En vista frontal el boton ofrece la vista lateral (como va montada); en vista
    // lateral ofrece volver a la vista frontal (medidas).
    private fun actualizarTextoVerDeLado(lado: Boolean) {
        // DISCO uses installation/plan wording, while biquad and parabolic share side/front
        // wording.
        binding.btnVerDeLado.text = when (tipo) {
            TipoAntena.DISCO -> if (!lado) "\ud83d\udd04  Ver instalaci\u00f3n (en el poste)" else "\ud83d\udd04  Ver plano (medidas)"
            TipoAntena.BIQUAD, TipoAntena.PARABOLICA -> if (!lado) "\ud83d\udd04  Ver de lado (c\u00f3mo se monta)" else "\ud83d\udd04  Ver de frente (medidas)"
        }
    }

    // No inventa una frecuencia: lee la banda de la radiobase conectada en ese momento.
    private fun usarBandaActual() {
        // A null reading, a null band text, or band text containing either of the two checked
        // phrases counts as no usable band and leaves the frequency field untouched.
        val lectura = LectorSenal.leer(this)
        val banda = lectura?.bandaTexto
        if (lectura == null || banda == null || banda.contains("no disponible") || banda.contains("no identificada")) {
            Toast.makeText(this, "No se pudo leer tu banda real en este momento - escr\u00edbela a mano", Toast.LENGTH_LONG).show()
            return
        }
        // Takes the first run of digits followed by optional spaces and MHz; a band text
        // containing "1800 MHz" or "1800MHz" yields 1800.0, written back as "1800". No
        // recalculation happens here; the user still presses Calcular.
        val mhz = Regex("""(\d+)\s*MHz""").find(banda)?.groupValues?.get(1)?.toDoubleOrNull()
        if (mhz != null) {
            binding.campoFrecuencia.setText(mhz.toInt().toString())
            Toast.makeText(this, "Detectado: ${lectura.tipoRed} en $banda", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "Se detect\u00f3 tu red (${lectura.tipoRed}) pero no la banda exacta - escr\u00edbela a mano", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Validates the shared frequency field, asks MotorAntena for the plan of the current type,
     * stores it while nulling the other plans, redraws the diagram and finally refreshes the guide
     * so steps that embed computed numbers pick them up.
     */
    private fun calcular() {
        val mhz = binding.campoFrecuencia.text.toString().toDoubleOrNull()
        // Empty, non-numeric, zero and negative input is rejected with a toast and leaves the
        // previous plan and diagram in place.
        if (mhz == null || mhz <= 0) {
            Toast.makeText(this, "Escribe una frecuencia v\u00e1lida en MHz", Toast.LENGTH_SHORT).show()
            return
        }
        when (tipo) {
            TipoAntena.DISCO -> {
                // The variant flag selects which disc routine runs; both take the same frequency
                // and disc count.
                val disco = if (modoDiscoExacto)
                    MotorAntena.calcularDiscoApiladoExacto(mhz, cantidadDiscos)
                else
                    MotorAntena.calcularDiscoApilado(mhz, cantidadDiscos)
                ultimoDisco = disco; ultimoBiquad = null; ultimaParabolica = null; ultimaSondaFoco = null
                binding.diagrama.mostrarDisco(disco.discosCm, disco.espaciadoCm, disco.largoEjeCm)
            }
            TipoAntena.BIQUAD -> {
                val biquad = MotorAntena.calcularBiquad(mhz)
                ultimoBiquad = biquad; ultimaParabolica = null; ultimaSondaFoco = null; ultimoDisco = null
                binding.diagrama.mostrarBiquad(biquad.ladoRomboMm, biquad.anchoReflectorMm, biquad.altoReflectorMm)
            }
            TipoAntena.PARABOLICA -> {
                val diametroCm = binding.campoDiametro.text.toString().toDoubleOrNull()
                // The parabolic case needs a second positive input, the dish diameter in
                // centimetres; without it nothing is stored.
                if (diametroCm == null || diametroCm <= 0) {
                    Toast.makeText(this, "Escribe el di\u00e1metro del plato en cm", Toast.LENGTH_SHORT).show()
                    return
                }
                // MotorAntena receives the diameter in metres, so 90 cm becomes 0.9; the diagram
                // call below still receives centimetres.
                val parabolica = MotorAntena.calcularGananciaParabolica(diametroCm / 100.0, mhz)
                val sonda = MotorAntena.calcularSondaFoco(mhz, diametroCm / 100.0)
                // The probe is stored next to the parabola so actualizarGuia and
                // filasParaCompartir can show its length and focal distance.
                ultimaParabolica = parabolica; ultimaSondaFoco = sonda; ultimoBiquad = null; ultimoDisco = null
                binding.diagrama.mostrarParabolica(diametroCm, parabolica.gananciaDbi, sonda.largoMonopoloMm)
            }
        }
        // Must run after the plan fields are set: the parabolic guide reads ultimaSondaFoco to
        // replace its placeholder step with the computed measurements.
        actualizarGuia()
    }

    // Calcula cuantos dB de tu propia senal real pierde el cable desde la antena
    // hasta el tel\u00e9fono/router - reutiliza la misma frecuencia que ingresaste arriba
    // para la antena, asi no hay que escribirla dos veces.
    private fun calcularPerdidaCable() {
        val mhz = binding.campoFrecuencia.text.toString().toDoubleOrNull()
        if (mhz == null || mhz <= 0) {
            Toast.makeText(this, "Primero escribe tu frecuencia arriba (o toca \"Usar mi banda actual\")", Toast.LENGTH_LONG).show()
            return
        }
        // Both inputs must parse as positive numbers; each failure shows its own toast and leaves
        // the previous result text unchanged.
        val metros = binding.campoLargoCable.text.toString().toDoubleOrNull()
        if (metros == null || metros <= 0) {
            Toast.makeText(this, "Escribe el largo real del cable en metros", Toast.LENGTH_SHORT).show()
            return
        }
        // The index is valid because the spinner was filled from TIPOS_CABLE in the same order.
        val tipoCable = MotorAntena.TIPOS_CABLE[binding.spinnerTipoCable.selectedItemPosition]
        val resultado = MotorAntena.calcularPerdidaCable(mhz, metros, tipoCable)
        // When the result is flagged as extrapolated, a warning paragraph is appended to the shown
        // text.
        val aviso = if (resultado.esExtrapolado)
            "\n\n\u26a0\ufe0f Tu frecuencia queda fuera del rango con datos reales medidos para este cable - este n\u00famero es una estimaci\u00f3n calculada con la ley f\u00edsica real (escala en ra\u00edz de la frecuencia), no un dato de tabla exacto."
        else ""
        // With perdidaDb = 6.4 the text reports 6.4 dB and shows -80 dBm at the antenna arriving
        // as -86 dBm, since 80 + 6.4 = 86.4 is printed with no decimals. descargarManual later
        // copies this text into the manual when it is not blank.
        binding.txtResultadoCable.text =
            "P\u00e9rdida en ${"%.0f".format(metros)}m de ${tipoCable.nombre}: %.1f dB\n\n".format(resultado.perdidaDb) +
            "En la pr\u00e1ctica: tu se\u00f1al llega %.1f dB m\u00e1s d\u00e9bil al otro extremo del cable que en la antena misma - por ejemplo, una se\u00f1al de -80dBm en la antena llegar\u00eda como -%.0fdBm al router/tel\u00e9fono.".format(resultado.perdidaDb, 80 + resultado.perdidaDb) +
            aviso
    }

    /**
     * The guide depends on tipo, on modoDiscoExacto for disc step 3 and on ultimaSondaFoco for the
     * parabolic probe steps, so elegirTipo, elegirVarianteDisco and calcular all refresh it.
     * descargarManual copies the result as the assembly steps section.
     */
    private fun actualizarGuia() {
        binding.txtGuia.text = when (tipo) {
            TipoAntena.DISCO ->
                "1. Escribe tu frecuencia real (o toca \"Usar mi banda actual\") y toca \"Calcular\" - la app te da el di\u00e1metro exacto de cada disco, la separaci\u00f3n entre ellos y el largo total del eje/varilla.\n" +
                "2. Consigue una varilla o tubo delgado de metal (o madera dura) del largo del eje que sali\u00f3 arriba, y discos de metal (latas aplanadas y cortadas en c\u00edrculo, tapas, o discos ya cortados) en las medidas exactas.\n" +
                "${if (modoDiscoExacto) "3. Hazle un hueco al centro de cada disco y p\u00e1salos por la varilla - en esta variante TODOS miden igual, as\u00ed que el orden no importa, solo respeta la separaci\u00f3n exacta entre ellos.\n" else "3. Hazle un hueco al centro de cada disco y p\u00e1salos por la varilla en el orden del plano - el m\u00e1s chico va arriba de todo, el m\u00e1s grande va m\u00e1s abajo, separados la medida exacta de espaciado.\n"}" +
                "4. Conecta el cable coaxial en la base de la varilla (mira \"Materiales y pasos\" abajo para elegir el largo correcto seg\u00fan tu instalaci\u00f3n) y el otro extremo al conector de antena externa del router/m\u00f3dem.\n" +
                "5. Monta todo en un m\u00e1stil o poste, con el eje siempre PARADO (vertical, nunca acostado - ver la explicaci\u00f3n de arriba) y lo m\u00e1s alto y despejado posible - toca \"Ver instalaci\u00f3n\" arriba para ver c\u00f3mo queda montada.\n" +
                "6. Ajusta la altura/orientaci\u00f3n mientras miras el Monitor de se\u00f1al de esta misma app.\n\n" +
                "Sobre el cable coaxial: no hay un largo fijo que sirva para todos - depende de qu\u00e9 tan alto montes el m\u00e1stil. Mide la distancia real desde donde vas a poner la antena hasta el router/tel\u00e9fono y compra esa medida m\u00e1s 1-2m de margen. Entre m\u00e1s largo el cable, m\u00e1s se\u00f1al se pierde en el camino (usa la calculadora de abajo para saber cu\u00e1nto exacto), as\u00ed que no lo hagas m\u00e1s largo de lo necesario - pero s\u00ed lo suficiente para llegar arriba sin tensarlo. Usa cable de buena calidad (RG6 pierde menos que uno m\u00e1s fino) y evita empalmes."
            TipoAntena.BIQUAD ->
                "1. Consigue alambre de cobre r\u00edgido (1.5mm de grosor aprox.) y una l\u00e1mina met\u00e1lica plana para el reflector. Si no tienes l\u00e1mina lisa, varias latas de aluminio aplanadas y unidas, o una tapa met\u00e1lica grande, hacen el mismo trabajo (ver materiales alternativos abajo).\n" +
                "2. Dobla el alambre en dos rombos iguales pegados por el centro (forma de \"mo\u00f1o\"), cada lado con la medida exacta que calcul\u00f3 la app arriba.\n" +
                "3. Corta el reflector con las medidas de ancho x alto que salieron arriba.\n" +
                "4. Monta el biquad centrado, separado unos 2-3 cm del reflector, con las puntas de los rombos siempre arriba y abajo (vertical, nunca de lado - ver la explicaci\u00f3n de arriba) - toca \"Ver de lado\" arriba para ver exactamente c\u00f3mo queda montado.\n" +
                "5. Conecta el cable coaxial al centro del biquad y el otro extremo al conector de antena externa del router/m\u00f3dem.\n" +
                "6. Apunta hacia la radiobase m\u00e1s cercana y ajusta mientras miras el Monitor de se\u00f1al."
            TipoAntena.PARABOLICA -> {
                // Before a parabolic calculation there is no probe, so a single step 3 asking to
                // press Calcular stands in for steps 3 and 4 and the numbering then jumps to 5.
                val sonda = ultimaSondaFoco
                val pasoSonda = if (sonda != null)
                    "3. Construye la sonda: un trozo recto de alambre de cobre r\u00edgido de ${"%.0f".format(sonda.largoMonopoloMm)}mm de largo (la medida exacta calculada arriba para tu frecuencia). Suelda el vivo del cable coaxial a un extremo y la malla del cable al propio plato met\u00e1lico (que hace de tierra).\n" +
                    "4. Coloca la sonda en el punto focal - a unos ${"%.0f".format(sonda.distanciaFocoAproxCm)}cm del centro del plato (estimado seg\u00fan el tama\u00f1o; si el plato viene de una antena satelital, es m\u00e1s exacto medir desde donde estaba montado el LNB original).\n"
                else
                    "3. Toca \"Calcular\" arriba primero para obtener la medida exacta de la sonda seg\u00fan tu frecuencia y el di\u00e1metro del plato.\n"
                "1. Consigue un plato de antena satelital vieja (o cualquier l\u00e1mina met\u00e1lica curva) - entre m\u00e1s grande, m\u00e1s gana. Si no tienes plato, una rejilla met\u00e1lica tambi\u00e9n funciona como reflector si el espacio entre huecos es chico (ver materiales abajo).\n" +
                "2. L\u00edmpialo de \u00f3xido y verifica que la superficie met\u00e1lica est\u00e9 completa.\n" +
                pasoSonda +
                "5. El otro extremo del cable va al conector de antena externa de un router o m\u00f3dem. Si tu tel\u00e9fono no tiene ese conector, monta el tel\u00e9fono mismo en un soporte peque\u00f1o justo en el punto focal, en vez de la sonda (ver \"C\u00f3mo se usa\" arriba).\n" +
                "6. Apunta el plato hacia la radiobase m\u00e1s cercana (usa el Mapa de esta misma app) y ajusta poco a poco mientras miras el Monitor de se\u00f1al.\n" +
                "7. F\u00edjalo bien - un movimiento peque\u00f1o puede cambiar mucho la se\u00f1al."
            }
        }
    }

    private fun guardar() {
        // Runs in lifecycleScope, so the DAO insert happens inside a coroutine tied to the
        // activity's lifecycle and the success toast follows it.
        lifecycleScope.launch {
            // The plan fields are copied into locals so the null checks and smart casts below work
            // on stable values.
            val disco = ultimoDisco
            val biquad = ultimoBiquad
            val parabolica = ultimaParabolica
            if (disco == null && biquad == null && parabolica == null) {
                Toast.makeText(this@ConstructorActivity, "Toca \"Calcular\" primero", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The saved frequency is the plan's own, in the same precedence as the stored type.
            val mhz = disco?.frecuenciaMHz ?: parabolica?.frecuenciaMHz ?: biquad?.frecuenciaMHz
            db.antenaGuardadaDao().agregar(
                AntenaGuardada(
                    fechaMillis = System.currentTimeMillis(),
                    tipo = when {
                        disco != null -> "DISCO"
                        parabolica != null -> "PARABOLICA"
                        else -> "BIQUAD"
                    },
                    frecuenciaMHz = mhz,
                    ladoRomboMm = biquad?.ladoRomboMm,
                    diametroM = parabolica?.diametroM,
                    gananciaDbiEstimada = parabolica?.gananciaDbi,
                    discosCm = disco?.discosCm?.joinToString(","),
                    espaciadoCm = disco?.espaciadoCm,
                    cantidadDiscos = disco?.cantidadDiscos,
                    largoEjeCm = disco?.largoEjeCm
                )
            )
            Toast.makeText(this@ConstructorActivity, "Antena guardada", Toast.LENGTH_SHORT).show()
        }
    }

    // Filas del plano calculado, usadas por la tarjeta para compartir y por el manual
    // en PDF; null si todavia no se calculo nada.
    private fun filasParaCompartir(): List<Pair<String, String>>? {
        // Locals allow smart casts; the first non-null plan in the order disc, biquad, parabola
        // decides which rows are built.
        val disco = ultimoDisco
        val biquad = ultimoBiquad
        val parabolica = ultimaParabolica
        val sonda = ultimaSondaFoco
        if (disco != null) {
            return listOf(
                "Tipo" to "Antena de disco apilado (pasiva) - ${if (modoDiscoExacto) "sinton\u00eda exacta" else "banda ancha"}",
                "Frecuencia" to "${disco.frecuenciaMHz.toInt()} MHz",
                "Cantidad de discos" to "${disco.cantidadDiscos}",
                "Discos" to disco.discosCm.joinToString(" \u00b7 ") { "${"%.1f".format(it).removeSuffix(".0")}cm" },
                "Espaciado entre discos" to "${"%.1f".format(disco.espaciadoCm)} cm",
                "Largo del eje" to "${"%.0f".format(disco.largoEjeCm)} cm",
                "Orientaci\u00f3n" to "Vertical (parada)"
            )
        } else if (biquad != null) {
            return listOf(
                "Tipo" to "Antena biquad (pasiva)",
                "Frecuencia" to "${biquad.frecuenciaMHz.toInt()} MHz",
                "Lado del rombo" to "${"%.1f".format(biquad.ladoRomboMm)} mm",
                "Reflector" to "${"%.0f".format(biquad.anchoReflectorMm)} \u00d7 ${"%.0f".format(biquad.altoReflectorMm)} mm",
                "Orientaci\u00f3n" to "Vertical (parada)"
            )
        }
        if (parabolica != null) {
            // listOfNotNull drops the two probe rows when no probe is stored; calcular sets the
            // probe together with the parabola, so they normally appear.
            return listOfNotNull(
                "Tipo" to "Reflector parab\u00f3lico (pasivo)",
                "Frecuencia" to "${parabolica.frecuenciaMHz.toInt()} MHz",
                "Di\u00e1metro del plato" to "${"%.0f".format(parabolica.diametroM * 100)} cm",
                "Ganancia estimada" to "${"%.1f".format(parabolica.gananciaDbi)} dBi",
                sonda?.let { "Largo de la sonda" to "${"%.0f".format(it.largoMonopoloMm)} mm" },
                sonda?.let { "Distancia al foco (aprox.)" to "${"%.0f".format(it.distanciaFocoAproxCm)} cm" }
            )
        }
        // Null means Calcular has not produced a plan, which compartir turns into a toast and
        // descargarManual rules out beforehand.
        return null
    }

    private fun compartir() {
        val filas = filasParaCompartir()
        if (filas == null) {
            Toast.makeText(this, "Toca \"Calcular\" primero", Toast.LENGTH_SHORT).show()
            return
        }
        // The card is rendered to a file first, and that file is then handed to the share step.
        val archivo = TarjetaCompartirUtil.generarTarjeta(this, "Plano de antena casera", filas)
        TarjetaCompartirUtil.compartir(this, archivo)
    }

    // Genera el manual en PDF del plano calculado y lo guarda en Descargas; si no se
    // puede guardar, lo abre para compartir.
    private fun descargarManual() {
        // Builds the manual from the current plan (title, subtitle, table rows, a diagram-drawing
        // callback and text sections partly copied from the screen), then saves it to Downloads or
        // falls back to sharing.
        val disco = ultimoDisco
        val biquad = ultimoBiquad
        val parabolica = ultimaParabolica
        if (disco == null && biquad == null && parabolica == null) {
            Toast.makeText(this, "Toca \"Calcular\" primero", Toast.LENGTH_SHORT).show()
            return
        }

        // Declared without values so that every branch of the when below must assign all four,
        // which the compiler checks.
        val titulo: String
        val subtitulo: String
        val filas: List<Pair<String, String>>
        val dibujarDiagrama: (android.graphics.Canvas, android.graphics.RectF) -> Unit

        when {
            disco != null -> {
                titulo = "Antena de disco apilado"
                subtitulo = "Antena PASIVA (sin electr\u00f3nica ni bater\u00eda), variante ${if (modoDiscoExacto) "de sinton\u00eda exacta" else "de banda ancha"}, calculada para ${disco.frecuenciaMHz.toInt()} MHz con ${disco.cantidadDiscos} discos."
                // filasParaCompartir returns rows whenever a plan exists, and the early return
                // above guarantees one, so the non-null assertion holds.
                filas = filasParaCompartir()!!
                // The lambda captures the local plan values and is invoked later by ManualPdfUtil
                // with the canvas and the target rectangle.
                dibujarDiagrama = { canvas, area -> DiagramaTecnicoPdf.dibujarDisco(canvas, area, disco.discosCm, disco.espaciadoCm, disco.largoEjeCm) }
            }
            biquad != null -> {
                titulo = "Antena biquad"
                subtitulo = "Antena PASIVA (sin electr\u00f3nica ni bater\u00eda), calculada para ${biquad.frecuenciaMHz.toInt()} MHz."
                filas = filasParaCompartir()!!
                dibujarDiagrama = { canvas, area -> DiagramaTecnicoPdf.dibujarBiquad(canvas, area, biquad.ladoRomboMm, biquad.anchoReflectorMm, biquad.altoReflectorMm) }
            }
            else -> {
                titulo = "Reflector parab\u00f3lico"
                // Reaching else means disco and biquad are null, and the early return guarantees
                // parabolica is not, so the assertion holds.
                subtitulo = "Antena PASIVA (sin electr\u00f3nica ni bater\u00eda), calculada para ${parabolica!!.frecuenciaMHz.toInt()} MHz."
                // Uses the stored probe, or recomputes it from the parabola's own frequency and
                // diameter in metres; the diagram wants centimetres, hence the multiply by 100.
                val sonda = ultimaSondaFoco ?: MotorAntena.calcularSondaFoco(parabolica.frecuenciaMHz, parabolica.diametroM)
                filas = filasParaCompartir()!!
                dibujarDiagrama = { canvas, area -> DiagramaTecnicoPdf.dibujarParabolica(canvas, area, parabolica.diametroM * 100, parabolica.gananciaDbi, sonda.largoMonopoloMm) }
            }
        }

        // Explanation and steps are taken from the visible text views, so they reflect the current
        // type, variant and latest calculation.
        val explicacion = binding.txtExplicacionTipo.text.toString()
        // Each alternative material becomes one bullet line holding its name and description.
        val materiales = materialesActuales().joinToString("\n") { "\u2022 ${it.nombre}: ${it.descripcion}" }
        val pasos = binding.txtGuia.text.toString()
        val secciones = mutableListOf(
            ManualPdfUtil.Seccion("Qu\u00e9 es y c\u00f3mo se usa", explicacion),
            ManualPdfUtil.Seccion("Materiales", materiales),
            ManualPdfUtil.Seccion("Pasos de armado", pasos),
            ManualPdfUtil.Seccion("Ubicaci\u00f3n e instalaci\u00f3n",
                "M\u00f3ntala en el punto m\u00e1s alto y despejado posible (m\u00e1stil, poste o techo), lejos de \u00e1rboles, paredes y otros metales cerca. Apunta hacia la radiobase m\u00e1s cercana - usa el Mapa de radiobases de esta misma app para ubicarla. Ajusta la posici\u00f3n mirando el Monitor de se\u00f1al en vivo hasta encontrar el mejor punto, y fija bien todo: un movimiento peque\u00f1o puede cambiar la se\u00f1al.")
        )
        val resultadoCable = binding.txtResultadoCable.text.toString()
        // The cable section is added only when the cable result view holds text, which happens
        // after a successful calcularPerdidaCable.
        if (resultadoCable.isNotBlank()) {
            secciones += ManualPdfUtil.Seccion("P\u00e9rdida de se\u00f1al por el cable (tu c\u00e1lculo)", resultadoCable)
        }

        val pdf = ManualPdfUtil.generarManual(this, titulo, subtitulo, filas, secciones, dibujarDiagrama)
        // Spaces in the title become underscores, so "Antena biquad" gives
        // Manual_Antena_biquad.pdf.
        val nombre = "Manual_${titulo.replace(" ", "_")}.pdf"
        // Only before Android Q does writing to Downloads need the runtime WRITE_EXTERNAL_STORAGE
        // grant; then the file and name are parked and the launcher callback finishes the save
        // once the user answers.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            archivoPendienteDescarga = pdf to nombre
            pedirPermisoDescarga.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            guardarEnDescargasYAvisar(pdf, nombre)
        }
    }

    private fun guardarEnDescargasYAvisar(archivo: java.io.File, nombreSugerido: String) {
        // guardarEnDescargas reports success as a boolean; on failure the same PDF goes to the
        // share sheet, so the user still receives the file either way.
        val ok = DescargaUtil.guardarEnDescargas(this, archivo, nombreSugerido, "application/pdf")
        if (ok) {
            Toast.makeText(this, "Guardado en Descargas: $nombreSugerido", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "No se pudo guardar en Descargas - se abre para compartir", Toast.LENGTH_LONG).show()
            ManualPdfUtil.compartir(this, archivo)
        }
    }
}
