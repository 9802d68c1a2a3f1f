package com.galvivio.materiales.util

/** Conversión de kg -> ml según densidad (kg/L). */
object InkMath {
    data class InkCalc(val liters: Double, val ml: Double)

    /**
     * @param kg peso [kg]
     * @param densityKgPerL densidad [kg/L]
     * @param logTag TAG para logs
     */
    fun calcKgToLitersMl(kg: Double, densityKgPerL: Double, logTag: String): InkCalc {
        /**
         * Fails with IllegalArgumentException before logging, so a zero density never reaches the
         * division.
         */
        require(densityKgPerL != 0.0) { "density cannot be 0" }

        Logger.i(logTag, "Peso recibido (kg) = $kg")
        Logger.i(logTag, "Densidad aplicada (kg/L) = $densityKgPerL")

        /**
         * Density zero is rejected above; e.g. 1.2 kg at 1.1 kg/L gives about 1.09 L, or 1090.9
         * ml.
         */
        val liters = kg / densityKgPerL
        val ml = liters * 1000.0

        Logger.i(logTag, "Litros calculados = $liters")
        Logger.i(logTag, "ml calculados = $ml")

        return InkCalc(liters, ml)
    }
}
