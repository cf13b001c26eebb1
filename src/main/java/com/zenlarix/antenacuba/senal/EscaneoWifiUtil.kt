package com.zenlarix.antenacuba.senal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat

/**
 * Escaneo de redes Wi-Fi cercanas (los "Access Points" del aire).
 *
 * Identifica cada red por su BSSID (la MAC del punto de acceso); el fabricante probable sale de
 * los primeros 3 bytes (OUI). Se quitan los BSSID repetidos y se ordena de mayor a menor señal.
 */
object EscaneoWifiUtil {

    /**
     * canal is 0 when the frequency matches no known band.
     */
    data class RedVisible(
        val ssid: String,
        val bssid: String,
        val rssiDbm: Int,
        val frecuenciaMhz: Int,
        val canal: Int,
        val banda: String,
        val seguridad: String,
        /** Fabricante probable según la MAC del radio (BSSID). Null si no se reconoce. */
        val fabricanteProbable: String?
    )

    /** ¿Tiene lo necesario para escanear (permiso de ubicación precisa concedido)? */
    fun tienePermisos(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** Dispara un escaneo y entrega (en el hilo principal) las redes vistas, o null si falla. */
    fun escanear(context: Context, alTerminar: (List<RedVisible>?) -> Unit) {
        // Without fine location permission or with location off, scan results come back empty, so
        // null is reported right away.
        if (!tienePermisos(context) || !LectorUbicacion.estaActivada(context)) {
            alTerminar(null); return
        }
        val wifi = context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager
        if (wifi == null || !wifi.isWifiEnabled) { alTerminar(null); return }
        // If startScan is denied or throttled, the delayed read still returns the last cached
        // results.
        try {
            @Suppress("DEPRECATION")
            wifi.startScan()   // deprecado, pero aún válido al medir bajo demanda
        } catch (_: SecurityException) { /* seguimos leyendo lo último conocido */ }
        // Las lecturas suelen llegar de forma asíncrona; damos un respiro antes de leer.
        Handler(Looper.getMainLooper()).postDelayed({ alTerminar(leerResultados(wifi)) }, 2000)
    }

    /**
     * distinctBy keeps the first result per BSSID, and results with a null BSSID collapse into one
     * entry.
     */
    @Suppress("DEPRECATION")
    private fun leerResultados(wifi: WifiManager): List<RedVisible> =
        try { wifi.scanResults } catch (_: SecurityException) { emptyList<ScanResult>() }
            .distinctBy { it.BSSID }
            .map { sr ->
                RedVisible(
                    ssid = sr.SSID?.takeIf { it.isNotBlank() } ?: "(sin nombre)",
                    bssid = sr.BSSID ?: "",
                    rssiDbm = sr.level,
                    frecuenciaMhz = sr.frequency,
                    canal = canalDesdeFrecuencia(sr.frequency),
                    banda = bandaDesdeFrecuencia(sr.frequency),
                    seguridad = seguridadDesdeCapabilities(sr.capabilities ?: ""),
                    fabricanteProbable = FabricanteWifiUtil.buscar(sr.BSSID)
                )
            }
            .sortedByDescending { it.rssiDbm }

    private fun bandaDesdeFrecuencia(mhz: Int): String = when (mhz) {
        in 2400..2500 -> "2.4 GHz"
        in 4900..5900 -> "5 GHz"
        in 5925..7125 -> "6 GHz"
        else -> "(banda no identificada)"
    }

    private fun canalDesdeFrecuencia(mhz: Int): Int = when {
        // 2484 is checked before the range because it is 12 MHz above channel 13 (2472), not on
        // the 5 MHz grid.
        mhz == 2484 -> 14
        // For example, 2412 gives channel 1 and (2437 - 2412) / 5 + 1 gives 6.
        mhz in 2412..2472 -> (mhz - 2412) / 5 + 1
        // 5 GHz channels are 5 MHz apart, counted from 5000 MHz. For example, (5180 - 5000) / 5 =
        // 36. Frequencies from 4900 to 4999 still fall through to 0.
        mhz in 5000..5895 -> (mhz - 5000) / 5
        mhz in 5925..7125 -> (mhz - 5955) / 5 + 1
        else -> 0
    }

    private fun seguridadDesdeCapabilities(cap: String): String = when {
        // The order matters because "WPA2" and "WPA3" also contain "WPA". With
        // "[WPA2-PSK][WPA3-SAE]", the strongest mode, WPA3, is reported.
        cap.contains("WPA3") -> "WPA3"
        cap.contains("WPA2") -> "WPA2"
        cap.contains("WPA") -> "WPA"
        cap.contains("WEP") -> "WEP (vieja, insegura)"
        else -> "Abierta (sin contraseña)"
    }
}
