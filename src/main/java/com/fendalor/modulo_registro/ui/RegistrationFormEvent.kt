/*
 * Defines the fixed set of inputs a registration form can send: one event per edited field
 * carrying its new raw value, plus a step change, terms acceptance and a final submit. Because the
 * class is sealed, a when over these events can cover every case without an else branch.
 */
package com.fendalor.modulo_registro.ui

sealed class RegistrationFormEvent {
    data class NameChanged(val name: String) : RegistrationFormEvent()
    data class Surname1Changed(val surname1Changed: String) : RegistrationFormEvent()
    data class Surname2Changed(val surname2Changed: String) : RegistrationFormEvent()
    /**
     * The birth date arrives as an unparsed String, as does the graduation year below.
     */
    data class BirthDateChanged(val birthDateChanged: String) : RegistrationFormEvent()
    /**
     * The country and speciality selectors carry an Int id, not display text.
     */
    data class CountrySelectorChanged(val countryId: Int) : RegistrationFormEvent()
    data class EmailChanged(val email: String) : RegistrationFormEvent()
    data class GraduationYearChanged(val graduateYear: String) : RegistrationFormEvent()
    data class AcceptTerms(val isAccepted: Boolean) : RegistrationFormEvent()
    data class ColegiadoNumberChanged(val colegiadoNumber: String): RegistrationFormEvent()
    data class PasswordChanged(val password: String) : RegistrationFormEvent()
    data class RepeatedPasswordChanged(val repeatedPassword: String) : RegistrationFormEvent()
    data class StepChanged(val stepChanged: Int) : RegistrationFormEvent()
    data class SpecialitySelectorChanged(val specialityId: Int) : RegistrationFormEvent()
    /**
     * Submit is an object because it carries no data, so every send shares one instance.
     */
    object Submit : RegistrationFormEvent()
}
