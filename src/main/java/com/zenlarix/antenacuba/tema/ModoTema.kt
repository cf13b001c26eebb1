package com.zenlarix.antenacuba.tema

/**
 * Los tres modos del selector de tema de la app. Cada uno tiene su estilo
 * (ver PreferenciasTema.temaResId).
 */
enum class ModoTema(val etiqueta: String) {
    /**
     * Saved by name, so renaming a constant makes stored choices fall back to OSCURO.
     */
    OSCURO("Oscuro"),
    MEDIO("Medio"),
    CLARO("Claro")
}
