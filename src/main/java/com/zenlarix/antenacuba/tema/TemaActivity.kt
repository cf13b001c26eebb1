package com.zenlarix.antenacuba.tema

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base para las activities de la app. Aplica el theme overlay según la
 * preferencia guardada; setTheme va antes de super.onCreate.
 */
abstract class TemaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate. Otherwise the window and views are built with the
        // manifest theme.
        setTheme(PreferenciasTema.temaResId(this))
        super.onCreate(savedInstanceState)
    }
}
