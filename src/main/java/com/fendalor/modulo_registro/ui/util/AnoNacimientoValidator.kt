/*
 * Accepts a birth year that is after 1900 and makes the person at least eighteen by year; null or
 * empty input is rejected.
 */
package com.fendalor.modulo_registro.ui.util

import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import java.util.Calendar

class AnoNacimientoValidator : SimpleCustomValidation {
    override fun compare(ano: String?): Boolean {
        if(ano != null && ano.isNotEmpty()) {
            val anoNacimiento = ano.toIntOrNull() ?: return false
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

            if(anoNacimiento > 1900) {
                // With the current year Y, Y−18 passes and Y−17 fails.
                return anoNacimiento < (currentYear - 17)
            }
        }
        return false
    }
}
