/*
 * Base of the form validators: keeps the field rules registered on it and checks them, telling the
 * callback of every field whose rule rejects its current text.
 */
package com.fendalor.modulo_registro.ui.util

import com.basgeekball.awesomevalidation.ValidationHolder
import com.basgeekball.awesomevalidation.utility.ValidationCallback

abstract class ValidatorField {

    protected val mValidationHolderList = ArrayList<ValidationHolder>()

    /**
     * Checks every rule, so all failing fields are reported, not only the first one.
     */
    protected fun checkFields(callback: ValidationCallback): Boolean {
        var valid = true
        for (holder in mValidationHolderList) {
            val text = holder.editText.text.toString()
            if (!holder.simpleCustomValidation.compare(text)) {
                callback.execute(holder, text)
                valid = false
            }
        }
        return valid
    }

    abstract fun trigger(): Boolean

    abstract fun halt()
}
