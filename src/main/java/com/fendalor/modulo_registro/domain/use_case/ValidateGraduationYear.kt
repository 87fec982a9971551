/*
 * Checks a graduation year string. A blank string gives the empty-data error, and a non-integer or
 * a year before the current one gives the graduation-year error. Anything else succeeds.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText
import java.util.Calendar

class ValidateGraduationYear {

    operator fun invoke(ano: String): ValidationResult {
        if(ano.isBlank())
            return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(R.string.ID_0220_empty_data)
            )

        try {
            // toInt throws on non-numeric or out-of-range text, and the catch below turns that
            // into the same graduation-year error.
            val anoInt = ano.toInt()
            val anoActual = Calendar.getInstance().get(Calendar.YEAR)
            // Only past years fail: for current year Y, Y itself and any later year, however far
            // ahead, pass.
            if (anoInt < anoActual)
                return ValidationResult(
                    successful = false,
                    errorMessage = UiText.StringResource(R.string.ID_0220_error_ano_graduacion)
                )
        } catch (e: NumberFormatException) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(R.string.ID_0220_error_ano_graduacion)
            )
        }

        return ValidationResult(
            successful = true
        )
    }

}
