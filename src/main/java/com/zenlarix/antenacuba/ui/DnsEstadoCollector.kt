/*
 * Takes each (active, provider) pair from the DNS state flow and shows it on the activity's DNS
 * switch and status text. It writes the activity's binding directly, so it can only be collected
 * while that binding exists.
 */
package com.zenlarix.antenacuba.ui

import kotlinx.coroutines.flow.FlowCollector

internal class DnsEstadoCollector(private val activity: MonitorSenalActivity) : FlowCollector<Pair<Boolean, String?>> {
    /**
     * Sincroniza el switch con el estado recibido y muestra el texto de estado.
     */
    override suspend fun emit(value: Pair<Boolean, String?>) {
        val (activa, proveedor) = value
        // Sets the switch only when it differs, so a switch that already matches is left alone.
        if (activity.binding.dnsSwitch.isChecked != activa) activity.binding.dnsSwitch.isChecked = activa
        activity.binding.txtDnsEstado.text = if (activa && proveedor != null) {
            "Activo con $proveedor - fue el más rápido en tu red. Solo tus consultas DNS pasan por aquí, el resto de tu navegación sigue normal."
        } else if (activa) {
            "Activo - solo tus consultas DNS pasan por aquí, el resto de tu navegación sigue normal."
        } else {
            "Apagado - usando el DNS de tu operador."
        }
    }
}
