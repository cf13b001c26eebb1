/*
 * Shows per-app data usage in a list, with a device-wide mobile total taken from TrafficStats. On
 * creation and on each resume, cargarLista runs in a coroutine. It checks the usage-stats app op
 * on the main thread. It then builds entries on the IO dispatcher, either from NetworkStatsManager
 * buckets (mobile plus Wi-Fi since boot) or from per-UID TrafficStats counters. Both paths skip
 * repeated UIDs and zero totals, sort by total bytes and keep the top 25. The permission card and
 * the empty message are then set from the result.
 */
package com.zenlarix.antenacuba.ui

import android.app.AppOpsManager
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.TrafficStats
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlarix.antenacuba.databinding.ActivityConsumoDatosBinding
import com.zenlarix.antenacuba.tema.TemaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class ConsumoDatosActivity : TemaActivity() {

    private lateinit var binding: ActivityConsumoDatosBinding
    private lateinit var adaptador: ConsumoAppAdapter

    /**
     * The adapter is assigned here before cargarLista is first called, and onResume checks for
     * that assignment before reloading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConsumoDatosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnAtras.setOnClickListener { finish() }

        binding.btnActivarUso.setOnClickListener {
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }

        adaptador = ConsumoAppAdapter(emptyList())
        binding.listaApps.layoutManager = LinearLayoutManager(this)
        binding.listaApps.adapter = adaptador

        // This is the mobile traffic counted since boot, or null when the device reports either
        // counter as unsupported.
        val mobileGlobal = sumarSiSoportado(
            TrafficStats.getMobileRxBytes(),
            TrafficStats.getMobileTxBytes()
        )
        binding.txtTotalMovil.text = if (mobileGlobal != null) {
            formatearBytes(mobileGlobal)
        } else {
            "No disponible en este equipo"
        }

        cargarLista()
    }

    override fun onResume() {
        super.onResume()
        // The guard keeps cargarLista from touching the adapter before onCreate has assigned it.
        if (::adaptador.isInitialized) cargarLista()
    }

    private fun cargarLista() {
        // The coroutine is bound to the activity lifecycle, so it is cancelled on destroy. The
        // view updates after withContext run back on the main thread.
        lifecycleScope.launch {
            val conPermiso   = tienePermisoUso()
            val apps = withContext(Dispatchers.IO) {
                if (conPermiso) calcularConsumoConNetworkStats()
                else calcularConsumoConTrafficStats()
            }
            // Mostrar la tarjeta de permiso si no hay permiso y apenas hay datos
            binding.tarjetaPermisoUso.visibility =
                if (!conPermiso && apps.size <= 1) View.VISIBLE else View.GONE

            // An empty list still goes to the adapter so that rows from an earlier load are
            // cleared.
            if (apps.isEmpty()) {
                adaptador.actualizar(apps)
                binding.txtVacio.visibility = View.VISIBLE
                binding.txtVacio.text =
                    "Todavía no hay datos móviles reales que mostrar desde el último reinicio del teléfono."
            } else {
                binding.txtVacio.visibility = View.GONE
                adaptador.actualizar(apps)
            }
        }
    }

    // ── Permiso de uso ────────────────────────────────────────────────────────

    private fun tienePermisoUso(): Boolean {
        // Without the service, the safe cast makes the check report no permission.
        val appOps = getSystemService(APP_OPS_SERVICE) as? AppOpsManager ?: return false
        return try {
            // Only MODE_ALLOWED counts as granted, so MODE_DEFAULT or MODE_IGNORED selects the
            // TrafficStats path.
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appOps.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), packageName
                )
            } else {
                @Suppress("DEPRECATION")
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), packageName
                )
            }
            mode == AppOpsManager.MODE_ALLOWED
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns null if either counter equals TrafficStats.UNSUPPORTED; otherwise, for example, rx
     * 3000 and tx 500 give 3500.
     */
    private fun sumarSiSoportado(rx: Long, tx: Long): Long? {
        if (rx == TrafficStats.UNSUPPORTED.toLong() || tx == TrafficStats.UNSUPPORTED.toLong()) return null
        return rx + tx
    }

    /**
     * Raw byte counts are kept for sorting, and the formatted strings are prepared up front for
     * display.
     */
    data class ConsumoApp(
        val nombre:       String,
        val icono:        Drawable?,
        val bajadaBytes:  Long,
        val subidaBytes:  Long,
        val consumoTexto: String,
        val bajadaTexto:  String,
        val subidaTexto:  String
    )

    // ── Fallback: TrafficStats (sin permiso especial, datos parciales) ────────

    private fun calcularConsumoConTrafficStats(): List<ConsumoApp> {
        /**
         * If listing packages fails, the result is an empty list and the screen shows the empty
         * message.
         */
        val packages = try {
            packageManager.getInstalledApplications(0)
        } catch (_: Exception) {
            emptyList()
        }

        val lista = mutableListOf<ConsumoApp>()
        val uidsVistos = mutableSetOf<Int>()

        /**
         * Packages that share a UID would report the same counters; only the first package seen
         * for a UID gets an entry, so traffic is not counted twice.
         */
        packages.forEach { app ->
            if (!uidsVistos.add(app.uid)) return@forEach
            val bajada = TrafficStats.getUidRxBytes(app.uid)
            val subida = TrafficStats.getUidTxBytes(app.uid)
            if (bajada == TrafficStats.UNSUPPORTED.toLong() ||
                subida == TrafficStats.UNSUPPORTED.toLong()) return@forEach
            if (bajada + subida <= 0L) return@forEach
            lista.add(construirEntrada(app, bajada, subida))
        }

        /**
         * Entries are ranked by download plus upload, largest first, and at most 25 are kept.
         */
        return lista.sortedByDescending { it.bajadaBytes + it.subidaBytes }.take(25)
    }

    // ── Principal: NetworkStatsManager (requiere PACKAGE_USAGE_STATS) ─────────

    private fun calcularConsumoConNetworkStats(): List<ConsumoApp> {
        // Without the service, this falls back to the TrafficStats path.
        val nsManager = getSystemService(NETWORK_STATS_SERVICE) as? NetworkStatsManager
            ?: return calcularConsumoConTrafficStats()

        // Rango: desde el último boot hasta ahora (datos acumulados del sistema)
        val bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val now      = System.currentTimeMillis()

        // These maps add up bytes per UID across both network types and every bucket returned.
        val rxPorUid = mutableMapOf<Int, Long>()
        val txPorUid = mutableMapOf<Int, Long>()

        // Consultar tanto datos móviles como WiFi y sumar
        for (tipoRed in intArrayOf(
            ConnectivityManager.TYPE_MOBILE,
            ConnectivityManager.TYPE_WIFI
        )) {
            try {
                // A failure for one network type is swallowed, so the other type's totals are
                // still used.
                nsManager.queryDetails(tipoRed, null, bootTime, now)
                    .use { stats ->
                        val bucket = NetworkStats.Bucket()
                        // A single Bucket object is refilled by each getNextBucket call.
                        while (stats.hasNextBucket()) {
                            stats.getNextBucket(bucket)
                            val uid = bucket.uid
                            // These special UIDs are aggregates or pseudo-owners with no installed
                            // application, so they are skipped.
                            if (uid == NetworkStats.Bucket.UID_TETHERING ||
                                uid == NetworkStats.Bucket.UID_ALL ||
                                uid == NetworkStats.Bucket.UID_REMOVED) continue
                            // For example, buckets of 100 and 250 received bytes for the same UID
                            // accumulate to 350.
                            rxPorUid[uid] = (rxPorUid[uid] ?: 0L) + bucket.rxBytes
                            txPorUid[uid] = (txPorUid[uid] ?: 0L) + bucket.txBytes
                        }
                    }
            } catch (_: Exception) {}
        }

        // No bucket data at all, from empty results or failed queries, falls back to TrafficStats.
        if (rxPorUid.isEmpty() && txPorUid.isEmpty()) return calcularConsumoConTrafficStats()

        val packages = try {
            packageManager.getInstalledApplications(0)
        } catch (_: Exception) {
            emptyList()
        }

        val lista = mutableListOf<ConsumoApp>()
        val uidsVistos = mutableSetOf<Int>()

        packages.forEach { app ->
            if (!uidsVistos.add(app.uid)) return@forEach
            // An app with no bucket data gets 0 and is dropped by the next check.
            val bajada = rxPorUid[app.uid] ?: 0L
            val subida = txPorUid[app.uid] ?: 0L
            if (bajada + subida <= 0L) return@forEach
            lista.add(construirEntrada(app, bajada, subida))
        }

        return lista.sortedByDescending { it.bajadaBytes + it.subidaBytes }.take(25)
    }

    /**
     * If label lookup fails, the package name is used; if icon lookup fails, the icon is null.
     */
    private fun construirEntrada(app: ApplicationInfo, rx: Long, tx: Long) =
        ConsumoApp(
            nombre       = try { packageManager.getApplicationLabel(app).toString() }
                           catch (_: Exception) { app.packageName },
            icono        = try { packageManager.getApplicationIcon(app) }
                           catch (_: Exception) { null },
            bajadaBytes  = rx,
            subidaBytes  = tx,
            consumoTexto = formatearBytes(rx + tx),
            bajadaTexto  = formatearBytes(rx),
            subidaTexto  = formatearBytes(tx)
        )

    /**
     * Uses 1024-based steps and picks the largest unit that is at least 1. For example, 1536 bytes
     * gives 1.5 KB, rounded to "2 KB", and 5242880 bytes gives "5.0 MB". Because the value is
     * rounded, just under 1 MB can print as "1024 KB". The format calls use the default locale, so
     * the decimal separator can be a comma.
     */
    private fun formatearBytes(bytes: Long): String {
        val kb = bytes / 1024.0
        val mb = kb  / 1024.0
        val gb = mb  / 1024.0
        return when {
            gb >= 1.0 -> "%.2f GB".format(gb)
            mb >= 1.0 -> "%.1f MB".format(mb)
            kb >= 1.0 -> "${kb.roundToInt()} KB"
            else      -> "$bytes B"
        }
    }
}
