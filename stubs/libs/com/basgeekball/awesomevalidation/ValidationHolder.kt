/*
 * Stand-in for ValidationHolder of the AwesomeValidation library (com.basgeekball): one rule on one
 * EditText with the message shown when the rule rejects the text. Every holder here wraps an
 * EditText, so none is "some sort of view" and its error is the EditText's own.
 */
package com.basgeekball.awesomevalidation

import android.widget.EditText
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation

class ValidationHolder(
    val editText: EditText,
    val simpleCustomValidation: SimpleCustomValidation,
    val errMsg: String
) {
    val isSomeSortOfView = false

    fun resetCustomError() {
        editText.error = null
    }
}
