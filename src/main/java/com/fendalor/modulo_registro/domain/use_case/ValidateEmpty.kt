/*
 * Fails a field only when it has zero characters, using the caller's string resource id or, when
 * that is null, the empty-data message.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText

class ValidateEmpty  {

    operator fun invoke(field: String, message: Int? = null): ValidationResult {
        // Unlike isBlank, isEmpty lets a whitespace-only field such as " " pass.
        if(field.isEmpty()) {
            return ValidationResult(
                successful = false,
                errorMessage = UiText.StringResource(message ?: R.string.ID_0220_empty_data)
            )
        }

        return ValidationResult(
            successful = true
        )
    }

}
