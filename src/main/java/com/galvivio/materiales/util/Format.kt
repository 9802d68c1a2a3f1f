package com.galvivio.materiales.util

import java.util.Locale

/** Formato de números para la UI. */
object Format {
    /** Dos decimales con punto, e.g. 1.5 -> "1.50". */
    fun d2(v: Double): String = String.format(Locale.US, "%.2f", v)
}
