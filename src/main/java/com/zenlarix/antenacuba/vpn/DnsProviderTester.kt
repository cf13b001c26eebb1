package com.zenlarix.antenacuba.vpn

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * Mide la latencia de DNS públicos mediante una consulta UDP directa al
 * puerto 53.
 */
object DnsProviderTester {

    private const val TIMEOUT_MS = 1500

    data class Provider(val name: String, val ip: String)

    /**
     * Order matters: the first entry is the fallback when no provider answers.
     *
     * La propiedad del sistema `antenacuba.dns.proveedores` ("Nombre=ip,Nombre=ip") reemplaza
     * la lista: así las pruebas y la corrida local miden los DNS de stubs/ y no los públicos.
     */
    val PROVIDERS = System.getProperty("antenacuba.dns.proveedores")?.split(",")
        ?.map { Provider(it.substringBefore("="), it.substringAfter("=")) } ?: listOf(
        Provider("Cloudflare", "1.1.1.1"),
        Provider("Google", "8.8.8.8"),
        Provider("Quad9", "9.9.9.9"),
    )

    /** Consulta DNS mínima (registros NS de la raíz) - suficiente como
     *  prueba de latencia; la respuesta se descarta. */
    private val QUERY = byteArrayOf(
        0x12, 0x34,                   // ID
        0x01, 0x00,                   // flags: RD
        0x00, 0x01,                   // QDCOUNT
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, // resto
        0x00,                         // QNAME: raíz
        0x00, 0x02,                   // QTYPE NS
        0x00, 0x01,                   // QCLASS IN
    )

    /** El DNS con menor latencia que SÍ respondió, o el primero de la lista
     *  como respaldo. */
    suspend fun pickFastest(): Provider = withContext(Dispatchers.IO) {
        /**
         * Probes run concurrently, so the total wait is bounded by the slowest single probe (about
         * TIMEOUT_MS), not the sum.
         */
        val results = PROVIDERS.map { provider ->
            async { provider to measureLatencyMs(provider.ip) }
        }.awaitAll()
        /**
         * A null latency marks a failed or timed-out probe and is excluded.
         */
        results
            .filter { it.second != null }
            .minByOrNull { it.second!! }
            ?.first
            ?: PROVIDERS.first()
    }

    private fun measureLatencyMs(ip: String): Long? {
        return try {
            DatagramSocket().use { socket ->
                socket.soTimeout = TIMEOUT_MS
                val dest = InetAddress.getByName(ip)
                // Timing starts after address parsing, so only the round trip counts; e.g.
                // 23_400_000 ns becomes 23 ms after truncation.
                val start = System.nanoTime()
                socket.send(DatagramPacket(QUERY, QUERY.size, dest, 53))
                val buf = ByteArray(512)
                val resp = DatagramPacket(buf, buf.size)
                socket.receive(resp)
                (System.nanoTime() - start) / 1_000_000
            }
        } catch (e: Exception) {
            // Any failure, including SocketTimeoutException after TIMEOUT_MS, counts as "no
            // answer".
            null
        }
    }
}
