/*
 * Holds the input values of a multi-step registration form together with one optional UiText error
 * per field, where a null error marks that field as currently valid.
 */
package com.fendalor.modulo_registro.ui.int_

import com.fendalor.modulo_registro.ui.util.UiText

/**
 * Spinner fields store a selected index and start at -1, before any choice is made; the password,
 * repeated-password and terms errors are read-only, so changing them needs copy() rather than
 * assignment.
 */
data class RegistrationIntFormState(
    var name: String = "",
    var nameError: UiText? = null,

    var surname1: String = "",
    var surname1Error: UiText? = null,

    var surname2: String = "",
    var surname2Error: UiText? = null,

    var birthDate: String = "",
    var birthDateError: UiText? = null,

    var graduationYear: String = "",
    var graduationYearError: UiText? = null,

    var spinnerSpeciality: Int = -1,
    var spinnerSpecialityError: UiText? = null,

    var spinnerCountry: Int = -1,
    var spinnerCountryError: UiText? = null,

    var colegiadoNumber: String = "",
    var colegiadoNumberError: UiText? = null,

    var colegiadoImageOCR: String = "",
    var colegiadoImageOCRError: UiText? = null,

    var email: String = "",
    var emailError: UiText? = null,

    var password: String = "",
    val passwordError: UiText? = null,

    var repeatedPassword: String = "",
    val repeatedPasswordError: UiText? = null,

    var acceptedTerms: Boolean = false,
    val termsError: UiText? = null,

    var step: Int = 0
)
