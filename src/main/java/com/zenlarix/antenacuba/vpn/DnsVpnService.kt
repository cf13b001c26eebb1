/*
 * Relays DNS through a VPN whose only route is the chosen server's address, so only packets sent
 * to that server enter the tunnel. onStartCommand builds or tears down the tunnel. A background
 * thread reads each packet, extracts the query with Ipv4UdpPacket, forwards it over a socket
 * exempt from the VPN and writes the framed reply back. The volatile running flag is shared by
 * both threads, and DnsVpnState mirrors whether the tunnel is up.
 */
package com.zenlarix.antenacuba.vpn

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/**
 * VPN "local": crea un túnel que solo enruta el tráfico hacia el servidor DNS
 * elegido y reenvía cada consulta (ver [Ipv4UdpPacket]) por un socket
 * protegido. El resto del tráfico del teléfono sigue saliendo normal.
 */
class DnsVpnService : VpnService() {

    companion object {
        const val ACTION_STOP = "com.zenlarix.antenacuba.STOP_DNS_VPN"
        const val EXTRA_DNS_IP = "dns_ip"
        const val TUN_ADDRESS = "10.111.222.1"
        // El primero de la lista de DnsProviderTester (1.1.1.1 si no se cambió).
        val DEFAULT_DNS = DnsProviderTester.PROVIDERS.first().ip
        private const val TAG = "DnsVpnService"
    }

    private var tunFd: ParcelFileDescriptor? = null
    private var relayThread: Thread? = null
    @Volatile private var running = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            stopVpn()
            stopSelf()
            return START_NOT_STICKY
        }
        // A null intent, as after a sticky restart, or a missing extra falls back to the first
        // provider's address.
        val dnsIp = intent?.getStringExtra(EXTRA_DNS_IP) ?: DEFAULT_DNS
        startVpn(dnsIp)
        return START_STICKY
    }

    private fun startVpn(dnsIp: String) {
        // A second start while the tunnel is running is ignored, even if it asks for a different
        // DNS address.
        if (running) return

        val builder = Builder()
            .setSession("AntenaCuba DNS")
            .addAddress(TUN_ADDRESS, 32)
            .addDnsServer(dnsIp)
            .addRoute(dnsIp, 32)
            .setMtu(4200)

        // If establish throws or returns null, the service stays inactive and DnsVpnState is not
        // touched.
        val fd = try {
            builder.establish()
        } catch (e: Exception) {
            Log.e(TAG, "No se pudo levantar la VPN de DNS", e)
            null
        } ?: return

        tunFd = fd
        running = true
        DnsVpnState.setActive(true)

        relayThread = Thread({ relayLoop(fd, dnsIp) }, "antenacuba-dns-relay").also { it.start() }
    }

    private fun relayLoop(fd: ParcelFileDescriptor, dnsIp: String) {
        val input = FileInputStream(fd.fileDescriptor)
        val output = FileOutputStream(fd.fileDescriptor)
        val packetBuf = ByteArray(4200)

        val socket = try {
            // protect keeps this socket outside the tunnel; without it, packets to dnsIp would
            // match the route and loop back in.
            DatagramSocket().also { protect(it) }
        } catch (e: Exception) {
            Log.e(TAG, "No se pudo abrir el socket real hacia el DNS", e)
            return
        }
        // Bounds each receive, so a lost reply only drops that one query instead of blocking the
        // loop.
        socket.soTimeout = 5000

        while (running) {
            val n = try {
                input.read(packetBuf)
            } catch (e: IOException) {
                if (running) Log.w(TAG, "Lectura del túnel interrumpida", e)
                break
            }
            if (n <= 0) continue

            val query = Ipv4UdpPacket.parseDnsQuery(packetBuf, n) ?: continue
            try {
                socket.send(DatagramPacket(query.payload, query.payload.size, InetAddress.getByName(dnsIp), 53))
                val respBuf = ByteArray(4200)
                val resp = DatagramPacket(respBuf, respBuf.size)
                socket.receive(resp)
                // Trims the buffer to the bytes actually received before framing.
                val dnsResponse = respBuf.copyOf(resp.length)
                val framedResponse = Ipv4UdpPacket.buildDnsResponse(query, dnsResponse)
                output.write(framedResponse)
            } catch (e: Exception) {
                // Fallo puntual con el DNS (timeout, pérdida de paquete, etc.): se descarta esta consulta
            }
        }
        socket.close()
    }

    private fun stopVpn() {
        // Clearing running first lets the loop exit and keeps a read failure that follows the
        // close from being logged.
        running = false
        relayThread?.interrupt()
        try { tunFd?.close() } catch (_: IOException) { }
        tunFd = null
        DnsVpnState.setActive(false)
    }

    override fun onRevoke() {
        stopVpn()
        stopSelf()
        super.onRevoke()
    }

    override fun onDestroy() {
        stopVpn()
        super.onDestroy()
    }
}
