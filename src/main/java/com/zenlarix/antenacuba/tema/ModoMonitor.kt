package com.zenlarix.antenacuba.tema

/**
 * Modo visual del monitor (no es un tema). Se guarda con PreferenciasMonitor.
 */
enum class ModoMonitor(val etiqueta: String) {
    /**
     * Saved by name, so renaming a constant makes stored choices fall back to NUMERICO.
     */
    NUMERICO("Numérico"),
    ANALOGICO("Analógico"),
    DIGITAL("Digital")
}
