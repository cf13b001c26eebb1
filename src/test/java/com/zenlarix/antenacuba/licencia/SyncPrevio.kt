package com.zenlarix.antenacuba.licencia

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Deja en la caché de LicenciaManager (las mismas claves que escribe guardarEnCache) un estado
 * como el de una sincronización anterior: el servidor de stubs/ siempre se niega, así que es la
 * única manera de tener un estado sincronizado.
 */
fun sembrarSyncPrevio(
    status: String,
    dias: Int,
    precio: Float = 0f,
    tarjeta: String = "",
    titular: String = "",
    telefono: String = "",
    version: Int = 0,
    url: String = "",
) {
    RuntimeEnvironment.getApplication().getSharedPreferences("licencia_prefs", Context.MODE_PRIVATE).edit()
        .putString("ultimo_status", status)
        .putInt("ultimos_dias_restantes", dias)
        .putFloat("ultimo_precio", precio)
        .putString("ultima_tarjeta", tarjeta)
        .putString("ultimo_titular", titular)
        .putString("ultimo_telefono", telefono)
        .putInt("ultima_version_disponible", version)
        .putString("ultima_url_descarga", url)
        .putBoolean("hubo_sync_exitoso", true)
        .commit()
}

/** Fecha de instalación de la app; Robolectric deja 0, o sea la prueba de 3 días ya vencida. */
fun instaladaHace(millis: Long) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
        System.currentTimeMillis() - millis
}
