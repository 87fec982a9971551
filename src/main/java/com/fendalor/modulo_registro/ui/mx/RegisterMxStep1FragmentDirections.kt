/*
 * Supplies the argument-free navigation action that moves from the first Mx registration step to
 * step 2.
 */
package com.fendalor.modulo_registro.ui.mx

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterMxStep1FragmentDirections private constructor() {
    companion object {
        fun actionGoToMxStep2(): NavDirections = ActionOnlyNavDirections(
            R.id.action_goToMx_step2
        )
    }
}
