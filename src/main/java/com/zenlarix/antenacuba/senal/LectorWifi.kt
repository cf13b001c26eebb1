/*
 * Reports the state of the current Wi-Fi link. `leer` first checks that the active network uses
 * Wi-Fi and takes the public signal strength from its capabilities. It then gets a `WifiInfo` only
 * when fine location is granted and `LectorUbicacion.estaActivada` reports location on. Name,
 * band, speeds and standard are derived from that `WifiInfo`, and two flags tell the UI why those
 * fields may be null.
 */
package com.zenlarix.antenacuba.senal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Lee el RSSI y la velocidad del enlace Wi-Fi activo usando **solo la API pública de
 * Android** (`ConnectivityManager` + `NetworkCapabilities`), sin ningún comando shell
 * ni acceso privilegiado.
 */
object LectorWifi {
    /**
     * Fields are null whenever their source could not be read. `nivel` is the RSSI mapped to five
     * buckets (0 to 4).
     */
    data class InfoWifi(
        val rssiDbm: Int?,
        val nivel: Int?,
        val redValidada: Boolean,
        val ssid: String?,
        val banda: String?,
        val velocidadBajadaMbps: Int?,
        val velocidadSubidaMbps: Int?,
        val estandar: String?,
        /** Falta el permiso de ubicación: el nombre de red queda oculto. */
        val faltaPermisoUbicacion: Boolean,
        /** El permiso existe pero la ubicación del sistema está apagada. */
        val ubicacionApagada: Boolean,
    )

    /**
     * Checks only the fine location grant, not whether system location is switched on; `leer`
     * checks that separately.
     */
    fun tienePermisos(context: Context): Boolean =
        ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Returns null when there is no connectivity service, no active network or no capabilities. It
     * also returns null when the active network is not Wi-Fi, so Wi-Fi joined while mobile data is
     * the default network yields null.
     */
    fun leer(context: Context): InfoWifi? {
        val connectivity =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        val activa = connectivity.activeNetwork ?: return null
        val caps = connectivity.getNetworkCapabilities(activa) ?: return null
        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return null

        val confiable = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // `signalStrength` exists from Android 10 on. The UNSPECIFIED sentinel becomes null so the
        // link RSSI can take its place.
        val rssiPublico = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            caps.signalStrength
                .takeIf { it != NetworkCapabilities.SIGNAL_STRENGTH_UNSPECIFIED }
        } else {
            null
        }
        // El WifiInfo solo se consulta con permiso y con la ubicación encendida.
        val conPermiso = tienePermisos(context)
        val ubicacionOk = conPermiso && LectorUbicacion.estaActivada(context)
        val wifiInfo = if (ubicacionOk) obtenerWifiInfo(context, caps) else null
        val ssidCrudo = wifiInfo?.ssid
        // A `WifiInfo` with UNKNOWN_SSID is treated as redacted, so every field derived from it
        // stays null. This check also lets `wifiInfo` be used as non-null below.
        val hayDatosAdicionales = wifiInfo != null && ssidCrudo != WifiManager.UNKNOWN_SSID
        val rssiEnlace = if (hayDatosAdicionales) wifiInfo.rssi else null

        // The public RSSI wins over the link RSSI. On Android 9 only the link value can fill
        // `rssiDbm`.
        return InfoWifi(
            rssiDbm = rssiPublico ?: rssiEnlace,
            nivel = (rssiPublico ?: rssiEnlace)?.let {
                WifiManager.calculateSignalLevel(it, 5)
            },
            redValidada = confiable,
            ssid = if (hayDatosAdicionales) {
                // Strips the surrounding quotes: a raw `"Casa"` becomes Casa. A blank result
                // becomes the placeholder text.
                ssidCrudo?.removePrefix("\"")?.removeSuffix("\"")
                    ?.takeIf { it.isNotBlank() } ?: "(nombre no disponible)"
            } else {
                null
            },
            banda = if (hayDatosAdicionales) bandaDesdeFrecuencia(wifiInfo.frequency) else null,
            velocidadBajadaMbps = if (hayDatosAdicionales) {
                obtenerVelocidadBajadaMbps(wifiInfo)
            } else {
                null
            },
            velocidadSubidaMbps = if (hayDatosAdicionales) {
                obtenerVelocidadSubidaMbps(wifiInfo)
            } else {
                null
            },
            estandar = if (hayDatosAdicionales) obtenerEstandarWifi(wifiInfo) else null,
            faltaPermisoUbicacion = !conPermiso,
            ubicacionApagada = conPermiso && !ubicacionOk,
        )
    }

    @Suppress("DEPRECATION") // `connectionInfo` se usa antes de Android 12 o si no hay transportInfo
    private fun obtenerWifiInfo(context: Context, caps: NetworkCapabilities): WifiInfo? {
        // `transportInfo` is only read on Android 12 and later; older versions go straight to
        // `connectionInfo`.
        val transportInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            caps.transportInfo
        } else {
            null
        }
        // On Android 12 and later the WifiInfo comes from transportInfo. The deprecated
        // connectionInfo is used as a fallback, even on newer versions, also when transportInfo
        // carries a redacted copy (unknown SSID).
        return (transportInfo as? WifiInfo)?.takeIf { it.ssid != WifiManager.UNKNOWN_SSID }
            ?: (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
                ?.connectionInfo
    }

    /**
     * Takes the frequency in MHz: 2437 gives 2.4 GHz and 5180 gives 5 GHz. Values outside the
     * three ranges, including 5901 to 5924, give the placeholder.
     */
    private fun bandaDesdeFrecuencia(frecuenciaMhz: Int): String = when (frecuenciaMhz) {
        in 2400..2500 -> "2.4 GHz"
        in 4900..5900 -> "5 GHz"
        in 5925..7125 -> "6 GHz"
        else -> "(banda no identificada)"
    }

    /**
     * Zero or negative speeds count as unknown and become null. Before Android 10 there is a
     * single `linkSpeed` for both directions.
     */
    private fun obtenerVelocidadBajadaMbps(wifiInfo: WifiInfo): Int? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wifiInfo.rxLinkSpeedMbps.takeIf { it > 0 }
        } else {
            @Suppress("DEPRECATION")
            wifiInfo.linkSpeed.takeIf { it > 0 }
        }

    /**
     * Before Android 10 this returns the same `linkSpeed` value as the download speed.
     */
    private fun obtenerVelocidadSubidaMbps(wifiInfo: WifiInfo): Int? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wifiInfo.txLinkSpeedMbps.takeIf { it > 0 }
        } else {
            @Suppress("DEPRECATION")
            wifiInfo.linkSpeed.takeIf { it > 0 }
        }

    private fun obtenerEstandarWifi(wifiInfo: WifiInfo): String? {
        // `wifiStandard` is only available from Android 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        // Any standard not listed here maps to null.
        return when (wifiInfo.wifiStandard) {
            ScanResult.WIFI_STANDARD_LEGACY -> "802.11 (heredado)"
            ScanResult.WIFI_STANDARD_11N -> "Wi-Fi 4 (n)"
            ScanResult.WIFI_STANDARD_11AC -> "Wi-Fi 5 (ac)"
            ScanResult.WIFI_STANDARD_11AX -> "Wi-Fi 6 (ax)"
            ScanResult.WIFI_STANDARD_11AD -> "802.11ad"
            else -> null
        }
    }
}
