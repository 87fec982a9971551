/*
 * Supplies the navigation action, with no arguments, that moves registration from step 2 to step
 * 3.
 */
package com.fendalor.modulo_registro.ui.br

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterBrStep2FragmentDirections private constructor() {
  companion object {
    fun actionGoToBrStep3(): NavDirections = ActionOnlyNavDirections(R.id.action_goToBr_step3)
  }
}
