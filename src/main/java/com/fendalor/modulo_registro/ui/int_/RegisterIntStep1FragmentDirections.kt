/*
 * Gives step 1 a typed navigation action to step 2 that carries no arguments.
 */
package com.fendalor.modulo_registro.ui.int_

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterIntStep1FragmentDirections private constructor() {
  companion object {
    fun actionToIntStep2(): NavDirections = ActionOnlyNavDirections(R.id.action_toInt_step2)
  }
}
