/*
 * Every validator here leaves errorMessage null on success and sets it on failure.
 */
package com.fendalor.modulo_registro.domain.use_case

import com.fendalor.modulo_registro.ui.util.UiText

data class ValidationResult(

    val successful: Boolean,
    val errorMessage: UiText? = null

)
