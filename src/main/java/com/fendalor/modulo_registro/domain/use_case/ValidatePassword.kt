/*
 * Accepts any password of six or more characters and applies no other rule.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText

class ValidatePassword {

    operator fun invoke(password: String): ValidationResult {
        // length counts UTF-16 chars, so an empty or five-char password fails and spaces count
        // toward the six.
        if (password.length < 6) return ValidationResult(
            successful = false, errorMessage = UiText.StringResource(R.string.ID_4100_la_contrasena_debe_tener_6_caracteres_minimo)
        )

        return ValidationResult(successful = true)
    }

}
