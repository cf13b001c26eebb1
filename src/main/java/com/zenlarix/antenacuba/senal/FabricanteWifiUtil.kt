package com.zenlarix.antenacuba.senal

/**
 * Identificación de fabricante por MAC del radio (BSSID).
 *
 * La MAC del punto de acceso identifica el fabricante del radio por sus primeros 3 bytes (el OUI).
 * Solo se distinguen Ubiquiti y MikroTik. Una coincidencia NO es un modelo exacto: indica
 * "parece un equipo Ubiquiti/MikroTik". Red con otra MAC = null (no decido).
 */
object FabricanteWifiUtil {

    private val PREFIJOS_UBIQUITI = setOf(
        "00:27:22", "00:50:C2", "04:18:D6", "18:E8:29", "24:5A:4C", "24:A4:3C", "28:70:4E",
        "44:D9:E7", "60:22:32", "68:72:51", "68:D7:9A", "70:A7:41", "78:45:58", "74:83:C2",
        "74:AC:B9", "78:8A:20", "80:2A:A8", "94:2A:6F", "9C:05:D6", "AC:8B:A9", "B4:FB:E4",
        "D0:21:F9", "D8:B3:70", "DC:9F:DB", "E0:63:DA", "E4:38:83", "0C:EA:14", "1C:6A:1B",
        "84:78:48", "F0:9F:C2", "F4:92:BF", "F4:E2:C6", "FC:EC:DA", "00:15:6D", "1C:0B:8B",
        "58:D6:1F", "6C:63:F8", "8C:30:66", "8C:ED:E1", "A8:9C:6C", "74:F9:2C", "74:FA:29",
        "90:41:B2", "A4:F8:FF", "CC:35:D9", "D4:89:C1", "2C:E5:BD", "68:2E:3C", "D8:C2:62"
    )

    private val PREFIJOS_MIKROTIK = setOf(
        "00:0C:42", "08:55:31", "18:FD:74", "2C:C8:1B", "48:8F:5A", "48:A9:8A", "4C:5E:0C",
        "64:D1:54", "6C:3B:6B", "74:4D:28", "78:9A:18", "C4:AD:34", "CC:2D:E0", "D4:01:C3",
        "D4:CA:6D", "DC:2C:6E", "E4:8D:8C", "F4:1E:57", "B8:69:F4", "04:F4:1C", "D0:EA:11",
        "38:32:7A"
    )

    /** Devuelve "Ubiquiti", "MikroTik" o null si el fabricante no se reconoce. */
    fun buscar(bssid: String?): String? {
        // Requiring at least 8 characters ensures take(8) yields a full "XX:XX:XX" key.
        if (bssid == null || bssid.isBlank() || bssid.length < 8) return null
        // The prefix sets are uppercase, so "dc:9f:db:12:34:56" becomes "DC:9F:DB". This assumes a
        // colon-separated BSSID.
        val oui = bssid.uppercase().take(8)   // los primeros 3 bytes son la clave del OUI
        // Ubiquiti is checked first, so a prefix found in both sets returns "Ubiquiti".
        return when {
            oui in PREFIJOS_UBIQUITI -> "Ubiquiti"
            oui in PREFIJOS_MIKROTIK -> "MikroTik"
            else -> null
        }
    }
}
