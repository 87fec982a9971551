/*
 * Defines a single yes-or-no check on a string, which EmailValidator implements.
 */
package com.fendalor.modulo_registro.util

interface PatternValidator {
    fun isValid(value:String): Boolean
}
