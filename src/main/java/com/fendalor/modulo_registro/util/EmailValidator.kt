/*
 * Checks that the whole string, not just part of it, matches Android's built-in email address
 * pattern.
 */
package com.fendalor.modulo_registro.util

import android.util.Patterns

class EmailValidator : PatternValidator {
    override fun isValid(value: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }
}
