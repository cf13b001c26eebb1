package com.zenlarix.antenacuba.vpn

import android.content.Intent
import com.zenlarix.antenacuba.esperarHasta
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** El relé de DnsVpnService y las reglas de Ipv4UdpPacket, sobre paquetes armados aquí. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceDePrueba::class, ShadowBuilderDePrueba::class])
class DnsVpnServiceTest {

    /** Consulta A de "a" (ID 0x1234). */
    private val dns = byteArrayOf(0x12, 0x34, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 'a'.code.toByte(), 0, 0, 1, 0, 1)

    /** La consulta [dns] de 10.111.222.1:40000 a 127.0.0.21:[puerto], con [ihl] palabras de cabecera IP. */
    private fun paquete(version: Int = 4, ihl: Int = 5, protocolo: Int = 17, puerto: Int = 53, largoUdp: Int = 8 + dns.size): ByteArray {
        val udp = ihl * 4
        val p = ByteArray(udp + 8 + dns.size)
        p[0] = (version shl 4 or ihl).toByte()
        p[9] = protocolo.toByte()
        byteArrayOf(10, 111, 222.toByte(), 1, 127, 0, 0, 21).copyInto(p, 12)
        for ((i, v) in listOf(40000, puerto, largoUdp).withIndex()) {
            p[udp + 2 * i] = (v shr 8).toByte()
            p[udp + 2 * i + 1] = v.toByte()
        }
        dns.copyInto(p, udp + 8)
        return p
    }

    private fun u16(b: ByteArray, i: Int) = (b[i].toInt() and 0xFF shl 8) or (b[i + 1].toInt() and 0xFF)

    @Test
    fun releReenviaLaConsultaAlDnsElegidoYDevuelveLaRespuestaComoIpv4Udp() {
        stubs.Servidores.iniciar()
        val consulta = paquete()
        val tun = File.createTempFile("tun", null).apply { deleteOnExit(); writeBytes(consulta) }
        ShadowBuilderDePrueba.tun = tun
        val servicio = Robolectric.buildService(DnsVpnService::class.java, Intent().putExtra(DnsVpnService.EXTRA_DNS_IP, "127.0.0.21"))
            .create().startCommand(0, 1)
        assertTrue(DnsVpnState.active.value)
        assertTrue(esperarHasta(10) { tun.length() > consulta.size })
        servicio.destroy()
        assertFalse(DnsVpnState.active.value)

        val r = tun.readBytes().copyOfRange(consulta.size, tun.length().toInt())
        assertEquals(0x45, r[0].toInt())
        assertEquals(r.size, u16(r, 2))
        // Suma de la cabecera con su checksum: 0xFFFF.
        val suma = (0 until 20 step 2).sumOf { u16(r, it) }
        assertEquals(0xFFFF, (suma and 0xFFFF) + (suma ushr 16))
        // Vuelve del DNS al que preguntó: direcciones y puertos cruzados.
        assertArrayEquals(byteArrayOf(127, 0, 0, 21, 10, 111, 222.toByte(), 1), r.copyOfRange(12, 20))
        assertEquals(listOf(53, 40000, r.size - 20), listOf(u16(r, 20), u16(r, 22), u16(r, 24)))
        // La respuesta del DNS de stubs/: mismo ID, A 127.0.0.1.
        assertEquals(0x1234, u16(r, 28))
        assertArrayEquals(byteArrayOf(127, 0, 0, 1), r.copyOfRange(r.size - 4, r.size))
    }

    @Test
    fun soloPasanConsultasIpv4UdpAlPuerto53() {
        for (p in listOf(paquete(version = 6), paquete(protocolo = 6), paquete(puerto = 80), paquete(largoUdp = 8))) {
            assertNull(Ipv4UdpPacket.parseDnsQuery(p, p.size))
        }
        assertNull(Ipv4UdpPacket.parseDnsQuery(paquete(), 27))
    }

    @Test
    fun cargaUtilSaltaLasOpcionesIpYNoPasaDeLoRecibido() {
        // Cabecera IP de 24 bytes y un largo UDP inflado: la carga es solo la consulta recibida.
        val p = paquete(ihl = 6, largoUdp = 0xFFFF)
        val q = Ipv4UdpPacket.parseDnsQuery(p, p.size)!!
        assertEquals(40000, q.srcPort)
        assertArrayEquals(dns, q.payload)
    }
}
