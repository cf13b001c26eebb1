package com.zenlarix.antenacuba.senal

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * Comprobaciones de estado de la red. Son puras (sin estado).
 *
 * No se miden megas ni se lee saldo: solo se comprueba si el Wi-Fi está encendido, si los datos
 * móviles están encendidos y si hay una red Wi-Fi validada.
 */
object EstadoRedUtil {

    /** ¿El Wi-Fi del dispositivo está encendido? Si no se puede saber, se asume que sí. */
    fun wifiActivo(context: Context): Boolean =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
            ?.let { runCatching { it.isWifiEnabled }.getOrDefault(true) } ?: true

    /**
     * ¿La "Conexión de datos" móvil está encendida? Devuelve null si no hay servicio de telefonía
     * o no se puede leer. Es el interruptor general de datos móviles del teléfono; aquí solo se lee.
     */
    fun datosMovilesActivos(context: Context): Boolean? =
        (context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.let { runCatching { it.isDataEnabled }.getOrNull() }

    /**
     * ¿La red activa es Wi-Fi con Internet validado? null si no aplica (no hay red activa o la red
     * activa no es Wi-Fi).
     */
    fun redWifiValidada(context: Context): Boolean? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val red = cm.activeNetwork ?: return null
        val caps = cm.getNetworkCapabilities(red) ?: return null
        // Any non-Wi-Fi active network returns null, so false always means Wi-Fi without validated
        // Internet.
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return null
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Abre el panel de sistema de conectividad a Internet (Android 10+) o, si no se puede, los
     * Ajustes de red inalámbrica. El usuario decide qué encender.
     */
    fun abrirPanelConectividad(context: Context) {
        try {
            // Settings.Panel exists only from API 29; older versions go straight to the wireless
            // settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.startActivity(
                    Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                // The fallback is skipped only when the panel actually started.
                return
            }
        } catch (_: Exception) { /* el panel puede no existir; caemos a los ajustes */ }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: Exception) { /* sin ajustes abribles: no hay nada que mostrar */ }
    }
}
