/*
 * A shared view model drives a multi-step registration form. UI events replace an immutable form
 * state held in a MutableStateFlow. A Submit event validates only the fields of the current step,
 * writes their error messages back into that state, copies the valid values into a RegisterRequest
 * and then sends a one-off Success event through a channel. The RegisterRequest is read from the
 * SavedStateHandle key "data" on first access, and saveModelState writes it back under the same
 * key. Network calls go through BaseRepository and are returned as LiveData on the main
 * dispatcher; tipo must be assigned before tipoRegistro or registerEs is used.
 */
package com.fendalor.modulo_registro.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.cymezo.core.fendalor.common.apicall.BaseResponse
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.request.RegisterRequest
import com.fendalor.modulo_registro.api.responses.Country
import com.fendalor.modulo_registro.api.responses.EmailValidation
import com.fendalor.modulo_registro.api.responses.OcrResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.domain.use_case.ValidateBirthDate
import com.fendalor.modulo_registro.domain.use_case.ValidateEmail
import com.fendalor.modulo_registro.domain.use_case.ValidateEmpty
import com.fendalor.modulo_registro.domain.use_case.ValidateGraduationYear
import com.fendalor.modulo_registro.domain.use_case.ValidatePassword
import com.fendalor.modulo_registro.domain.use_case.ValidateRepeatedPassword
import com.fendalor.modulo_registro.domain.use_case.ValidateSelector
import com.fendalor.modulo_registro.domain.use_case.ValidateTerms
import com.fendalor.modulo_registro.domain.use_case.ValidationResult
import com.fendalor.modulo_registro.repository.BaseRepository
import com.fendalor.modulo_registro.ui.RegistrationFormEvent
import com.fendalor.modulo_registro.ui.int_.RegistrationIntFormState
import com.fendalor.modulo_registro.ui.util.UiText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * The class is open so it can be subclassed. Each validator is a use case called like a function,
 * and each returns a ValidationResult whose successful flag and errorMessage the step checks read.
 */
open class RegisterBaseViewModel constructor(
    val state: SavedStateHandle,
    val baseRepository: BaseRepository,
    val validateEmpty: ValidateEmpty,
    val validateBirthDate: ValidateBirthDate,
    val validateGraduationYear: ValidateGraduationYear,
    val validateEmail: ValidateEmail,
    val validateSelector: ValidateSelector,
    val validatePassword: ValidatePassword,
    val validateRepeatedPassword: ValidateRepeatedPassword,
    val validateTerms: ValidateTerms
) : ViewModel() {
    /**
     * This is lateinit, so reading it through tipoRegistro or registerEs before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tipo: String

    /**
     * The lazy block runs once. Every later read returns the same instance, which the step checks,
     * registerEs and saveModelState all mutate or store.
     */
    val registerRequest: RegisterRequest by lazy {
        state.get<RegisterRequest>("data") ?: RegisterRequest()
    }

    /**
     * Updates never mutate the current value in place. Each one assigns a copy, because StateFlow
     * only emits when the new value is not equal to the old one.
     */
    var mutableStateFlow: MutableStateFlow<RegistrationIntFormState> =
        MutableStateFlow(RegistrationIntFormState())

    /**
     * The channel has default capacity, so send suspends until a collector takes the event.
     * Because receiveAsFlow is used, each event reaches only one collector and is not replayed to
     * later ones.
     */
    private val validationEventChannel = Channel<ValidationEvent>()
    val validationEvents = validationEventChannel.receiveAsFlow()

    /**
     * Any tipo other than "medico" or "estudiante" maps to the professional label; for example,
     * "otro" gives R.string.ID_0200_profesional.
     */
    val tipoRegistro: Int
        get() =
            when (tipo) {
                "medico" -> R.string.ID_0200_medico
                "estudiante" -> R.string.ID_0200_estudiante
                else -> R.string.ID_0200_profesional
            }


    /**
     * tipoUsuario is copied from tipo just before sending, so the request always carries the
     * current tipo. Each call returns a new LiveData wrapping the repository flow.
     */
    fun registerEs(): LiveData<ApiCallState<BaseResponse>> {
        registerRequest.apply {
            tipoUsuario = tipo
        }

        return baseRepository.register(registerRequest).asLiveData(Dispatchers.Main)
    }

    fun getEspecialidades(countryCode: String = "ES"): LiveData<ApiCallState<ArrayList<SimpleListItem>>> {
        // Uses registerRequest.tipoUsuario as it stands. Inside this class that field is assigned
        // only in registerEs, so before then it holds whatever the restored or default request
        // had.
        return baseRepository.getEspecialiades(countryCode, registerRequest.tipoUsuario)
            .asLiveData(Dispatchers.Main)
    }

    fun getProvincias(countryCode: String = "ES"): LiveData<ApiCallState<ArrayList<SimpleListItem>>> {
        return baseRepository.getProvincias(countryCode)
            .asLiveData(Dispatchers.Main)
    }

    fun getOcr(): LiveData<ApiCallState<OcrResponse>> {
        // Sends the whole request, so the OCR call sees whatever the earlier steps have already
        // copied into it.
        return baseRepository.getOcr(registerRequest)
            .asLiveData(Dispatchers.Main)
    }

    fun validarDominioEmail(email: String): LiveData<ApiCallState<EmailValidation>> {
        // The device language is passed along so the domain check can answer in the user's locale.
        val locale = Utils.getDeviceLanguage()

        return baseRepository.validarDominioEmail(email, locale)
            .asLiveData(Dispatchers.Main)
    }

    fun validatePromoCode(code: String): LiveData<ApiCallState<BaseResponse>> {
        // Email and dominio come from the request, not the form state, so they reflect the last
        // successful step copy rather than the text currently being typed.
        val email = registerRequest.email
        val dominio = registerRequest.dominio

        return baseRepository.validatePromoCode(code, email, dominio)
            .asLiveData(Dispatchers.Main)
    }

    /**
     * Only this call persists the request. If it is never called, a recreated process falls back
     * to a fresh RegisterRequest in the lazy initializer.
     */
    fun saveModelState() {
        state.set("data", registerRequest)
    }

    /**
     * Returns the mutable flow typed as a read-only StateFlow, so callers cannot assign through
     * this reference.
     */
    fun observeState(): StateFlow<RegistrationIntFormState> {
        return mutableStateFlow
    }

    fun onEvent(event: RegistrationFormEvent) {
        // The dialog-style errors are cleared before every event, including Submit, so they vanish
        // as soon as the user touches anything. Text-field errors stay until the next validation
        // of their step.
        resetAllDialogViewsErrors()

        when (event) {
            is RegistrationFormEvent.EmailChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    email = event.email
                )
            }
            is RegistrationFormEvent.PasswordChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    password = event.password
                )
            }
            is RegistrationFormEvent.RepeatedPasswordChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    repeatedPassword = event.repeatedPassword
                )
            }
            is RegistrationFormEvent.NameChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    name = event.name
                )
            }
            is RegistrationFormEvent.Surname1Changed -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    surname1 = event.surname1Changed
                )
            }
            is RegistrationFormEvent.Surname2Changed -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    surname2 = event.surname2Changed
                )
            }
            is RegistrationFormEvent.BirthDateChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    birthDate = event.birthDateChanged
                )
            }
            is RegistrationFormEvent.GraduationYearChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    graduationYear = event.graduateYear
                )
            }
            is RegistrationFormEvent.SpecialitySelectorChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    spinnerSpeciality = event.specialityId
                )
            }
            is RegistrationFormEvent.CountrySelectorChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    spinnerCountry = event.countryId
                )
            }
            is RegistrationFormEvent.ColegiadoNumberChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    colegiadoNumber = event.colegiadoNumber
                )
            }
            is RegistrationFormEvent.StepChanged -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    step = event.stepChanged
                )
            }
            is RegistrationFormEvent.AcceptTerms -> {
                mutableStateFlow.value = mutableStateFlow.value.copy(
                    acceptedTerms = event.isAccepted
                )
            }
            is RegistrationFormEvent.Submit -> {
                // Only Submit triggers validation; the other events just record input.
                submitData()
            }
        }
    }

    /**
     * Each assignment is a separate StateFlow update, so a collector may observe the intermediate
     * states with only some of these errors cleared.
     */
    private fun resetAllDialogViewsErrors() {
        mutableStateFlow.value = mutableStateFlow.value.copy(
            spinnerCountryError = null
        )
        mutableStateFlow.value = mutableStateFlow.value.copy(
            spinnerSpecialityError = null
        )
        mutableStateFlow.value = mutableStateFlow.value.copy(
            termsError = null
        )
        mutableStateFlow.value = mutableStateFlow.value.copy(
            colegiadoImageOCRError = null
        )
    }

    private fun submitData() {

        // Steps 1, 2 and 3 have checks. Any other step value falls through the when and sends
        // Success without validating anything.
        val step = mutableStateFlow.value.step

        when (step) {
            1 -> {
                val hasError = validateStep1()
                if (hasError)
                    return
            }
            2 -> {
                val hasError = validateStep2()
                if (hasError)
                    return
            }
            3 -> {
                val hasError = validateStep3()
                if (hasError)
                    return
            }
        }

        // Notify that the current step passed validation

        viewModelScope.launch {
            validationEventChannel.send(ValidationEvent.Success)
        }
    }

    /**
     * Copies every form field, including password and colegiado number, in one pass.
     * Non-international registrations also overwrite country with dominio.
     */
    private fun applyValuesToRequest() {
        registerRequest.apply {
            email = mutableStateFlow.value.email
            nombre = mutableStateFlow.value.name
            apellido1 = mutableStateFlow.value.surname1
            apellido2 = mutableStateFlow.value.surname2
            anoNacimiento = mutableStateFlow.value.birthDate
            anoEsperadoGraducion = mutableStateFlow.value.graduationYear
            numeroColegiado = mutableStateFlow.value.colegiadoNumber
            password = mutableStateFlow.value.password

            if (!isRegistroInternational)
                country = dominio
        }
    }

    /**
     * Returns true when any check fails. Fields are included by registration type. For a
     * non-international student, email, name, surname1, birthDate and graduationYear are checked,
     * while country and speciality are computed but ignored. surname2 is never validated.
     */
    private fun validateStep1(): Boolean {
        val emailResult = validateEmail(mutableStateFlow.value.email)
        val nameResult = validateEmpty(mutableStateFlow.value.name)
        val surname1Result = validateEmpty(mutableStateFlow.value.surname1)
        val birthDateResult = validateBirthDate(mutableStateFlow.value.birthDate)
        val graduationYearResult = validateGraduationYear(mutableStateFlow.value.graduationYear)
        val speciatlyResult = validateSelector(
            mutableStateFlow.value.spinnerSpeciality,
            R.string.ID_0220_error_especialidad_obligatoria
        )
        val countryResult = validateSelector(
            mutableStateFlow.value.spinnerCountry,
            R.string.ID_0220_error_pais_obligatorio
        )

        // The trailing comma after birthDateResult is legal Kotlin. The list starts with the
        // checks that apply to every registration type.
        val results = mutableListOf(
            emailResult,
            nameResult,
            surname1Result,
            birthDateResult,
        )

        if (registerRequest.isRegistroInternational)
            results.add(countryResult)

        if (registerRequest.isRegistroTipoMedico || registerRequest.isRegistroTipoProfesional)
            results.add(speciatlyResult)

        if (registerRequest.isRegistroTipoEstudiante)
            results.add(graduationYearResult)

        val hasError = results
            .any { !it.successful }

        // The copy is changed in place before it is assigned, so the flow emits once with all
        // errors. Error fields for checks that were skipped keep their previous values.
        mutableStateFlow.value = mutableStateFlow.value.copy().apply {
            emailError = emailResult.errorMessage
            nameError = nameResult.errorMessage
            surname1Error = surname1Result.errorMessage
            birthDateError = birthDateResult.errorMessage

            if (registerRequest.isRegistroTipoEstudiante)
                graduationYearError = graduationYearResult.errorMessage

            if (registerRequest.isRegistroTipoMedico || registerRequest.isRegistroTipoProfesional)
                spinnerSpecialityError = speciatlyResult.errorMessage

            if (registerRequest.isRegistroInternational)
                spinnerCountryError = countryResult.errorMessage
        }

        // Only the step-1 fields are copied here; password and colegiado number are left for the
        // later steps.
        if (!hasError) {
            registerRequest.apply {
                email = mutableStateFlow.value.email
                nombre = mutableStateFlow.value.name
                apellido1 = mutableStateFlow.value.surname1
                apellido2 = mutableStateFlow.value.surname2
                anoNacimiento = mutableStateFlow.value.birthDate
                anoEsperadoGraducion = mutableStateFlow.value.graduationYear

                if (!isRegistroInternational)
                    country = dominio
            }
        }

        return hasError
    }

    /**
     * Returns true on failure. The colegiado number is always validated and its error always
     * written, but it counts toward failure only for non-students. The picture counts for every
     * type.
     */
    private fun validateStep2(): Boolean {
        val colegiadoNumberResult = validateEmpty(
            mutableStateFlow.value.colegiadoNumber,
            R.string.ID_0220_error_num_colegiado_obligatorio
        )

        // A null part from prepareFilePart is treated as no picture chosen.
        val pictureUriResult = validatePictureUri(registerRequest.prepareFilePart())

        val results = mutableListOf(
            pictureUriResult
        )

        if (!registerRequest.isRegistroTipoEstudiante)
            results.add(colegiadoNumberResult)

        val hasError = results
            .any { !it.successful }

        mutableStateFlow.value = mutableStateFlow.value.copy(
            colegiadoNumberError = colegiadoNumberResult.errorMessage,
            colegiadoImageOCRError = pictureUriResult.errorMessage,
        )

        if (!hasError) {
            // Runs only when no counted check failed, so a student's unchecked colegiado number is
            // still copied.
            registerRequest.numeroColegiado = mutableStateFlow.value.colegiadoNumber
        }

        return hasError
    }

    /**
     * Email is checked again here, so an email changed after step 1 is still validated and copied
     * before submission.
     */
    private fun validateStep3(): Boolean {
        val emailResult = validateEmail(mutableStateFlow.value.email)
        val passwordResult = validatePassword(mutableStateFlow.value.password)
        val repeatedPasswordResult = validateRepeatedPassword(
            mutableStateFlow.value.password,
            mutableStateFlow.value.repeatedPassword
        )
        val acceptedTermsResult = validateTerms(mutableStateFlow.value.acceptedTerms)

        val results = mutableListOf(
            emailResult,
            passwordResult,
            repeatedPasswordResult,
            acceptedTermsResult
        )

        val hasError = results
            .any { !it.successful }

        mutableStateFlow.value = mutableStateFlow.value.copy(
            emailError = emailResult.errorMessage,
            passwordError = passwordResult.errorMessage,
            repeatedPasswordError = repeatedPasswordResult.errorMessage,
            termsError = acceptedTermsResult.errorMessage,
        )

        // Only email and password are copied on success; acceptedTerms and repeatedPassword are
        // not stored in the request.
        if (!hasError) {
            registerRequest.apply {
                email = mutableStateFlow.value.email
                password = mutableStateFlow.value.password
            }
        }

        return hasError
    }

    private fun validatePictureUri(picturePart: MultipartBody.Part?): ValidationResult {
        // The message depends on registration type: students get R.string.ID_0200_carga_foto3,
        // everyone else gets ID_0200_carga_foto2.
        val errormsg = if (registerRequest.isRegistroTipoEstudiante)
            R.string.ID_0200_carga_foto3
        else
            R.string.ID_0200_carga_foto2

        // Only presence is checked; any non-null part passes, whatever its content.
        return if (picturePart == null) {
            ValidationResult(false, UiText.StringResource(errormsg))
        } else {
            ValidationResult(true, null)
        }
    }

    /**
     * The class is open with a single Success object, so collectors compare against
     * ValidationEvent.Success.
     */
    open class ValidationEvent {
        object Success : ValidationEvent()
    }

    /**
     * The countries list is returned as a new LiveData on each call, like the other lookups.
     */
    fun getCountries(): LiveData<ApiCallState<ArrayList<Country>>> {
        return baseRepository.getCountries()
            .asLiveData(Dispatchers.Main)
    }

}
