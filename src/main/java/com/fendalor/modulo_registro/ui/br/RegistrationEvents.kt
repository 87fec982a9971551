/*
 * Declares a callback for a successful registration that receives its result as a Bundle.
 */
package com.fendalor.modulo_registro.ui.br

import android.os.Bundle

interface RegistrationEvents {
    fun onRegisterSuccess(bundle: Bundle)
}
