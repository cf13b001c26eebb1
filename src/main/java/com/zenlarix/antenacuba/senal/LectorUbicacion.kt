package com.zenlarix.antenacuba.senal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Obtiene la ubicación del dispositivo: de forma **pasiva** lee la última posición conocida
 * del sistema y, con [obtenerConFix], puede pedir un fix a los proveedores encendidos.
 */
object LectorUbicacion {

    /**
     * Última posición conocida más reciente entre los proveedores GPS, red y pasivo, como
     * par (latitud, longitud). `null` si falta el permiso o no hay ninguna posición guardada.
     */
    fun obtener(context: Context): Pair<Double, Double>? {
        val ubicacion = ubicacionPasivaMasReciente(context) ?: return null
        return ubicacion.latitude to ubicacion.longitude
    }

    /**
     * Más exigente que [obtener]: usa la última posición del GPS solo si es reciente; si no,
     * pide un fix **fresco** a los proveedores GPS y de red encendidos. Al vencer [timeoutMs]
     * sin GPS se entrega la lectura de red, si llegó alguna.
     */
    fun obtenerConFix(
        context: Context,
        timeoutMs: Long = 12_000L,
        alTerminar: (UbicacionActiva?) -> Unit,
    ) {
        // Si ya hay un dato reciente no hace falta el tiro extra: se devuelve lo que hay.
        val caliente = ubicacionPasivaDeGps(context)
        // Accepts only a GPS fix aged 0 to 120000 ms, with both ends included. A negative age (a
        // timestamp ahead of the clock) falls through to a fresh request. For example, a fix taken
        // 90 s ago is returned at once, while one taken 150 s ago is not.
        if (caliente != null && edadMs(caliente).let { it in 0..EDAD_MAXIMA_ACEPTABLE_MS }) {
            alTerminar(aUbicacionActiva(caliente))
            return
        }
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            alTerminar(null); return
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: run { alTerminar(null); return }

        // Pedir el fix SOLO a los proveedores que estén encendidos.
        val disponibles = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { runCatching { manager.isProviderEnabled(it) }.getOrDefault(false) }
        if (disponibles.isEmpty()) { alTerminar(null); return }

        // Both the listener and the timeout run on the main looper, so this plain flag needs no
        // locking. It ensures alTerminar runs exactly once.
        var yaRespondio = false
        var respaldoDeRed: Location? = null
        val handler = Handler(Looper.getMainLooper())
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                if (yaRespondio) return
                // Nos quedamos con el GPS apenas cae. Si llega primero la red, se guarda de
                // respaldo.
                if (location.provider == LocationManager.GPS_PROVIDER) {
                    yaRespondio = true
                    runCatching { manager.removeUpdates(this) }
                    alTerminar(aUbicacionActiva(location))
                } else {
                    // A network reading never ends the wait; only the latest one is kept, for use
                    // if the timeout expires without GPS.
                    respaldoDeRed = location
                }
            }
            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
            override fun onProviderEnabled(provider: String) = Unit
            override fun onProviderDisabled(provider: String) = Unit
        }

        // Se cuentan los proveedores que aceptaron el registro; una excepción al registrar
        // uno solo lo deja fuera.
        val registrados = disponibles.count { proveedor ->
            runCatching {
                // With a minimum time of 0 and a minimum distance of 0, every update is delivered
                // immediately.
                manager.requestLocationUpdates(proveedor, 0L, 0f, listener, Looper.getMainLooper())
            }.isSuccess
        }
        // No timeout is posted in this case, so alTerminar must be called here.
        if (registrados == 0) { alTerminar(null); return }
        // After a GPS fix, this still fires but returns early. Otherwise it unregisters the
        // listener and delivers the network fallback or null.
        handler.postDelayed({
            if (yaRespondio) return@postDelayed
            yaRespondio = true
            runCatching { manager.removeUpdates(listener) }
            alTerminar(respaldoDeRed?.let(::aUbicacionActiva))
        }, timeoutMs)
    }

    private fun aUbicacionActiva(location: Location) = UbicacionActiva(
        lat = location.latitude,
        lon = location.longitude,
        precisionM = if (location.hasAccuracy()) location.accuracy else null,
    )

    /**
     * Última posición conocida **solo del proveedor GPS**. `null` si falta el permiso o no
     * hay ninguna.
     */
    @SuppressLint("MissingPermission") // se verifica el permiso antes
    private fun ubicacionPasivaDeGps(context: Context): Location? {
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION,
            ) != PackageManager.PERMISSION_GRANTED
        ) return null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null
        // Any exception from the manager is treated as having no position.
        return try {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Both values use the elapsed-realtime clock, so changes to the wall clock do not affect the
     * age. For example, now = 500000 ms and a fix at 380_000_000_000 ns (380000 ms) give 120000
     * ms.
     */
    private fun edadMs(ubicacion: Location): Long =
        SystemClock.elapsedRealtime() - ubicacion.elapsedRealtimeNanos / 1_000_000L

    // Tope de antigüedad para aceptar un fix guardado sin volver a pedirlo.
    private const val EDAD_MAXIMA_ACEPTABLE_MS = 120_000L

    /** `true` si la ubicación está activada en el sistema. */
    fun estaActivada(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        return try {
            LocationManagerCompat.isLocationEnabled(manager)
        } catch (_: Exception) {
            false
        }
    }

    private fun ubicacionPasivaMasReciente(context: Context): Location? {
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION,
            ) != PackageManager.PERMISSION_GRANTED
        ) return null

        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return null

        var mejor: Location? = null
        for (proveedor in listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER,
        )) {
            val candidata = try {
                manager.getLastKnownLocation(proveedor)
            } catch (_: Exception) {
                null
            }
            // Picks the newest fix, not the most accurate one. On a tie the earlier provider wins,
            // so GPS is preferred.
            if (candidata != null && (mejor == null ||
                        candidata.elapsedRealtimeNanos > mejor.elapsedRealtimeNanos)
            ) {
                mejor = candidata
            }
        }
        return mejor
    }
}
