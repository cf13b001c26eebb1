package com.zenlarix.antenacuba.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

import com.zenlarix.antenacuba.R

import kotlin.ranges.coerceIn

class SonidoBrujula(context: Context) {
    private val pool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    private val idTic = pool.load(context, R.raw.brujula_tic, 1)
    private val idAlineado = pool.load(context, R.raw.brujula_alineado, 1)

    private var ultimoTicMillis = 0L
    private var estabaAlineado = false

    var activo = true

    /**
     * Recibe el ángulo que falta corregir y si ya está dentro de la tolerancia. Cuanto más
     * grande el ángulo, más espaciados los tics; al alinearse suena una sola vez el sonido
     * de alineado.
     */
    fun actualizar(anguloFaltanteGrados: Double, alineado: Boolean) {
        if (!activo) return
        if (alineado) {
            // Plays only when alignment begins; clearing the flag below re-arms it after leaving
            // the tolerance.
            if (!estabaAlineado) pool.play(idAlineado, 1f, 1f, 1, 0, 1f)
            estabaAlineado = true
            return
        }
        estabaAlineado = false
        // Más allá de 90° no suenan tics.
        if (anguloFaltanteGrados > 90.0) return

        val ahora = System.currentTimeMillis()
        val intervalo = intervaloParaAngulo(anguloFaltanteGrados)
        // The gap comes from the current angle, so closing in shortens it at once. Because
        // ultimoTicMillis starts at 0, the first tic plays immediately.
        if (ahora - ultimoTicMillis < intervalo) return
        ultimoTicMillis = ahora
        pool.play(idTic, 0.8f, 0.8f, 0, 0, 1f)
    }

    // Mapea 0° -> ~120 ms (tics muy juntos, casi alineado) a 90° -> ~700 ms (lejos)
    private fun intervaloParaAngulo(grados: Double): Long {
        val fraccion = (grados / 90.0).coerceIn(0.0, 1.0)
        // For example, 45° gives 120 + 0.5 × 580 = 410 ms, and negative angles clamp to 120 ms.
        return (120 + fraccion * 580).toLong()
    }

    fun liberar() {
        pool.release()
    }
}
