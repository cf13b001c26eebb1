package com.zenlarix.antenacuba.vpn

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DnsProviderTester contra los DNS locales de stubs/ (antenacuba.dns.proveedores). */
@RunWith(RobolectricTestRunner::class)
class DnsProviderTesterTest {

    @Before
    fun iniciarServidores() = stubs.Servidores.iniciar()

    @Test
    fun eligeElDnsQueRespondeAntesQueElMudo() = runBlocking {
        // El mudo va primero, así que el respaldo solo no alcanzaría; y nunca se mide un DNS público.
        assertEquals(listOf("127.0.0.22", "127.0.0.21"), DnsProviderTester.PROVIDERS.map { it.ip })

        assertEquals("127.0.0.21", DnsProviderTester.pickFastest().ip)
    }
}
