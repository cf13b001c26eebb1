package com.zenlarix.antenacuba.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Une el estado del DNS (activo o no) con el nombre del proveedor en un solo
 * par. El primero del par es el estado y el segundo el proveedor, si se conoce.
 */
fun combinarEstadoDns(vpnActivaFlow: Flow<Boolean>, proveedorFlow: Flow<String?>): Flow<Pair<Boolean, String?>> =
    combine(vpnActivaFlow, proveedorFlow) { activa: Boolean, proveedor: String? ->
        activa to proveedor
    }
