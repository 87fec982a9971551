/*
 * Checks a birth year string and returns a ValidationResult. A blank string gives the empty-data
 * message, and a non-integer or out-of-range year gives the year error. Anything else succeeds.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText
import java.util.Calendar

class ValidateBirthDate {

    operator fun invoke(ano: String): ValidationResult {
        if (ano.isBlank()) return ValidationResult(
            successful = false, errorMessage = UiText.StringResource(R.string.ID_0220_empty_data)
        )

        // toInt throws NumberFormatException on decimals, spaces or digits beyond the Int range,
        // and the catch below maps that to the year error.
        try {
            val anoInt = ano.toInt()
            val anoActual = Calendar.getInstance().get(Calendar.YEAR)
            val anoMinimo = 1900
            val anoMaximo = anoActual - 17 // Edad mínima (18 a.)
            // Both bounds are exclusive: for current year Y, accepted years run from 1901 to Y-18,
            // so 1900 and Y-17 both fail.
            if (anoInt <= anoMinimo || anoInt >= anoMaximo) return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(R.string.ID_0220_error_ano)
            )
        } catch (e: NumberFormatException) {
            return ValidationResult(
                successful = false, errorMessage = UiText.StringResource(R.string.ID_0220_error_ano)
            )
        }

        return ValidationResult(successful = true)
    }

}
