/*
 * Tests the map's helper rules. GeoUtil computes distances and bearings and ranks base stations
 * for aiming. PreferenciasOpenCellId stores the API key and the search range. CacheBusqueda keeps
 * the last search as text in SharedPreferences, and LimiteConsultasMapa counts lookups per
 * calendar day. Each test reads and writes the Robolectric app's preferences, and some tests
 * overwrite raw preference values to reach edge cases.
 */
package com.zenlarix.antenacuba.mapa

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Las reglas del Mapa: rumbos y la mejor para apuntar, rangos, caché y tope diario. */
@RunWith(RobolectricTestRunner::class)
class ReglasMapaTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * All stations share longitude -82, so only latitude sets their distance; the id joins radio
     * and latitude, so every station built here differs.
     */
    private fun radiobase(radio: String, lat: Double) = OpenCellIdCliente.Radiobase(lat, -82.0, radio, "$radio$lat", 500)

    @Test
    fun distanciasRumbosYLaMejorParaApuntar() {
        // One degree of latitude is about 111,195 m; the tolerance is 1 m.
        assertEquals(111_195.0, GeoUtil.distanciaMetros(23.0, -82.0, 24.0, -82.0), 1.0)
        // Bearings run clockwise from north: due east is 90 and due west is 270.
        assertEquals(90.0, GeoUtil.rumboGrados(0.0, 0.0, 0.0, 1.0), 1e-9)
        assertEquals(270.0, GeoUtil.rumboGrados(0.0, 0.0, 0.0, -1.0), 1e-9)
        // 40° rounds to NE, 225° to SO, and 350° wraps back to N.
        assertEquals(listOf("N", "NE", "SO", "N"), listOf(0.0, 40.0, 225.0, 350.0).map(GeoUtil::rumboATexto))

        // Primero la tecnología (sin importar mayúsculas), luego la cercanía; las desconocidas al final.
        val lteLejos = radiobase("lte", 23.05)
        val lteCerca = radiobase("LTE", 23.01)
        val gsmCerca = radiobase("GSM", 23.001)
        val rara = radiobase("CDMA", 23.0001)
        val todas = listOf(rara, gsmCerca, lteLejos, lteCerca)
        // Both LTE stations rank first, nearest first, because "lte" and "LTE" count as the same
        // technology; GSM comes next, and CDMA comes last although it is the closest; asking for 9
        // returns all 4.
        assertEquals(listOf(lteCerca, lteLejos, gsmCerca, rara), GeoUtil.mejoresParaApuntar(23.0, -82.0, todas, cantidad = 9))
        // The count cuts the list after ranking, so only the two LTE stations remain.
        assertEquals(listOf(lteCerca, lteLejos), GeoUtil.mejoresParaApuntar(23.0, -82.0, todas, cantidad = 2))
        assertNull(GeoUtil.mejorParaApuntar(23.0, -82.0, emptyList()))
    }

    @Test
    fun losRangosMayoresSoloValenConLlavePropia() {
        // Without a personal key, the saved LARGO reads back as CORTO; the value is still stored,
        // because it reappears once a key is saved.
        PreferenciasOpenCellId.guardarRango(app, RangoBusqueda.LARGO)
        assertEquals(RangoBusqueda.CORTO, PreferenciasOpenCellId.obtenerRango(app))
        // The key is trimmed before it is stored.
        PreferenciasOpenCellId.guardarLlave(app, " mi-llave ")
        assertEquals("mi-llave", PreferenciasOpenCellId.obtenerLlave(app))
        assertEquals(RangoBusqueda.LARGO, PreferenciasOpenCellId.obtenerRango(app))
        // Guardar una llave en blanco es quitar la propia: vuelve la compartida y el rango corto.
        PreferenciasOpenCellId.guardarLlave(app, "  ")
        assertFalse(PreferenciasOpenCellId.tieneLlavePropia(app))
        assertEquals(RangoBusqueda.CORTO, PreferenciasOpenCellId.obtenerRango(app))
    }

    @Test
    fun laCacheGuardaSoloLaUltimaBusquedaYDescartaLoIlegible() {
        // A fresh app has no cached search.
        assertNull(CacheBusqueda.obtener(app))
        CacheBusqueda.guardar(app, 1.0, 2.0, listOf(radiobase("GSM", 1.1)))
        val ultima = listOf(radiobase("LTE", 23.1), radiobase("UMTS", 23.2))
        CacheBusqueda.guardar(app, 23.0, -82.0, ultima)
        val leida = CacheBusqueda.obtener(app)!!
        // Only the second search survives, with its coordinates and its stations in order.
        assertEquals(Triple(23.0, -82.0, ultima), Triple(leida.lat, leida.lon, leida.radiobases))

        // JSON that parses but lacks the expected fields yields null instead of a partial result.
        app.getSharedPreferences("antenacuba_cache_busqueda", Context.MODE_PRIVATE).edit().putString("datos", "{\"lat\":1}").commit()
        assertNull(CacheBusqueda.obtener(app))
    }

    @Test
    fun elTopeDiarioCuentaCincoYSeReiniciaOtroDia() {
        // Every lookup up to the daily maximum is allowed; after that, none are left.
        repeat(LimiteConsultasMapa.MAXIMO_DIARIO) {
            assertTrue(LimiteConsultasMapa.puedeConsultar(app))
            LimiteConsultasMapa.registrarConsulta(app)
        }
        assertFalse(LimiteConsultasMapa.puedeConsultar(app))
        assertEquals(0, LimiteConsultasMapa.quedan(app))

        // Lo contado otro día no cuenta hoy, y la primera de hoy empieza en 1.
        app.getSharedPreferences("antenacuba_limite_mapa", Context.MODE_PRIVATE).edit().putString("fecha", "2000-01-01").commit()
        assertEquals(0, LimiteConsultasMapa.usadasHoy(app))
        // The first lookup after the day changes starts the count at 1 instead of adding to the
        // old count.
        LimiteConsultasMapa.registrarConsulta(app)
        assertEquals(1, LimiteConsultasMapa.usadasHoy(app))
    }
}
