package com.zenlarix.antenacuba.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.AttributeSet
import android.view.View

/**
 * Vista de br\u00fajula: dibuja su propio dial y una flecha que indica hacia
 * qu\u00e9 lado est\u00e1 el objetivo (la radiobase elegida).
 *
 * Por orden de preferencia intenta usar el sensor de rotaci\u00f3n del sistema. Si el celular
 * no lo tiene, cae autom\u00e1ticamente a br\u00fajula calculada con el aceler\u00f3metro y el
 * magnet\u00f3metro cl\u00e1sicos.
 *
 * Tambi\u00e9n calcula, en cada lectura nueva, qu\u00e9 tan bien est\u00e1 apuntando la persona
 * hacia la radiobase objetivo (ver [calcularRelativoYAlineado]), y se lo reporta a quien
 * la usa por dos v\u00edas a la vez: un callback con la desviaci\u00f3n en grados y si ya est\u00e1
 * alineado, y un cambio de color de la flecha (y del aro en la vista compacta) cuando se
 * cumple \"alineado\", que no depende de saber leer el n\u00famero.
 */
class BrujulaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), SensorEventListener {

    /**
     * `as?` yields null instead of throwing when the service is unavailable; activar() then
     * reports a missing sensor and never registers.
     */
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

    private var sensorRotacion: Sensor? = null
    private var sensorAcelerometro: Sensor? = null
    private var sensorMagnetometro: Sensor? = null

    private val matrizRotacion = FloatArray(9)
    private val orientacion = FloatArray(3)
    private val lecturaAcelerometro = FloatArray(3)
    private val lecturaMagnetometro = FloatArray(3)
    private var hayAcelerometro = false
    private var hayMagnetometro = false

    /** Rumbo objetivo hacia la radiobase a seguir (0 = Norte). Null si todav\u00eda no hay objetivo claro. */
    private var rumboObjetivoGrados: Double? = null

    /** Nombre corto de la radiobase objetivo, para el texto que anuncia lo que muestra la flecha. */
    private var etiquetaObjetivo: String = ""

    /** \u00c1ngulo del dial que est\u00e1 suavizado (azimut filtrado), para que un leve temblor
     *  de mano no haga que la flecha parezca moverse aleatoriamente. */
    private var azimutSuavizadoGrados = 0f
    /**
     * False until the first azimuth arrives. The first reading is taken as is instead of being
     * blended with the initial 0. onDraw shows only the waiting text until then.
     */
    private var hayLecturaAzimut = false

    private val paintDial = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2A5750"); style = Paint.Style.STROKE; strokeWidth = 3f
    }
    private val paintTick = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#9FC4BE"); strokeWidth = 2f
    }
    private val paintCardinal = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#EAF6F4"); textSize = 30f
        textAlign = Paint.Align.CENTER; isFakeBoldText = true
    }
    private val paintCardinalN = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF6B6B"); textSize = 32f
        textAlign = Paint.Align.CENTER; isFakeBoldText = true
    }
    private val paintFlecha = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFD600"); style = Paint.Style.FILL
    }
    private val paintFlechaAlineada = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4CD964"); style = Paint.Style.FILL
    }
    private val paintCentro = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#00BCD4"); style = Paint.Style.FILL
    }
    private val paintTexto = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#EAF6F4"); textSize = 26f; textAlign = Paint.Align.CENTER
    }
    private val paintTextoAlineado = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4CD964"); textSize = 26f; textAlign = Paint.Align.CENTER
        isFakeBoldText = true
    }

    private val paintAroCompactoAlineado = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#4CD964"); style = Paint.Style.STROKE; strokeWidth = 4f
    }
    private val paintAroCompactoPendiente = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FFD600"); style = Paint.Style.STROKE; strokeWidth = 4f
    }

    /** Vista reducida (sin textos y solo con la marca N). Se ven el dial, las marcas cada
     *  90\u00b0, la flecha hacia el objetivo y el aro de color seg\u00fan la alineaci\u00f3n. */
    var compacta: Boolean = false

    /** Se llama cada vez que se lee una posici\u00f3n nueva del sensor y hay un objetivo
     *  asignado, con la desviaci\u00f3n en grados (0 a 180) y si ya est\u00e1 alineado. */
    var alActualizarPuntaje: ((Double, Boolean) -> Unit)? = null

    /** Se llama si el celular no tiene NING\u00daN sensor usable para orientarse. */
    var alFaltarSensor: (() -> Unit)? = null

    /**
     * Aligned means within 8° on either side of straight ahead: relativo in 0..8 or 352..360.
     */
    private val TOLERANCIA_ALINEADO_GRADOS = 8.0

    /**
     * Registers the rotation vector sensor alone if it exists, otherwise the accelerometer and
     * magnetometer pair. alFaltarSensor fires only when neither path is possible, so assign it
     * before calling this.
     */
    fun activar() {
        val manager = sensorManager
        if (manager == null) {
            alFaltarSensor?.invoke()
            return
        }
        sensorRotacion = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (sensorRotacion != null) {
            manager.registerListener(this, sensorRotacion, SensorManager.SENSOR_DELAY_UI)
            return
        }
        sensorAcelerometro = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorMagnetometro = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        if (sensorAcelerometro != null && sensorMagnetometro != null) {
            manager.registerListener(this, sensorAcelerometro, SensorManager.SENSOR_DELAY_UI)
            manager.registerListener(this, sensorMagnetometro, SensorManager.SENSOR_DELAY_UI)
        } else {
            alFaltarSensor?.invoke()
        }
    }

    fun desactivar() {
        sensorManager?.unregisterListener(this)
        // Resetting makes the next activation start from a fresh reading rather than smoothing
        // toward a stale heading.
        hayLecturaAzimut = false
    }

    fun apuntarHacia(rumboGrados: Double, etiqueta: String) {
        rumboObjetivoGrados = rumboGrados
        etiquetaObjetivo = etiqueta
        invalidate()
    }

    fun limpiar() {
        rumboObjetivoGrados = null
        invalidate()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val azimutCrudo: Float = when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                SensorManager.getRotationMatrixFromVector(matrizRotacion, event.values)
                SensorManager.getOrientation(matrizRotacion, orientacion)
                Math.toDegrees(orientacion[0].toDouble()).toFloat()
            }
            Sensor.TYPE_ACCELEROMETER -> {
                // The classic path needs both vectors. Until each has arrived at least once, the
                // event is stored and no heading is produced.
                System.arraycopy(event.values, 0, lecturaAcelerometro, 0, event.values.size)
                hayAcelerometro = true
                if (!hayMagnetometro) return
                // A false result from getRotationMatrix drops the event without touching the
                // heading.
                azimutDesdeClasico() ?: return
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, lecturaMagnetometro, 0, event.values.size)
                hayMagnetometro = true
                if (!hayAcelerometro) return
                azimutDesdeClasico() ?: return
            }
            else -> return
        }

        // getOrientation gives azimuth in -180..180°; this maps it to 0..360, e.g. -90 becomes
        // 270.
        val crudo = ((azimutCrudo + 360) % 360)

        // Filtro de paso bajo sobre el \u00e1ngulo (con salto seguro al cruzar 0/360\u00b0),
        // para que la flecha no tiemble con cada microvibraci\u00f3n de la mano.
        azimutSuavizadoGrados = if (!hayLecturaAzimut) {
            hayLecturaAzimut = true
            crudo
        } else {
            // Each reading moves the dial 15% of the shortest gap, e.g. smoothed 350 and new 10
            // gives a 20° gap and 353.
            suavizarAngulo(azimutSuavizadoGrados, crudo, factor = 0.15f)
        }

        calcularRelativoYAlineado()?.let { (relativo, alineado) ->
            val absoluto = if (relativo <= 180.0) relativo else 360.0 - relativo
            alActualizarPuntaje?.invoke(absoluto, alineado)
        }
        invalidate()
    }

    /**
     * Cu\u00e1nto gira el dial hace falta hasta que el objetivo quede justo al frente (arriba de
     * la pantalla), y si ya est\u00e1 ah\u00ed. Es la misma funci\u00f3n que usa la flecha al dibujar,
     * as\u00ed que el puntaje y el color de la flecha nunca se contradicen entre s\u00ed.
     */
    private fun calcularRelativoYAlineado(): Pair<Double, Boolean>? {
        val rumbo = rumboObjetivoGrados ?: return null
        // Kotlin's % keeps the dividend's sign, hence the +360 and second %. Example: rumbo 30,
        // azimuth 350 gives -320, then 40.
        val relativo = ((rumbo - azimutSuavizadoGrados) % 360 + 360) % 360
        val alineado = relativo <= TOLERANCIA_ALINEADO_GRADOS ||
            relativo >= 360 - TOLERANCIA_ALINEADO_GRADOS
        return relativo to alineado
    }

    private fun azimutDesdeClasico(): Float? {
        // The inclination matrix is not needed, so null is passed for it.
        if (!SensorManager.getRotationMatrix(matrizRotacion, null, lecturaAcelerometro, lecturaMagnetometro)) {
            return null
        }
        SensorManager.getOrientation(matrizRotacion, orientacion)
        return Math.toDegrees(orientacion[0].toDouble()).toFloat()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // No hace falta reaccionar.
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val padding = if (compacta) 6f else 50f
        val radio = (minOf(width, height) / 2f) - padding
        // If the shorter side is no more than twice the padding there is no room for the dial, so
        // nothing is drawn.
        if (radio <= 0f) return

        if (!hayLecturaAzimut) {
            if (!compacta) {
                canvas.drawText("Leyendo la br\u00fajula del tel\u00e9fono\u2026", cx, cy, paintTexto)
            }
            return
        }

        // Dial: gira al rev\u00e9s del azimut para que los puntos cardinales queden fijos al
        // mundo real.
        canvas.drawCircle(cx, cy, radio, paintDial)
        val cardinales = if (compacta) listOf("N" to 0f) else listOf("N" to 0f, "E" to 90f, "S" to 180f, "O" to 270f)
        for ((etiqueta, gradosBase) in cardinales) {
            // With azimuth 90 (facing east), N lands at -90 (left) and E at 0 (top).
            val gradosPantalla = gradosBase - azimutSuavizadoGrados
            val angulo = Math.toRadians(gradosPantalla.toDouble())
            val r = radio.toDouble()
            // Screen y grows downward, so y uses -cos. 0° is the top and angles run clockwise.
            val px = cx + (r * kotlin.math.sin(angulo)).toFloat()
            val py = cy - (r * kotlin.math.cos(angulo)).toFloat()
            // drawText's y is the text baseline; the offset moves each letter down relative to its
            // point on the rim.
            canvas.drawText(etiqueta, px, py + 10f, if (etiqueta == "N") paintCardinalN else paintCardinal)
        }
        val saltos = if (compacta) (0 until 360 step 90) else (0 until 360 step 30)
        for (g in saltos) {
            val angulo = Math.toRadians((g - azimutSuavizadoGrados).toDouble())
            // Ticks run from 92% of the radius out to the rim.
            val r1 = radio * 0.92f
            val r2 = radio.toDouble()
            canvas.drawLine(
                cx + (r1 * kotlin.math.sin(angulo)).toFloat(),
                cy - (r1 * kotlin.math.cos(angulo)).toFloat(),
                cx + (r2 * kotlin.math.sin(angulo)).toFloat(),
                cy - (r2 * kotlin.math.cos(angulo)).toFloat(),
                paintTick
            )
        }
        // Punto central peque\u00f1o = tel\u00e9fono.
        canvas.drawCircle(cx, cy, if (compacta) 8f else 14f, paintCentro)

        val rumbo = rumboObjetivoGrados
        // Without a target the dial still turns but no arrow or alignment ring is drawn.
        if (rumbo == null) {
            if (!compacta) {
                canvas.drawText("Busca radiobases primero para ver hacia d\u00f3nde apuntar", cx, cy + radio + 50f, paintTexto)
            }
            return
        }

        // El rumbo absoluto del celular a la radiobase es `rumbo`; como el dial entero ya
        // gira al rev\u00e9s del azimut (ver m\u00e1s arriba), en la pantalla la flecha debe apuntar
        // directamente a `relativo` grados DESDE ARRIBA, sin tener que volver a restarle el
        // azimut otra vez (eso estar\u00eda re-restando el giro que ya qued\u00f3 impl\u00edcito en el dial).
        val (relativo, alineado) = calcularRelativoYAlineado() ?: return
        // relativo is measured clockwise from the top of the screen, the same frame as the dial.
        val anguloFlecha = Math.toRadians(relativo)
        dibujarFlecha(canvas, cx, cy, radio * 0.8f, anguloFlecha, if (alineado) paintFlechaAlineada else paintFlecha)
        if (compacta) {
            canvas.drawCircle(cx, cy, radio, if (alineado) paintAroCompactoAlineado else paintAroCompactoPendiente)
        } else {
            val estado = if (alineado) "\u2705 Apuntando bien - " else "Gira hasta alinear - "
            canvas.drawText(
                estado + etiquetaObjetivo,
                cx, cy + radio + 50f, if (alineado) paintTextoAlineado else paintTexto
            )
        }
    }

    /**
     * Closed four-point shape: tip at `largo` from the centre, two base corners at 16% of `largo`
     * on either side, and the centre itself between them.
     */
    private fun dibujarFlecha(canvas: Canvas, cx: Float, cy: Float, largo: Float, anguloRad: Double, paint: Paint) {
        val puntaX = cx + (largo * kotlin.math.sin(anguloRad)).toFloat()
        val puntaY = cy - (largo * kotlin.math.cos(anguloRad)).toFloat()
        val anguloA = anguloRad + 2.57610597594363
        val anguloB = anguloRad - 2.57610597594363
        val baseRadio = largo * 0.16f
        val aX = cx + (baseRadio * kotlin.math.sin(anguloA)).toFloat()
        val aY = cy - (baseRadio * kotlin.math.cos(anguloA)).toFloat()
        val bX = cx + (baseRadio * kotlin.math.sin(anguloB)).toFloat()
        val bY = cy - (baseRadio * kotlin.math.cos(anguloB)).toFloat()
        val ruta = Path().apply {
            moveTo(puntaX, puntaY); lineTo(aX, aY); lineTo(cx, cy); lineTo(bX, bY); close()
        }
        canvas.drawPath(ruta, paint)
    }

    /**
     * Promedia dos \u00e1ngulos tomando el camino corto alrededor de 0\u00b0/360\u00b0 (p. ej. de 357\u00b0 a
     * 4\u00b0, el recorrido suave es cruzando el norte, NO retrocediendo toda la vuelta). Sin esto,
     * el promedio ingenuo saltar\u00eda bruscamente cada vez que el azimut cruza el norte mientras
     * la persona sigue girando.
     */
    private fun suavizarAngulo(actual: Float, nuevo: Float, factor: Float): Float {
        var diff = nuevo - actual
        // Shortest way round: from 357 to 4 the raw diff -353 becomes +7, giving about 358.05 with
        // factor 0.15.
        if (diff > 180f) diff -= 360f
        if (diff < -180f) diff += 360f
        // Float % keeps the sign, so +360 keeps the result in 0..360: actual 1, new 350 gives 1 -
        // 1.65 = -0.65, which becomes 359.35.
        return (actual + diff * factor + 360f) % 360f
    }
}
