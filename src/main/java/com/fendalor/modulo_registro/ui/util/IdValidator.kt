/*
 * Validates registered fields by showing each failing field's message on its EditText. trigger and
 * halt both replace mError with an empty SpanUtils, which discards earlier content. halt clears
 * the plain EditText error on ordinary fields and resets the custom error on view-based fields.
 */
package com.fendalor.modulo_registro.ui.util

import com.basgeekball.awesomevalidation.utility.ValidationCallback
import com.blankj.utilcode.util.SpanUtils

open class IdValidator(var mError: SpanUtils) : ValidatorField() {

    override fun trigger(): Boolean {
        mError = SpanUtils()

        return checkFields(mValidationCallback)
    }

    override fun halt() {
        mError = SpanUtils()
        for (i in mValidationHolderList) {
            if (!i.isSomeSortOfView) i.editText.error = null else i.resetCustomError()
        }
    }

    /**
     * Puts the holder's message straight onto its EditText as the visible error.
     */
    private val mValidationCallback =
        ValidationCallback { holder, _ ->
            holder.editText.error = holder.errMsg
        }

}
