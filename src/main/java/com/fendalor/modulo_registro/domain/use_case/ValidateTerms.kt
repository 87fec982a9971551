/*
 * Fails with the terms error whenever the acceptance flag is false and succeeds otherwise, with no
 * other input checked.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText

class ValidateTerms {

    operator fun invoke(acceptedTerms: Boolean): ValidationResult {
        if (!acceptedTerms) return ValidationResult(
            successful = false, errorMessage = UiText.StringResource(R.string.ID_2500_error_terminos)
        )

        return ValidationResult(successful = true)
    }

}
