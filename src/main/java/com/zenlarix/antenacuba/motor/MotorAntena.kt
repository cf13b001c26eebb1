package com.zenlarix.antenacuba.motor

import kotlin.math.PI
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sqrt

object MotorAntena {

    /**
     * Bandas de telefonía móvil más comunes, listadas en MHz.
     */
    val BANDAS_CONOCIDAS_MHZ = listOf(700.0, 900.0, 1800.0, 2100.0)

    private const val VELOCIDAD_LUZ_M_S = 2.99792458e8

    /**
     * Plano para una antena "biquad": cada lado del rombo mide 1/4 de la
     * longitud de onda (λ) en el espacio libre, y el reflector mide λ de ancho
     * y 1.5λ de alto. Todo se devuelve en milímetros.
     */
    data class PlanoBiquad(
        val frecuenciaMHz: Double,
        val ladoRomboMm: Double,
        val anchoReflectorMm: Double,
        val altoReflectorMm: Double,
    )

    /**
     * Plano de una antena de discos apilados sobre un eje: cantidad de discos,
     * sus diámetros en cm, el espaciado entre discos y el largo total del eje.
     */
    data class PlanoDisco(
        val frecuenciaMHz: Double,
        val cantidadDiscos: Int,
        val discosCm: List<Double>,
        val espaciadoCm: Double,
        val largoEjeCm: Double,
    )

    private val FACTORES_DISCO_REFERENCIA = listOf(7.0, 8.5, 9.5, 10.0, 11.0)
    private const val ESPACIADO_REFERENCIA_CM = 4.5
    private const val MARGEN_EJE_SUPERIOR_CM = 4.0
    private const val MARGEN_EJE_INFERIOR_CM = 10.0
    const val DISCOS_MINIMO = 3
    const val DISCOS_MAXIMO = 7
    const val DISCOS_POR_DEFECTO = 5

    // Fórmula simplificada: diámetro ~0.525λ, separación ~0.1λ.
    // Se conserva como cálculo alternativo.
    private const val FACTOR_DIAMETRO_EXACTO = 0.525
    private const val FACTOR_ESPACIADO_EXACTO = 0.1

    /**
     * Atenuación de cables coaxiales comunes. Cada punto es
     * (frecuencia MHz, dB de atenuación por cada 100 pies).
     * Sirven para estimar cuánta señal se pierde en el cable
     * mismo - independiente de la ganancia propia de la antena.
     */
    data class PuntoAtenuacion(val frecuenciaMHz: Double, val db100pies: Double)

    data class TipoCable(
        val id: String,
        val nombre: String,
        val descripcion: String,
        val puntos: List<PuntoAtenuacion>,
    )

    /**
     * Each cable's points must stay sorted by ascending frequency, because the attenuation lookup
     * depends on that order.
     */
    val TIPOS_CABLE = listOf(
        TipoCable(
            id = "rg58",
            nombre = "RG-58 (delgado)",
            descripcion = "El más fino y barato, pero el que más señal pierde - úsalo solo en tramos cortos.",
            puntos = listOf(
                PuntoAtenuacion(30.0, 2.5),
                PuntoAtenuacion(50.0, 3.1),
                PuntoAtenuacion(150.0, 6.2),
                PuntoAtenuacion(220.0, 7.4),
                PuntoAtenuacion(450.0, 10.6),
                PuntoAtenuacion(900.0, 16.5),
                PuntoAtenuacion(1200.0, 21.1),
                PuntoAtenuacion(2400.0, 32.2),
            ),
        ),
        TipoCable(
            id = "rg6",
            nombre = "RG-6 (el de antena/cable TV)",
            descripcion = "El más fácil de conseguir en Cuba (sobra de instalaciones de antena parabólica/cable) - buen equilibrio entre precio y pérdida.",
            puntos = listOf(
                PuntoAtenuacion(200.0, 2.8),
                PuntoAtenuacion(400.0, 4.3),
                PuntoAtenuacion(700.0, 5.6),
                PuntoAtenuacion(900.0, 6.0),
                PuntoAtenuacion(1000.0, 6.1),
            ),
        ),
        TipoCable(
            id = "rg213",
            nombre = "RG-213 (grueso, radioaficionado)",
            descripcion = "Mucho más grueso y rígido, pero pierde bastante menos que el RG-58/RG-6 - mejor para tramos largos si lo consigues.",
            puntos = listOf(
                PuntoAtenuacion(30.0, 1.2),
                PuntoAtenuacion(50.0, 1.6),
                PuntoAtenuacion(150.0, 2.8),
                PuntoAtenuacion(220.0, 3.5),
                PuntoAtenuacion(450.0, 5.2),
                PuntoAtenuacion(900.0, 8.0),
                PuntoAtenuacion(1200.0, 10.1),
                PuntoAtenuacion(2400.0, 15.2),
            ),
        ),
        TipoCable(
            id = "lmr400",
            nombre = "LMR-400 (profesional)",
            descripcion = "El que menos pierde de los cuatro, de lejos - el que usan las instalaciones profesionales. Más caro y difícil de conseguir.",
            puntos = listOf(
                PuntoAtenuacion(30.0, 0.7),
                PuntoAtenuacion(50.0, 0.9),
                PuntoAtenuacion(150.0, 1.5),
                PuntoAtenuacion(220.0, 1.8),
                PuntoAtenuacion(450.0, 2.7),
                PuntoAtenuacion(900.0, 3.9),
                PuntoAtenuacion(1200.0, 4.8),
                PuntoAtenuacion(2400.0, 6.8),
            ),
        ),
    )

    fun calcularBiquad(frecuenciaMHz: Double): PlanoBiquad {
        // MHz times 1e6 gives Hz. A frequency of zero makes the wavelength infinite, and every
        // length in the plan follows it.
        val longitudOndaM = VELOCIDAD_LUZ_M_S / (frecuenciaMHz * 1e6)
        val longitudOndaMm = longitudOndaM * 1000.0
        // At 2100 MHz, λ ≈ 142.8 mm, so the side is about 35.7 mm and the reflector about 142.8 x
        // 214.1 mm.
        return PlanoBiquad(
            frecuenciaMHz = frecuenciaMHz,
            ladoRomboMm = longitudOndaMm / 4.0,
            anchoReflectorMm = longitudOndaMm,
            altoReflectorMm = longitudOndaMm * 1.5,
        )
    }

    /**
     * Frecuencia a la que están calibrados los factores de referencia de los
     * discos; el plano se escala según la longitud de onda respecto a ella.
     */
    private const val FRECUENCIA_CALIBRACION_MHZ = 850.0

    /**
     * Maps t in [0, 1] onto the reference table by linear interpolation between neighbouring
     * entries. For example, t = 0.5 gives position 2.0 and returns 9.5, and t = 1/6 gives position
     * 0.667 and returns 7.0 + 0.667 * 1.5 = 8.0.
     */
    private fun interpolarReferencia(t: Double): Double {
        val ultimo = FACTORES_DISCO_REFERENCIA.size - 1
        val posicion = t * ultimo
        val indiceBase = posicion.toInt().coerceIn(0, ultimo)
        // At t = 1 both indices are the last entry, so the fraction is 0 and the result is exactly
        // 11.0 with no read past the end of the list.
        val indiceSiguiente = (indiceBase + 1).coerceAtMost(ultimo)
        val fraccion = posicion - indiceBase
        return FACTORES_DISCO_REFERENCIA[indiceBase] +
            fraccion * (FACTORES_DISCO_REFERENCIA[indiceSiguiente] - FACTORES_DISCO_REFERENCIA[indiceBase])
    }

    fun calcularDiscoApilado(
        frecuenciaMHz: Double,
        cantidadDiscos: Int = DISCOS_POR_DEFECTO,
    ): PlanoDisco {
        // Counts outside 3..7 are clamped silently, and the returned plan reports the clamped
        // count.
        val cantidad = cantidadDiscos.coerceIn(DISCOS_MINIMO, DISCOS_MAXIMO)
        val longitudOndaCm = (VELOCIDAD_LUZ_M_S / (frecuenciaMHz * 1e6)) * 100.0
        // This equals 850 / frequency, so discs and spacing shrink as frequency rises. At 1700 MHz
        // the factor is 0.5 and the 11.0 cm disc becomes 5.5 cm.
        val factorEscala = longitudOndaCm / (VELOCIDAD_LUZ_M_S / (FRECUENCIA_CALIBRACION_MHZ * 1e6) * 100.0)

        val discosCm = (0 until cantidad).map { i ->
            val t = if (cantidad == 1) 0.0 else i.toDouble() / (cantidad - 1)
            interpolarReferencia(t) * factorEscala
        }
        val espaciado = ESPACIADO_REFERENCIA_CM * factorEscala
        // Only the spacing scales with frequency; the 4 cm and 10 cm axis margins stay fixed. With
        // 5 discs at 850 MHz the axis is 4 + 4 * 4.5 + 10 = 32 cm.
        return PlanoDisco(
            frecuenciaMHz = frecuenciaMHz,
            cantidadDiscos = cantidad,
            discosCm = discosCm,
            espaciadoCm = espaciado,
            largoEjeCm = MARGEN_EJE_SUPERIOR_CM + (cantidad - 1) * espaciado + MARGEN_EJE_INFERIOR_CM,
        )
    }

    fun calcularDiscoApiladoExacto(
        frecuenciaMHz: Double,
        cantidadDiscos: Int = DISCOS_POR_DEFECTO,
    ): PlanoDisco {
        val cantidad = cantidadDiscos.coerceIn(DISCOS_MINIMO, DISCOS_MAXIMO)
        val longitudOndaCm = (VELOCIDAD_LUZ_M_S / (frecuenciaMHz * 1e6)) * 100.0
        val diametroCm = FACTOR_DIAMETRO_EXACTO * longitudOndaCm
        val espaciadoCm = FACTOR_ESPACIADO_EXACTO * longitudOndaCm
        // Every disc gets the same diameter. At 900 MHz, λ ≈ 33.31 cm gives discs of about 17.49
        // cm and a spacing of about 3.33 cm.
        return PlanoDisco(
            frecuenciaMHz = frecuenciaMHz,
            cantidadDiscos = cantidad,
            discosCm = List(cantidad) { diametroCm },
            espaciadoCm = espaciadoCm,
            largoEjeCm = MARGEN_EJE_SUPERIOR_CM + (cantidad - 1) * espaciadoCm + MARGEN_EJE_INFERIOR_CM,
        )
    }

    /**
     * Atenuación del cable [cable] a [frecuenciaMHz] por cada 100 pies, interpolada
     * entre los puntos conocidos - la atenuación real no es lineal en dB contra
     * la frecuencia, escala aproximadamente con la raíz cuadrada de la
     * frecuencia (efecto piel), así que se interpola contra sqrt(frecuencia).
     * Fuera del rango publicado se extrapola con la misma ley, y eso se marca
     * como dato dudoso.
     */
    private data class AtenuacionInterpolada(val db100pies: Double, val esExtrapolado: Boolean)

    /**
     * Needs a non-empty point list sorted by ascending frequency; first() throws on an empty list.
     */
    private fun atenuacionDb100pies(cable: TipoCable, frecuenciaMHz: Double): AtenuacionInterpolada {
        val puntos = cable.puntos
        val primero = puntos.first()
        val ultimo = puntos.last()

        /**
         * A frequency exactly on the first or last point returns that point's value unchanged and
         * is not flagged as extrapolated.
         */
        if (frecuenciaMHz <= primero.frecuenciaMHz) {
            val valor = primero.db100pies * sqrt(frecuenciaMHz / primero.frecuenciaMHz)
            return AtenuacionInterpolada(
                db100pies = valor,
                esExtrapolado = frecuenciaMHz < primero.frecuenciaMHz,
            )
        }
        if (frecuenciaMHz >= ultimo.frecuenciaMHz) {
            val valor = ultimo.db100pies * sqrt(frecuenciaMHz / ultimo.frecuenciaMHz)
            return AtenuacionInterpolada(
                db100pies = valor,
                esExtrapolado = frecuenciaMHz > ultimo.frecuenciaMHz,
            )
        }

        /**
         * Both ends were handled above, so the frequency lies strictly between two points, and
         * index + 1 always exists.
         */
        val indiceInferior = puntos.indexOfLast { it.frecuenciaMHz <= frecuenciaMHz }
        val inferior = puntos[indiceInferior]
        val superior = puntos[indiceInferior + 1]
        val raizInferior = sqrt(inferior.frecuenciaMHz)
        val raizSuperior = sqrt(superior.frecuenciaMHz)
        /**
         * Interpolation runs on sqrt(frequency). For RG-6 at 800 MHz, t = (28.28 - 26.46) / (30.00
         * - 26.46) ≈ 0.516, giving 5.6 + 0.516 * 0.4 ≈ 5.81 dB/100 ft.
         */
        val t = (sqrt(frecuenciaMHz) - raizInferior) / (raizSuperior - raizInferior)
        val valor = inferior.db100pies + t * (superior.db100pies - inferior.db100pies)
        return AtenuacionInterpolada(db100pies = valor, esExtrapolado = false)
    }

    data class ResultadoPerdidaCable(
        val perdidaDb: Double,
        val esExtrapolado: Boolean,
    )

    /**
     * Pérdida total en dB del cable [cable] de [largoM] metros a
     * [frecuenciaMHz], convirtiendo los metros del usuario a los pies en
     * que están publicados los datos.
     */
    fun calcularPerdidaCable(
        frecuenciaMHz: Double,
        largoM: Double,
        cable: TipoCable,
    ): ResultadoPerdidaCable {
        val atenuacion = atenuacionDb100pies(cable, frecuenciaMHz)
        /**
         * 3.28084 feet per metre. For example, 10 m of RG-58 at 900 MHz is 32.8 ft, and 16.5 *
         * 0.328 ≈ 5.41 dB.
         */
        val pies = largoM * 3.28084
        val perdida = atenuacion.db100pies * (pies / 100.0)
        return ResultadoPerdidaCable(perdidaDb = perdida, esExtrapolado = atenuacion.esExtrapolado)
    }

    /**
     * La base receptora que va por debajo de los discos: diámetro de la base,
     * altura del tubo, tamaño de la placa receptora y un rango de alturas de
     * prueba para ajustar a mano.
     */
    data class BaseReceptora(
        val diametroBaseCm: Double,
        val alturaTuboCm: Double,
        val placaReceptoraCm: Double,
        val alturasDePruebaCm: List<Double>,
    )

    private const val ALTURA_TUBO_CM = 17.5
    private const val PLACA_RECEPTORA_CM = 5.0
    private const val MARGEN_DIAMETRO_BASE_CM = 2.0

    fun calcularBaseReceptora(altoTelefonoCm: Double, anchoTelefonoCm: Double): BaseReceptora {
        // El diámetro de la base lo manda el ancho del teléfono, con un margen
        // para que no quede ajustado.
        val ancho = anchoTelefonoCm.coerceAtLeast(1.0)
        return BaseReceptora(
            diametroBaseCm = ancho + MARGEN_DIAMETRO_BASE_CM,
            alturaTuboCm = ALTURA_TUBO_CM,
            placaReceptoraCm = PLACA_RECEPTORA_CM,
            alturasDePruebaCm = listOf(0.0, 2.0, 4.0, 6.0),
        )
    }

    /**
     * Ganancia aproximada (dBi) de una parábola de [diametroM] metros a
     * [frecuenciaMHz], con la eficiencia de apertura [eficiencia].
     */
    data class ResultadoParabolica(
        val diametroM: Double,
        val frecuenciaMHz: Double,
        val gananciaDbi: Double,
    )

    fun calcularGananciaParabolica(
        diametroM: Double,
        frecuenciaMHz: Double,
        eficiencia: Double = 0.55,
    ): ResultadoParabolica {
        val longitudOndaM = VELOCIDAD_LUZ_M_S / (frecuenciaMHz * 1e6)
        /**
         * G = η(πD/λ)². A 1 m dish at 900 MHz with η = 0.55 gives 0.55 * 9.42² ≈ 48.9, about 16.9
         * dBi. An efficiency or diameter of zero or less gives -∞ or NaN.
         */
        val gananciaDbi = 10 * log10(eficiencia * (PI * diametroM / longitudOndaM).pow(2))
        return ResultadoParabolica(
            diametroM = diametroM,
            frecuenciaMHz = frecuenciaMHz,
            gananciaDbi = gananciaDbi,
        )
    }

    /**
     * Sonda de cuarto de onda para el foco de una parábola: largo del
     * monopolo en milímetros y distancia aproximada al foco (0.35 del
     * diámetro) en centímetros.
     */
    data class SondaFoco(
        val largoMonopoloMm: Double,
        val distanciaFocoAproxCm: Double,
    )

    fun calcularSondaFoco(frecuenciaMHz: Double, diametroM: Double): SondaFoco {
        /**
         * At 900 MHz the monopole is about 83.3 mm long, and a 1 m dish puts the focus near 35 cm.
         */
        val longitudOndaMm = VELOCIDAD_LUZ_M_S / (frecuenciaMHz * 1e6) * 1000.0
        return SondaFoco(
            largoMonopoloMm = longitudOndaMm / 4.0,
            distanciaFocoAproxCm = diametroM * 0.35 * 100.0,
        )
    }
}
