/*
 * Accepts a graduation year only if it is the current year or later; null or empty input is
 * rejected.
 */
package com.fendalor.modulo_registro.ui.util

import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import java.util.Calendar

class AnoGraduacionValidator : SimpleCustomValidation {
    override fun compare(ano: String?): Boolean {
        if(ano != null && ano.isNotEmpty()) {
            // Non-numeric or out-of-range text is rejected.
            val anoGraduacion = ano.toIntOrNull() ?: return false
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            return anoGraduacion >= currentYear
        }
        return false
    }
}
