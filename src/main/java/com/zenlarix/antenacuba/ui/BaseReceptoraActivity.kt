/*
 * Turns the phone height and width typed in cm into suggested sizes for a receiving base, then
 * shows them as text and in a diagram. onCreate builds the 2D diagram view, puts it in its
 * container and wires the buttons, so calcular always finds the view already in place. Each tap on
 * the calculate button reads both fields again, asks MotorAntena.calcularBaseReceptora for the
 * sizes, and passes the same numbers to every diagram view that exists. The other button toggles
 * the diagram between its normal and cut-away views.
 */
package com.zenlarix.antenacuba.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.zenlarix.antenacuba.databinding.ActivityBaseReceptoraBinding
import com.zenlarix.antenacuba.motor.MotorAntena
import com.zenlarix.antenacuba.tema.TemaActivity

/**
 * Base receptora para el teléfono: calcula las medidas de la base a partir
 * del alto y ancho del teléfono, las dibuja en un diagrama y muestra la
 * guía de armado paso a paso.
 */
class BaseReceptoraActivity : TemaActivity() {

    /**
     * Set in onCreate before any listener can run, so calcular and the toggle handler can use it.
     */
    private lateinit var binding: ActivityBaseReceptoraBinding
    private var diagrama2D: DiagramaBaseView? = null
    private var diagrama3D: DiagramaBase3DView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseReceptoraBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }
        val vista2D = DiagramaBaseView(this)
        diagrama2D = vista2D
        binding.contenedorDiagramaBase.addView(vista2D)

        binding.txtGuiaBase.text = TEXTO_GUIA
        binding.btnCalcularBase.setOnClickListener { calcular() }
        if (diagrama2D != null) {
            binding.btnVerCorte.setOnClickListener {
                // alternarVista returns whether the diagram is now in the cut view, and the label
                // then offers the opposite view. A null diagram counts as not in the cut view.
                val enVistaCorte = diagrama2D?.alternarVista() ?: false
                binding.btnVerCorte.text = if (enVistaCorte) "\ud83d\udd04  Ver de frente y superior"
                    else "\ud83d\udd04  Ver de corte (por dentro)"
            }
        } else {
            binding.btnVerCorte.visibility = View.GONE
        }
    }

    private fun calcular() {
        val altoTelefono = binding.campoAltoTelefono.text.toString().toDoubleOrNull()
        val anchoTelefono = binding.campoAnchoTelefono.text.toString().toDoubleOrNull()
        // Empty or non-numeric text gives null, and zero or negative sizes are rejected too. For
        // example, an alto of "0" or "abc" only shows the toast, and the earlier result and
        // diagram stay as they were.
        if (altoTelefono == null || altoTelefono <= 0 || anchoTelefono == null || anchoTelefono <= 0) {
            Toast.makeText(this, "Escribe el alto y el ancho reales de tu teléfono en cm", Toast.LENGTH_LONG).show()
            return
        }
        val sugerencia = MotorAntena.calcularBaseReceptora(altoTelefono, anchoTelefono)
        // The placa value fills both sides of the size, so the plate is shown as a square. Test
        // heights are cut down by toInt, so 2.7 shows as "2cm".
        binding.txtResultadoBase.text =
            "Diámetro del tubo/base: %.1f cm\n".format(sugerencia.diametroBaseCm) +
            "Alto del tubo: %.0f cm\n".format(sugerencia.alturaTuboCm) +
            "Placa receptora: %.0f × %.0f cm\n\n".format(sugerencia.placaReceptoraCm, sugerencia.placaReceptoraCm) +
            "Alturas para probar dónde apoyar el teléfono: " +
            sugerencia.alturasDePruebaCm.joinToString(", ") { "${it.toInt()}cm" }
        // Mismos tamaños que usa el cálculo arriba, dibujados en cada vista disponible.
        diagrama2D?.mostrar(sugerencia.diametroBaseCm, sugerencia.alturaTuboCm, sugerencia.placaReceptoraCm, anchoTelefono, altoTelefono)
        diagrama3D?.mostrar(sugerencia.diametroBaseCm, sugerencia.alturaTuboCm, sugerencia.placaReceptoraCm, anchoTelefono, altoTelefono)
    }

    companion object {
        // Modo 3D apagado: el diagrama se muestra solo en 2D.
        private const val USAR_MOTOR_3D = false

        /**
         * Shown unchanged in txtGuiaBase. Steps 1 and 6 point to the sizes and heights that
         * calcular writes into the result text above.
         */
        private const val TEXTO_GUIA =
            "1. Consigue un tubo de PVC o una caja de madera/plástico con el diámetro y alto que salieron arriba - nunca metal.\n" +
            "2. Arma el elemento receptor: una placa o rejilla metálica chica (una tapa de lata aplanada o un pedazo de malla metálica sirve).\n" +
            "3. Pela la punta del cable coaxial que baja de la antena: separa el vivo (el hilo del centro) de la malla (el trenzado de metal de afuera).\n" +
            "4. Suelda el vivo del cable a la placa chica. Suelda la malla a una segunda pieza metálica, más grande, montada más abajo en la base - hace de tierra del conjunto.\n" +
            "5. Fija la placa receptora justo debajo de donde va a apoyarse el teléfono, separada de él solo por el plástico/madera de la base - nunca metal tocando el teléfono directo.\n" +
            "6. Cierra la base para que el teléfono quede firme y plano encima. Prueba primero apoyado directo (altura 0) mirando el Monitor de señal - si no mejora, alza el teléfono con algo NO metálico en las alturas que salieron arriba, hasta encontrar la mejor para tu equipo."
    }
}
