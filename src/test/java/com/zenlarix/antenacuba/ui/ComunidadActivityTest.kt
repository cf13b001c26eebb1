/*
 * Tests the community screen with Servidores.iniciar() run before each test. The Telegram card
 * opens the group URL from BuildConfig, and the ranking card opens RankingActivity, which loads
 * from RANKING_API_URL. The first test publishes one entry through RankingApiCliente.publicar and
 * checks that it is listed first. The second points https.proxyPort at a closed port so the load
 * fails, and restores the property in finally.
 */
package com.zenlarix.antenacuba.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenlarix.antenacuba.BuildConfig
import com.zenlarix.antenacuba.R
import com.zenlarix.antenacuba.databinding.ItemRankingBinding
import com.zenlarix.antenacuba.esperarHasta
import com.zenlarix.antenacuba.ranking.RankingApiCliente
import java.net.ServerSocket
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.Servidores

/** Comunidad: grupo de Telegram y ranking del servidor de stubs/. */
@RunWith(RobolectricTestRunner::class)
class ComunidadActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun servidores() = Servidores.iniciar()

    @Test
    fun abreElGrupoYElRankingConLaMejorMejoraPrimero() {
        // publicar returns whether the entry was accepted; this entry later shows up as row #1
        // with +40.0 dBm.
        assertTrue(RankingApiCliente.publicar(BuildConfig.RANKING_API_URL, "Comunidad", "Yagi", 40.0, "Techo"))
        val comunidad = Robolectric.buildActivity(ComunidadActivity::class.java, Intent(app, ComunidadActivity::class.java)).setup().get()
        comunidad.requireViewById<View>(R.id.tarjetaTelegram).performClick()
        val grupo = shadowOf(comunidad).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, grupo.action)
        assertEquals(BuildConfig.TELEGRAM_GRUPO_URL, grupo.dataString)

        comunidad.requireViewById<View>(R.id.tarjetaRanking).performClick()
        val ranking = Robolectric.buildActivity(RankingActivity::class.java, shadowOf(comunidad).nextStartedActivity).setup().get()
        val lista = ranking.requireViewById<RecyclerView>(R.id.listaRanking)
        // The list stays hidden until the load completes, so the test waits for it to become
        // visible.
        assertTrue(esperarHasta { lista.visibility == View.VISIBLE })
        // An explicit measure and layout at 1080 × 2000 makes the RecyclerView create its rows;
        // without them getChildAt(0) would have nothing to return.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        lista.layout(0, 0, 1080, 2000)
        val primera = ItemRankingBinding.bind(lista.getChildAt(0))
        assertEquals("#1", primera.txtPuesto.text.toString())
        assertEquals("Comunidad · Yagi", primera.txtApodoTipo.text.toString())
        assertEquals("Techo", primera.txtNotas.text.toString())
        assertEquals("+40.0 dBm", primera.txtMejora.text.toString())
        assertEquals(View.GONE, ranking.requireViewById<View>(R.id.txtEstado).visibility)
    }

    /** Sin llegar al servidor, el ranking muestra el aviso en lugar de la lista. */
    @Test
    fun sinConexionMuestraElError() {
        // Binding port 0 picks a free port, and closing the socket leaves it with no listener, so
        // connections to it fail.
        val puertoCerrado = ServerSocket(0).use { it.localPort }
        val puerto = System.getProperty("https.proxyPort")
        System.setProperty("https.proxyPort", puertoCerrado.toString())
        try {
            // Se sueltan las conexiones que el cliente ya tenía abiertas con el relevo.
            val cliente = RankingApiCliente::class.java.getDeclaredField("cliente").apply { isAccessible = true }
            (cliente.get(null) as OkHttpClient).connectionPool.evictAll()
            val ranking = Robolectric.buildActivity(RankingActivity::class.java, Intent(app, RankingActivity::class.java)).setup().get()
            val estado = ranking.requireViewById<TextView>(R.id.txtEstado)
            // Waits until the status text leaves "Cargando…", then expects the error text and a
            // hidden list.
            assertTrue(esperarHasta { estado.text.toString() != "Cargando…" })
            assertEquals("No se pudo conectar con el ranking - revisa tu conexión", estado.text.toString())
            assertEquals(View.GONE, ranking.requireViewById<View>(R.id.listaRanking).visibility)
        } finally {
            System.setProperty("https.proxyPort", puerto)
        }
    }
}
