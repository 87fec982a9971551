/*
 * Validates an email in two steps and returns the first failing ValidationResult, or success. It
 * checks for a blank value first, then checks the format with the injected EmailValidator.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText
import com.fendalor.modulo_registro.util.EmailValidator

class ValidateEmail(
    val emailValidator: EmailValidator
) {

    operator fun invoke(email: String): ValidationResult {
        if(email.isBlank())
            return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(R.string.ID_0220_empty_data)
            )

        // Only non-blank input reaches this check, so a blank email always reports empty data
        // rather than a format error.
        if (!emailValidator.isValid(email))
            return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(R.string.ID_0220_error_email)
            )

        return ValidationResult(
            successful = true
        )
    }

}
