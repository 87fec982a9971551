/*
 * Succeeds only when the two passwords are exactly equal and otherwise returns the mismatch
 * message.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText

class ValidateRepeatedPassword {

    operator fun invoke(password: String, repeatedPassword: String): ValidationResult {
        // != compares content and is case-sensitive, so two empty strings match, since no length
        // rule applies here.
        if (password != repeatedPassword) return ValidationResult(
            successful = false,
            errorMessage = UiText.StringResource(R.string.ID_0220_error_las_contrasenas_no_coinciden)
        )

        return ValidationResult(successful = true)
    }

}
