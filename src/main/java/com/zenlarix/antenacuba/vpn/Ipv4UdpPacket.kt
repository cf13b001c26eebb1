/*
 * Pulls DNS queries out of raw IPv4/UDP packets read from the tunnel, and wraps a DNS answer in a
 * reply packet with addresses and ports swapped. parseDnsQuery yields the ParsedDnsQuery that
 * buildDnsResponse needs.
 */
package com.zenlarix.antenacuba.vpn

/** IPv4/UDP parser y builder mínimo para consultas y respuestas DNS en la TUN. */
object Ipv4UdpPacket {

    fun parseDnsQuery(buffer: ByteArray, length: Int): ParsedDnsQuery? {
        // 28 bytes is a bare 20-byte IPv4 header plus the 8-byte UDP header.
        if (length < 28) return null
        val version = (buffer[0].toInt() and 0xFF) ushr 4
        if (version != 4) return null
        // IHL counts 32-bit words, so 5 means 20 bytes.
        val ihl = (buffer[0].toInt() and 0x0F) * 4
        if (ihl < 20 || length < ihl + 8) return null
        if ((buffer[9].toInt() and 0xFF) != 17) return null // UDP
        val srcIp = buffer.copyOfRange(12, 16)
        val dstIp = buffer.copyOfRange(16, 20)
        val srcPort = readU16(buffer, ihl)
        val dstPort = readU16(buffer, ihl + 2)
        if (dstPort != 53) return null
        val udpLen = readU16(buffer, ihl + 4)
        // This caps the payload at the bytes actually read. For example, udpLen 100 and length 60
        // with ihl 20 give 32.
        val payloadLen = (udpLen - 8).coerceAtMost(length - ihl - 8)
        if (payloadLen <= 0) return null
        val payload = buffer.copyOfRange(ihl + 8, ihl + 8 + payloadLen)
        return ParsedDnsQuery(srcIp, srcPort, dstIp, dstPort, payload)
    }

    fun buildDnsResponse(query: ParsedDnsQuery, responsePayload: ByteArray): ByteArray {
        val total = 20 + 8 + responsePayload.size
        val out = ByteArray(total)
        out[0] = 0x45.toByte()
        out[1] = 0
        writeU16(out, 2, total)
        out[4] = 0; out[5] = 0
        out[6] = 0x40.toByte(); out[7] = 0
        out[8] = 64
        out[9] = 17 // UDP
        out[10] = 0; out[11] = 0
        // Swapped addresses send the reply back to the querying app.
        System.arraycopy(query.dstIp, 0, out, 12, 4)
        System.arraycopy(query.srcIp, 0, out, 16, 4)
        // The checksum is computed while its own field is still zero.
        val csum = ipChecksum(out, 20)
        writeU16(out, 10, csum)

        val udpLen = 8 + responsePayload.size
        writeU16(out, 20, 53)
        writeU16(out, 22, query.srcPort)
        writeU16(out, 24, udpLen)
        // A zero UDP checksum means none, which IPv4 allows.
        out[26] = 0; out[27] = 0
        System.arraycopy(responsePayload, 0, out, 28, responsePayload.size)
        return out
    }

    private fun readU16(b: ByteArray, off: Int): Int =
        ((b[off].toInt() and 0xFF) shl 8) or (b[off + 1].toInt() and 0xFF)

    private fun writeU16(b: ByteArray, off: Int, v: Int) {
        b[off] = ((v shr 8) and 0xFF).toByte()
        b[off + 1] = (v and 0xFF).toByte()
    }

    private fun ipChecksum(header: ByteArray, len: Int): Int {
        var sum = 0
        for (i in 0 until len step 2) sum += readU16(header, i)
        // This folds carries back into 16 bits, as ones' complement requires.
        while (sum ushr 16 != 0) sum = (sum and 0xFFFF) + (sum ushr 16)
        return sum.inv() and 0xFFFF
    }
}
