/*
 * Supplies the step-2 fragment with the navigation action to step 3, an action that carries no
 * arguments.
 */
package com.fendalor.modulo_registro.ui.int_

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterIntStep2FragmentDirections private constructor() {
    companion object {
        fun actionToIntStep3(): NavDirections =
            ActionOnlyNavDirections(R.id.action_toInt_step3)
    }
}
