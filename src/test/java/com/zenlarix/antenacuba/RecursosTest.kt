/*
 * Checks that every id in the app's R classes and in the RecursosView R classes of
 * androidx.recyclerview resolves to a resource whose entry name matches the field, and counts how
 * many fields were checked.
 */
package com.zenlarix.antenacuba

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecursosTest {

    /** Los números de los R.java del repositorio son los que aapt2 dio a cada recurso. */
    @Test
    fun idsDeLosRDadosCoincidenConLosEnlazados() {
        val res = RuntimeEnvironment.getApplication().resources
        val clases = R::class.java.declaredClasses + androidx.recyclerview.R::class.java.declaredClasses
        var revisados = 0
        // styleable is skipped because it holds attribute arrays and indexes, not resource ids.
        for (clase in clases.filter { it.simpleName != "styleable" }) {
            for (campo in clase.declaredFields) {
                // Style names keep their dots, while R fields use underscores, so "Theme_App" is
                // compared as "Theme.App".
                val esperado = if (clase.simpleName == "style") campo.name.replace('_', '.') else campo.name
                assertEquals("${clase.simpleName}/${campo.name}", esperado, res.getResourceEntryName(campo.getInt(null)))
                revisados++
            }
        }
        // The fixed total must change whenever a resource is added or removed.
        assertEquals(412, revisados)
    }
}
