/*
 * Treats a negative selector index as no selection and reports the caller's selectorType as the
 * error message.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.ui.util.UiText

class ValidateSelector  {

    /**
     * selectorType is used as a string resource id, and zero or any positive selector passes.
     */
    operator fun invoke(selector: Int, selectorType: Int): ValidationResult {
        if(selector < 0) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(selectorType)
            )
        }

        return ValidationResult(
            successful = true
        )
    }
}
