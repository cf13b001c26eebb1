package com.zenlarix.antenacuba.tema

import android.content.Context
import android.util.TypedValue

/**
 * Lee un color de la paleta DEL TEMA ACTUAL a partir de su atributo.
 * Así el mismo código pinta bien en oscuro/medio/claro.
 */
fun Context.colorTema(attrRes: Int): Int {
    // If the current theme lacks the attribute, data keeps its default 0, a fully transparent
    // color.
    val typedValue = TypedValue()
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}

@JvmName("colorTemaDe")
fun colorTema(context: Context, attrRes: Int): Int = context.colorTema(attrRes)
