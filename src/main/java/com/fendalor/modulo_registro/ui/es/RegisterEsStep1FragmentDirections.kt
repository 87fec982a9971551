/*
 * Wraps the navigation action that moves the flow from step 1 to step 2.
 */
package com.fendalor.modulo_registro.ui.es

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.fendalor.modulo_registro.R

class RegisterEsStep1FragmentDirections private constructor() {
  companion object {
    fun actionToESStep2(): NavDirections = ActionOnlyNavDirections(R.id.action_toES_step2)
  }
}
