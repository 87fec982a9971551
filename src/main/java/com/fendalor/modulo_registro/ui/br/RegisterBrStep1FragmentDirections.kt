/*
 * Supplies the navigation action, with no arguments, that moves registration from step 1 to step
 * 2.
 */
package com.fendalor.modulo_registro.ui.br

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterBrStep1FragmentDirections private constructor() {
  companion object {
    fun actionGoToBrStep2(): NavDirections = ActionOnlyNavDirections(R.id.action_goToBr_step2)
  }
}
