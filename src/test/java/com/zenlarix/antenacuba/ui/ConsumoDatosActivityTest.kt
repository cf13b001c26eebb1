/*
 * Drives the data-usage screen under Robolectric. Each test installs packages with chosen uids and
 * sets the usage-stats app-op. It can also register Estadisticas as the network-stats binder
 * service. It then builds the activity from the intent the main menu starts and reads the rows of
 * its RecyclerView. Estadisticas answers only the session calls it declares, and the template's
 * match rule picks the mobile or WiFi byte map. ShadowTrafficStats supplies the device-wide mobile
 * total apart from the per-uid figures, so the header total and the rows are set independently.
 */
package com.zenlarix.antenacuba.ui

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.INetworkStatsService
import android.net.INetworkStatsSession
import android.net.NetworkStatsHistory
import android.net.NetworkTemplate
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.esperarHasta
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowTrafficStats
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ConsumoDatosActivityTest {

    /**
     * The application whose package manager, app-ops and system services every helper here
     * configures.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Instala una app con su uid. */
    private fun instalar(paquete: String, nombre: String, uid: Int) {
        // The uid set on ApplicationInfo is what ties the app to the byte counts keyed by uid in
        // Estadisticas, and two packages may be given the same uid.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = paquete
            applicationInfo = ApplicationInfo().apply { packageName = paquete; nonLocalizedLabel = nombre; this.uid = uid }
        })
    }

    /**
     * Servicio de estadísticas del sistema (Robolectric no trae uno): por uid, los bytes
     * (bajada, subida) en datos móviles y en WiFi.
     */
    class Estadisticas(private val movil: Map<Int, Pair<Long, Long>>, private val wifi: Map<Int, Pair<Long, Long>>) {
        /**
         * Found by method name and parameter types through the delegating proxy, so only calls
         * declared here are answered. flags and paquete are ignored, and each call returns a new
         * Sesion over the same two maps.
         */
        fun openSessionForUsageStats(flags: Int, paquete: String?): INetworkStatsSession =
            ReflectionHelpers.createDelegatingProxy(INetworkStatsSession::class.java, Sesion())

        inner class Sesion {
            // Set union of both key sets, so a uid present in mobile and WiFi is reported once;
            // {10060} + {10060} gives [10060].
            fun getRelevantUids(): IntArray = (movil.keys + wifi.keys).toIntArray()
            fun getHistoryIntervalForUid(t: NetworkTemplate, uid: Int, set: Int, tag: Int, campos: Int, desde: Long, hasta: Long): NetworkStatsHistory? {
                // A template whose matchRule is MATCH_MOBILE reads the mobile map, and any other
                // rule reads WiFi. A uid missing from the chosen map returns null, meaning no
                // history on that network.
                val (rx, tx) = (if (t.matchRule == NetworkTemplate.MATCH_MOBILE) movil else wifi)[uid] ?: return null
                // One one-hour bucket starting at desde carries the whole rx/tx pair, so the
                // history for any requested interval sums to exactly the pair given, e.g.
                // (3_145_728, 1_048_576) for uid 10050.
                return NetworkStatsHistory.Builder(3_600_000L, 1)
                    .addEntry(NetworkStatsHistory.Entry(desde, 0, rx, 1, tx, 1, 0)).build()
            }
        }
    }

    /**
     * Both the binder service and the app-op mode are set before setup() runs the activity
     * lifecycle. With estadisticas null no network-stats service is registered. permitido maps to
     * MODE_ALLOWED or MODE_IGNORED for this process's uid and package.
     */
    private fun abrir(permitido: Boolean, estadisticas: Estadisticas? = null): ConsumoDatosActivity {
        if (estadisticas != null) ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE,
            INetworkStatsService::class.java, ReflectionHelpers.createDelegatingProxy(INetworkStatsService::class.java, estadisticas))
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(), app.packageName, if (permitido) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)
        return Robolectric.buildActivity(ConsumoDatosActivity::class.java, intentDelMenu(R.id.tarjetaConsumoDatos)).setup().get()
    }

    /** Filas visibles: nombre, total y desglose. */
    private fun filas(p: ConsumoDatosActivity): List<List<String>> {
        // Reads only the children the RecyclerView has attached, so it reports laid-out rows
        // rather than the adapter's item count.
        val lista = p.requireViewById<RecyclerView>(R.id.listaApps)
        return (0 until lista.childCount).map { lista.getChildAt(it) }.map { fila ->
            listOf(R.id.txtNombre, R.id.txtConsumo, R.id.txtDesglose).map { fila.requireViewById<TextView>(it).text.toString() }
        }
    }

    @Test
    fun conAccesoDeUsoListaCadaAppDeMayorAMenorYElTotal() {
        // Device-wide mobile bytes: 1_048_576 + 524_288 = 1_572_864, which the header must show as
        // "1.5 MB", independent of the per-uid rows.
        ShadowTrafficStats.setMobileRxBytes(1_048_576)
        ShadowTrafficStats.setMobileTxBytes(524_288)
        instalar("com.ejemplo.mapas", "Mapas", 10051)
        instalar("com.ejemplo.video", "Video", 10050)
        // Video (uid 10050) has 3 MiB down + 1 MiB up = 4 MiB, and Mapas (10051) has 20 KiB + 10
        // KiB = 30 KiB. Video must therefore come first even though Mapas was installed first.
        val pantalla = abrir(true, Estadisticas(
            movil = mapOf(10050 to (3_145_728L to 1_048_576L), 10051 to (20_480L to 10_240L)), wifi = emptyMap()))

        // The test polls until both rows are attached before reading their texts.
        assertTrue(esperarHasta { filas(pantalla).size == 2 })
        assertEquals(listOf(
            listOf("Video", "4.0 MB", "↓ 3.0 MB  ↑ 1.0 MB"),
            listOf("Mapas", "30 KB", "↓ 20 KB  ↑ 10 KB"),
        ), filas(pantalla))
        assertEquals("1.5 MB", pantalla.requireViewById<TextView>(R.id.txtTotalMovil).text.toString())
        // With access granted, the permission card stays hidden.
        assertEquals(View.GONE, pantalla.requireViewById<View>(R.id.tarjetaPermisoUso).visibility)
    }

    @Test
    fun sinAccesoDeUsoMuestraLaTarjetaDelPermiso() {
        // No stats service is registered here; with the op ignored, the screen is expected to
        // reach its empty text and show the permission card.
        val pantalla = abrir(false)
        assertTrue(esperarHasta { pantalla.requireViewById<View>(R.id.txtVacio).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, pantalla.requireViewById<View>(R.id.tarjetaPermisoUso).visibility)
        // The button must start the system usage-access settings; the shadow records the started
        // intent instead of launching it.
        pantalla.requireViewById<View>(R.id.btnActivarUso).performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(pantalla).nextStartedActivity.action)
    }

    /** Móvil y WiFi se suman por uid, y las apps que comparten uid salen una sola vez. */
    @Test
    fun cadaUidSumaMovilYWifiUnaSolaVez() {
        // Two packages share uid 10060, so they must collapse into a single row, expected under
        // the label "Compartida".
        instalar("com.ejemplo.a", "Compartida", 10060)
        instalar("com.ejemplo.b", "Otra del mismo uid", 10060)
        // Per uid, rx is 1_024 mobile + 1_073_741_824 WiFi = 1_073_742_848 bytes, shown as "1.00
        // GB". tx is 0 + 512 = 512 B. The total of 1_073_743_360 bytes still shows as "1.00 GB".
        val pantalla = abrir(true, Estadisticas(
            movil = mapOf(10060 to (1_024L to 0L)), wifi = mapOf(10060 to (1_073_741_824L to 512L))))
        assertTrue(esperarHasta { filas(pantalla).isNotEmpty() })
        assertEquals(listOf(listOf("Compartida", "1.00 GB", "↓ 1.00 GB  ↑ 512 B")), filas(pantalla))
    }
}
