package com.zenlarix.antenacuba.vpn

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Estado global compartido del filtro DNS.
 *
 * Se mantiene en memoria: indica si está activo y el nombre del proveedor en uso.
 */
object DnsVpnState {
    /**
     * Held in memory only: after a process restart it reads inactive with no provider.
     */
    private val _active = MutableStateFlow(false)
    val active: StateFlow<Boolean> = _active

    private val _providerName = MutableStateFlow<String?>(null)
    val providerName: StateFlow<String?> = _providerName

    fun setActive(value: Boolean) { _active.value = value }
    fun setProviderName(value: String?) { _providerName.value = value }
}
