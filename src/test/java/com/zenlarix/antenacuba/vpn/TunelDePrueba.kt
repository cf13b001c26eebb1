package com.zenlarix.antenacuba.vpn

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.DatagramSocket
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowVpnService

/**
 * El túnel que Robolectric no da. Builder.addAddress/addDnsServer/addRoute(String) y
 * protect(DatagramSocket) llaman a métodos que solo existen en el Java de Android
 * (InetAddress.parseNumericAddress, DatagramSocket.getFileDescriptor$); aquí no hacen nada, y
 * establish abre el archivo [ShadowBuilderDePrueba.tun] como descriptor del túnel: el relé lee de
 * él los paquetes que se le dejen y escribe detrás las respuestas.
 */
@Implements(VpnService::class)
class ShadowVpnServiceDePrueba : ShadowVpnService() {
    @Implementation
    fun protect(socket: DatagramSocket): Boolean = true
}

@Implements(VpnService.Builder::class)
class ShadowBuilderDePrueba {
    @RealObject
    private lateinit var real: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = real

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = real

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = real

    @Implementation
    fun establish(): ParcelFileDescriptor = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE)

    companion object {
        lateinit var tun: File
    }
}
