/*
 * Field rules of the registration steps: a regex, a pattern (optionally on the trimmed text), a
 * custom check, or a confirmation field that must repeat another. validate() marks each failing
 * field with its message and gathers the messages, one a line, in errors, where the steps add
 * their own (photo, terms) before printErrors shows them all in one alert.
 */
package com.fendalor.modulo_registro.ui.util

import android.content.Context
import android.widget.EditText
import com.basgeekball.awesomevalidation.ValidationHolder
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation
import com.blankj.utilcode.util.SpanUtils
import com.cymezo.core.fendalor.common.utils.Utils
import java.util.regex.Pattern

class FormValidator : IdValidator(SpanUtils()) {

    val errors get() = mError

    fun addValidation(editText: EditText, regex: String, errMsg: String) =
        addValidation(editText, Pattern.compile(regex), errMsg)

    fun addValidation(editText: EditText, pattern: Pattern, errMsg: String) =
        addValidation(editText, SimpleCustomValidation { pattern.matcher(it).matches() }, errMsg)

    fun addValidationTrim(editText: EditText, pattern: Pattern, errMsg: String) =
        addValidation(editText, SimpleCustomValidation { pattern.matcher(it.trim()).matches() }, errMsg)

    fun addValidation(editText: EditText, validation: SimpleCustomValidation, errMsg: String) {
        mValidationHolderList.add(ValidationHolder(editText, validation, errMsg))
    }

    /**
     * The confirmation rule sits on the second field: its text must equal the first field's.
     */
    fun addValidation(editText: EditText, confirmation: EditText, errMsg: String) =
        addValidation(confirmation, SimpleCustomValidation { it == editText.text.toString() }, errMsg)

    /**
     * trigger() starts a new errors buffer and marks the failing fields; on a failure the fields
     * are checked again to gather their messages.
     */
    fun validate() = trigger() || checkFields { holder, _ -> mError.appendLine(holder.errMsg) }

    fun printErrors(context: Context) {
        Utils.alerta(errors.create().toString().trim(), context)
    }
}
