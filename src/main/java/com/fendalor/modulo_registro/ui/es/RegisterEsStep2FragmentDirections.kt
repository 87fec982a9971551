/*
 * Wraps the navigation action to step 3, which both the student path and the province path use.
 */
package com.fendalor.modulo_registro.ui.es

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterEsStep2FragmentDirections private constructor() {
    companion object {
        fun actionToESStep3(): NavDirections = ActionOnlyNavDirections(R.id.action_toES_step3)
    }
}
