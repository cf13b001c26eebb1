package com.zenlarix.antenacuba.senal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthWcdma
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

/**
 * Lee la informacion celular del telefono usando la API nativa de Android
 * (TelephonyManager + CellInfo). No usa root ni comandos externos.
 */
object LectorSenal {

    /** Resultado de una lectura. Si algun dato no esta disponible, queda null. */
    data class InfoSenal(
        val tipoRed: String,              // "2G", "3G", "4G LTE", "5G", etc
        val operador: String,
        val bandaTexto: String,           // texto con la banda (p.ej "850 MHz (Banda 5)")
        val dbm: Int?,                    // potencia en dBm
        val asu: Int?,                    // ASU level
        val cellId: String?,              // Cell ID
        val tacLac: String?,              // TAC (4G/5G) o LAC (2G/3G)
        val rsrqDb: Int? = null,          // Reference Signal Received Quality (calidad)
        val rssnrDb: Int? = null,         // Reference Signal Signal-to-Noise Ratio
        // --- Identidad del operador ---
        val mcc: String? = null,          // Mobile Country Code (p.ej "368" = Cuba)
        val mnc: String? = null,          // Mobile Network Code
        val roaming: Boolean? = null      // true = conectado a una red ajena
    )

    /** Comprueba si tenemos el permiso minimo para leer la senal. */
    fun tienePermisos(context: Context): Boolean {
        val tieneTelefono = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        // ACCESS_FINE_LOCATION hace falta para que allCellInfo devuelva las celdas.
        val tieneLoc = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        /**
         * Both READ_PHONE_STATE and ACCESS_FINE_LOCATION must be granted; either one alone returns
         * false.
         */
        return tieneTelefono && tieneLoc
    }

    /**
     * Obtiene el TelephonyManager de la SIM de datos por defecto, en lugar
     * del manager generico. Si no se puede obtener, se deja el del sistema.
     */
    private fun telephonyManagerReal(context: Context): TelephonyManager? {
        val tmBase = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return null
        return try {
            val subId = SubscriptionManager.getDefaultDataSubscriptionId()
            // With no default data subscription, the base manager is used. Any exception while
            // creating the per-subscription manager also falls back to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID
            ) {
                tmBase.createForSubscriptionId(subId)
            } else {
                tmBase
            }
        } catch (e: Exception) {
            tmBase
        }
    }

    /** Lee el valor de "roaming" sin romper nada si la API falla. */
    private fun leerRoaming(tm: TelephonyManager): Boolean? {
        // Any exception gives null, so a null roaming means unknown, not "not roaming".
        return try { tm.isNetworkRoaming } catch (e: Exception) { null }
    }

    /**
     * Lee el estado celular actual. Devuelve null si no hay permisos o no
     * hay TelephonyManager.
     */
    fun leer(context: Context): InfoSenal? {
        // Both permissions are required, so a null here can mean either missing permissions or no
        // TelephonyManager.
        if (!tienePermisos(context)) return null
        // Usamos el TelephonyManager de la SIM de datos por defecto
        // (si esta disponible), en lugar del generico del sistema.
        val tm = telephonyManagerReal(context) ?: return null

        // A SecurityException gives empty strings. An empty operator string later turns into null
        // MCC and MNC.
        val operador = try { tm.networkOperatorName ?: "" } catch (_: SecurityException) { "" }
        val mccMnc = try { tm.networkOperator ?: "" } catch (_: SecurityException) { "" }
        val tipoRed = nombreTipoRed(tm)

        val celdas = try { tm.allCellInfo } catch (_: SecurityException) { null }
        // Only the first registered cell in the list is used. A null list, from a missing result
        // or a SecurityException, leads to the fallback InfoSenal without signal values.
        val celdaRegistrada = celdas?.firstOrNull { it.isRegistered }

        return construirInfo(celdaRegistrada, operador, tipoRed, mccMnc, leerRoaming(tm))
    }

    /**
     * Escucha la senal EN TIEMPO REAL (cada vez que el modem reporta un
     * nuevo valor). Devuelve un objeto que hay que guardar y soltar con
     * [detenerEscucha] cuando ya no se necesite.
     *
     * Usa [TelephonyCallback] en Android 12+ y [PhoneStateListener] en
     * versiones anteriores.
     */
    fun escucharEnVivo(
        context: Context,
        alRecibir: (InfoSenal) -> Unit
    ): Any? {
        // Returns null without permissions or manager. detenerEscucha accepts that null and does
        // nothing.
        if (!tienePermisos(context)) return null
        // Siempre usamos el TelephonyManager de la SIM de datos.
        val tm = telephonyManagerReal(context) ?: return null

        // Operator name and MCC/MNC are read once here and reused for every event. Network type
        // and roaming are read again on each event.
        val operador = try { tm.networkOperatorName ?: "" } catch (_: SecurityException) { "" }
        val mccMnc = try { tm.networkOperator ?: "" } catch (_: SecurityException) { "" }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return escucharConTelephonyCallback(tm, operador, mccMnc, alRecibir)
        } else {
            @Suppress("DEPRECATION")
            return escucharConPhoneStateListener(tm, operador, mccMnc, alRecibir)
        }
    }

    /**
     * Para y libera la escucha en tiempo real. Seguro de llamar con null
     * o si ya se habia soltado.
     */
    fun detenerEscucha(context: Context, referencia: Any?) {
        if (referencia == null) return
        // Se libera sobre el manager de la SIM de datos, no el generico.
        val tm = telephonyManagerReal(context) ?: return
        // The SDK check comes first so that TelephonyCallback is never referenced on versions
        // where that class does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && referencia is TelephonyCallback) {
            try { tm.unregisterTelephonyCallback(referencia) } catch (_: Exception) {}
        } else if (referencia is PhoneStateListener) {
            try {
                @Suppress("DEPRECATION")
                tm.listen(referencia, PhoneStateListener.LISTEN_NONE)
            } catch (_: Exception) {}
        }
    }

    /**
     * Escucha en vivo con TelephonyCallback (API 31+). Android avisa cuando
     * cambia la senal o cuando cambia la lista de celdas.
     *
     * La celda registrada se lee una sola vez con allCellInfo al arrancar;
     * despues se usa la ultima que llego por el callback de celdas.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun escucharConTelephonyCallback(
        tm: TelephonyManager,
        operador: String,
        operadorNumerico: String,
        alRecibir: (InfoSenal) -> Unit
    ): TelephonyCallback {
        // This snapshot is captured by both listener methods and replaced as cell updates arrive.
        // Signal events need it to know which technology to read.
        var ultimaCeldaRegistrada: CellInfo? = try {
            tm.allCellInfo?.firstOrNull { it.isRegistered }
        } catch (_: SecurityException) {
            null
        }

        val cb = object : TelephonyCallback(),
            TelephonyCallback.CellInfoListener,
            TelephonyCallback.SignalStrengthsListener {
            override fun onCellInfoChanged(celdas: List<CellInfo>) {
                val registrada = celdas.firstOrNull { it.isRegistered }
                // An update with no registered cell keeps the previous one, so later signal events
                // still have a cell type to match.
                if (registrada != null) {
                    ultimaCeldaRegistrada = registrada
                }
                val info = registrada ?: ultimaCeldaRegistrada
                alRecibir(construirInfo(info, operador, nombreTipoRed(tm), operadorNumerico, leerRoaming(tm)))
            }
            override fun onSignalStrengthsChanged(fuerza: SignalStrength) {
                alRecibir(construirInfoDesdeSenal(fuerza, ultimaCeldaRegistrada, operador, nombreTipoRed(tm), operadorNumerico, leerRoaming(tm)))
            }
        }
        // El Executor ejecuta los avisos directamente en el hilo que los entrega.
        try {
            // The executor runs each runnable inline, so alRecibir runs on whatever thread
            // delivers the event. It must not assume it is on the main thread.
            tm.registerTelephonyCallback({ runnable -> runnable.run() }, cb)
        } catch (_: Exception) {
            // Si falla el registro, se devuelve el callback sin registrar.
        }
        // The callback is returned even when registration threw, so the caller still holds a
        // reference that detenerEscucha can try to release.
        return cb
    }

    /**
     * Escucha en vivo con PhoneStateListener (antes de Android 12).
     * Android avisa cuando cambian las celdas o la senal. En Android 11+
     * se usa la fuerza recibida con la ultima celda conocida; antes se
     * relee la torre con allCellInfo.
     */
    @Suppress("DEPRECATION")
    private fun escucharConPhoneStateListener(
        tm: TelephonyManager,
        operador: String,
        operadorNumerico: String,
        alRecibir: (InfoSenal) -> Unit
    ): PhoneStateListener {
        var ultimaCeldaRegistrada: CellInfo? = try {
            tm.allCellInfo?.firstOrNull { it.isRegistered }
        } catch (_: SecurityException) {
            null
        }

        val listener = object : PhoneStateListener() {
            override fun onCellInfoChanged(celdas: MutableList<CellInfo>?) {
                val registrada = celdas?.firstOrNull { it.isRegistered }
                if (registrada != null) {
                    ultimaCeldaRegistrada = registrada
                }
                val info = registrada ?: ultimaCeldaRegistrada
                alRecibir(construirInfo(info, operador, nombreTipoRed(tm), operadorNumerico, leerRoaming(tm)))
            }
            override fun onSignalStrengthsChanged(fuerza: SignalStrength?) {
                // On API 30+, with a non-null strength, only the signal values are refreshed on
                // the remembered cell. Otherwise the cell list is read again.
                if (fuerza != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // En API 30+ se lee la potencia desde la fuerza directamente,
                    // sin releer toda la lista de celdas.
                    alRecibir(construirInfoDesdeSenal(fuerza, ultimaCeldaRegistrada, operador, nombreTipoRed(tm), operadorNumerico, leerRoaming(tm)))
                } else {
                    // Fallback: releer la torre y notificar.
                    val registrada = try {
                        tm.allCellInfo?.firstOrNull { it.isRegistered }
                    } catch (_: SecurityException) {
                        null
                    }
                    // When no registered cell is found, nothing is sent to alRecibir for this
                    // event.
                    if (registrada != null) {
                        ultimaCeldaRegistrada = registrada
                        alRecibir(construirInfo(registrada, operador, nombreTipoRed(tm), operadorNumerico, leerRoaming(tm)))
                    }
                }
            }
        }
        // Only SecurityException is caught here. The listener is returned even when registration
        // did not happen.
        try {
            @Suppress("DEPRECATION")
            tm.listen(
                listener,
                PhoneStateListener.LISTEN_CELL_INFO or PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
            )
        } catch (_: SecurityException) { }
        return listener
    }

    /**
     * Construye un InfoSenal a partir de una SignalStrength recibida en
     * vivo en vez de una CellInfo completa. Reusa la ultima celda
     * registrada que recordamos, asi no se relee la lista de celdas.
     * Si no hay celda previa, devuelve solo operador, tipo de red y MCC/MNC.
     */
    private fun construirInfoDesdeSenal(
        fuerza: SignalStrength,
        celdaConocida: CellInfo?,
        operador: String,
        tipoRedFallback: String,
        operadorNumerico: String,
        roaming: Boolean?
    ): InfoSenal {
        // Identity fields and band come from the remembered cell, which can be older than this
        // signal reading.
        val base = if (celdaConocida != null) {
            construirInfo(celdaConocida, operador, tipoRedFallback, operadorNumerico, roaming)
        } else {
            val (mcc, mnc) = mccMncDesdeOperador(operadorNumerico)
            InfoSenal(
                tipoRed = tipoRedFallback,
                operador = operador,
                bandaTexto = "(no se pudo leer)",
                dbm = null, asu = null, cellId = null, tacLac = null,
                mcc = mcc, mnc = mnc, roaming = roaming
            )
        }
        // Only the strength entry matching the remembered cell's technology is used. If the
        // SignalStrength has no entry of that class, the values from the remembered cell are kept.
        if (celdaConocida is CellInfoLte) {
            val s = fuerza.getCellSignalStrengths(CellSignalStrengthLte::class.java).firstOrNull()
            if (s != null) {
                return base.copy(
                    dbm = corregirDbmLte(s.dbm),
                    asu = s.asuLevel,
                    rsrqDb = rsrqReal(s),
                    rssnrDb = rssnrReal(s)
                )
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && celdaConocida is CellInfoNr) {
            val s = fuerza.getCellSignalStrengths(CellSignalStrengthNr::class.java).firstOrNull()
            if (s != null) {
                // The NR dBm is used as reported; only LTE goes through corregirDbmLte.
                return base.copy(dbm = s.dbm, asu = s.asuLevel)
            }
        } else if (celdaConocida is CellInfoWcdma) {
            val s = fuerza.getCellSignalStrengths(CellSignalStrengthWcdma::class.java).firstOrNull()
            if (s != null) {
                return base.copy(dbm = s.dbm, asu = s.asuLevel)
            }
        } else if (celdaConocida is CellInfoGsm) {
            val s = fuerza.getCellSignalStrengths(CellSignalStrengthGsm::class.java).firstOrNull()
            if (s != null) {
                return base.copy(dbm = s.dbm, asu = s.asuLevel)
            }
        }
        return base
    }

    /**
     * Construye el InfoSenal a partir de una CellInfo registrada (la que esta
     * usando el telefono en este momento). Versiones completas por tecnologia.
     */
    private fun construirInfo(
        celdaRegistrada: CellInfo?,
        operador: String,
        tipoRedFallback: String,
        operadorNumerico: String,
        roaming: Boolean?
    ): InfoSenal {
        // MCC/MNC come from the network operator string, not from the cell identity, so they are
        // filled even when no cell is known.
        val (mcc, mnc) = mccMncDesdeOperador(operadorNumerico)
        return when (celdaRegistrada) {
            is CellInfoLte -> {
                // 4G LTE
                val identity = celdaRegistrada.cellIdentity
                val strength = celdaRegistrada.cellSignalStrength
                // EARFCN (numero de canal LTE); de el se deduce la banda.
                val earfcn = try { identity.earfcn } catch (_: Exception) { -1 }
                val bandaTexto = bandaDesdeEarfcn(earfcn)
                // Int.MAX_VALUE is the platform's value for unavailable, so those identity fields
                // become null.
                InfoSenal(
                    tipoRed = "4G LTE",
                    operador = operador,
                    bandaTexto = bandaTexto,
                    dbm = corregirDbmLte(strength.dbm),
                    asu = strength.asuLevel,
                    cellId = identity.ci.takeIf { it != Int.MAX_VALUE }?.toString(),
                    tacLac = identity.tac.takeIf { it != Int.MAX_VALUE }?.toString(),
                    rsrqDb = rsrqReal(strength),
                    rssnrDb = rssnrReal(strength),
                    mcc = mcc,
                    mnc = mnc,
                    roaming = roaming
                )
            }
            else -> {
                // The 5G case sits in an if chain rather than a when branch so the SDK check can
                // guard the CellInfoNr type test.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && celdaRegistrada is CellInfoNr) {
                    // CellInfoNr (5G) exige API Q (29).
                    val identity = celdaRegistrada.cellIdentity as? CellIdentityNr
                    val strength = celdaRegistrada.cellSignalStrength as? CellSignalStrengthNr
                    InfoSenal(
                        tipoRed = "5G",
                        operador = operador,
                        bandaTexto = "(banda 5G no calculada todavía)",
                        dbm = strength?.dbm?.takeIf { it != Int.MAX_VALUE },
                        asu = strength?.asuLevel,
                        cellId = identity?.nci?.takeIf { it != Long.MAX_VALUE }?.toString(),
                        tacLac = identity?.tac?.takeIf { it != Int.MAX_VALUE }?.toString(),
                        mcc = mcc,
                        mnc = mnc,
                        roaming = roaming
                    )
                } else if (celdaRegistrada is CellInfoWcdma) {
                    // 3G UMTS
                    val identity = celdaRegistrada.cellIdentity
                    val strength = celdaRegistrada.cellSignalStrength
                    InfoSenal(
                        tipoRed = "3G",
                        operador = operador,
                        bandaTexto = "900/2100 MHz (3G)",
                        dbm = strength.dbm,
                        asu = strength.asuLevel,
                        cellId = identity.cid.takeIf { it != Int.MAX_VALUE }?.toString(),
                        tacLac = identity.lac.takeIf { it != Int.MAX_VALUE }?.toString(),
                        mcc = mcc,
                        mnc = mnc,
                        roaming = roaming
                    )
                } else if (celdaRegistrada is CellInfoGsm) {
                    // 2G
                    val identity = celdaRegistrada.cellIdentity
                    val strength = celdaRegistrada.cellSignalStrength
                    InfoSenal(
                        tipoRed = "2G",
                        operador = operador,
                        bandaTexto = "900 MHz (2G)",
                        dbm = strength.dbm,
                        asu = strength.asuLevel,
                        cellId = identity.cid.takeIf { it != Int.MAX_VALUE }?.toString(),
                        tacLac = identity.lac.takeIf { it != Int.MAX_VALUE }?.toString(),
                        mcc = mcc,
                        mnc = mnc,
                        roaming = roaming
                    )
                } else {
                    // Reached for a null cell or an unhandled type such as CDMA. tipoRed then
                    // comes from the network type, not from a cell.
                    InfoSenal(
                        tipoRed = tipoRedFallback,
                        operador = operador,
                        bandaTexto = "(no se pudo leer)",
                        dbm = null, asu = null,
                        cellId = null, tacLac = null,
                        mcc = mcc, mnc = mnc, roaming = roaming
                    )
                }
            }
        }
    }

    /**
     * Extrae MCC y MNC del string que devuelve networkOperator
     * (formato: MCC y MNC concatenados). El MCC son los 3 primeros
     * digitos; el resto es el MNC. Con menos de 5 caracteres devuelve nulls.
     */
    private fun mccMncDesdeOperador(operadorNumerico: String): Pair<String?, String?> {
        // Fewer than 5 characters, including an empty string after a SecurityException, gives two
        // nulls. For example, "36801" gives "368" and "01", and a 6-character string gives a
        // 3-digit MNC.
        if (operadorNumerico.length < 5) return Pair(null, null)
        val mcc = operadorNumerico.substring(0, 3)
        val mnc = operadorNumerico.substring(3)
        return Pair(mcc, mnc)
    }

    /** RSRQ solo se lee desde API 26; Int.MAX_VALUE significa no disponible. */
    private fun rsrqReal(fuerza: CellSignalStrengthLte): Int? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        return fuerza.rsrq.takeIf { it != Int.MAX_VALUE }
    }

    /** RSSNR solo desde API 26; Int.MAX_VALUE significa no disponible. */
    private fun rssnrReal(fuerza: CellSignalStrengthLte): Int? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        return fuerza.rssnr.takeIf { it != Int.MAX_VALUE }
    }

    /**
     * Normaliza el dBm LTE que reporta el modem. Int.MAX_VALUE se trata como
     * no disponible. Si el valor no esta en -140..-40, se prueba dividiendo
     * entre -10; si ni asi cae en rango, se devuelve el valor original
     * (salvo Int.MIN_VALUE, que da null).
     */
    private fun corregirDbmLte(dbmOriginal: Int): Int? {
        if (dbmOriginal == Int.MAX_VALUE) return null
        // A value already in -140..-40 is returned unchanged, so a correct reading is never
        // divided.
        if (dbmOriginal in -140..-40) return dbmOriginal
        // Integer division truncates toward zero, so a raw 1050 becomes -105 and a raw 1057 also
        // becomes -105. A raw -1050 gives 105, which is out of range and falls through.
        val dividido = dbmOriginal / -10
        if (dividido in -140..-40) return dividido
        // Int.MIN_VALUE is treated as no value. Dividing it gives 214748364, so it never passes
        // the range check above and reaches this line.
        if (dbmOriginal == Int.MIN_VALUE) return null
        return dbmOriginal
    }

    private fun nombreTipoRed(tm: TelephonyManager): String {
        val tipo: Int = try {
            // From Android 12 the data network type is used; before that, the general network
            // type. A SecurityException counts as unknown and gives "Desconocido".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) tm.dataNetworkType else @Suppress("DEPRECATION") tm.networkType
        } catch (_: SecurityException) { TelephonyManager.NETWORK_TYPE_UNKNOWN }
        return when (tipo) {
            TelephonyManager.NETWORK_TYPE_LTE -> "4G LTE"
            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_UMTS -> "3G"
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            else -> "Desconocido"
        }
    }

    /**
     * Calcula la banda en MHz a partir del EARFCN (numero de canal LTE).
     * Si la banda no coincide con ninguna de la tabla, devolvemos
     * "Banda no identificada (EARFCN X)" en vez de inventar.
     */
    private fun bandaDesdeEarfcn(earfcn: Int): String {
        // Ranges are checked in order and must not overlap. Values in the gaps, such as 2650..2749
        // or 3800..5009, and negative values other than -1, go to the last branch.
        return when (earfcn) {
            in 0..599 -> "2100 MHz (Banda 1)"
            in 600..1199 -> "1900 MHz (Banda 2)"
            in 1200..1949 -> "1800 MHz (Banda 3)"
            in 1950..2399 -> "AWS 1700/2100 MHz (Banda 4)"
            in 2400..2649 -> "850 MHz (Banda 5)"
            in 2750..3449 -> "2600 MHz (Banda 7)"
            in 3450..3799 -> "900 MHz (Banda 8)"
            in 5010..5179 -> "700 MHz (Banda 12)"
            in 5180..5279 -> "700 MHz (Banda 13)"
            in 5730..5849 -> "700 MHz (Banda 17)"
            in 6150..6449 -> "800 MHz (Banda 20)"
            in 9210..9659 -> "700 MHz APT (Banda 28)"
            -1 -> "(no disponible)"
            else -> "Banda no identificada (EARFCN $earfcn)"
        }
    }
}
