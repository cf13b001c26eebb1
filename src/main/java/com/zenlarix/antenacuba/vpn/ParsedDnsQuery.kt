/*
 * Addresses, ports and DNS payload taken from one tunnel query.
 */
package com.zenlarix.antenacuba.vpn

data class ParsedDnsQuery(
    val srcIp: ByteArray,
    val srcPort: Int,
    val dstIp: ByteArray,
    val dstPort: Int,
    val payload: ByteArray,
)
