/*
 * Suspending shortcut that asks LicenciaManager for the effective licence state of this activity.
 */
package com.zenlarix.antenacuba.ui

import com.zenlarix.antenacuba.licencia.EstadoLicencia
import com.zenlarix.antenacuba.licencia.LicenciaManager

suspend fun estadoLicenciaActual(activity: MonitorSenalActivity): EstadoLicencia {
    return LicenciaManager.estadoEfectivo(activity)
}
