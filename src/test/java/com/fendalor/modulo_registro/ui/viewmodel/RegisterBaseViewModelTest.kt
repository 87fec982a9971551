/*
 * Builds RegisterBaseViewModel with the real validation use cases and drives it step by step
 * through events: StepChanged, then the field events, then Submit. A step counts as passed when
 * validationEvents emits within 200 ms; otherwise the test reads the per-field errors from the
 * observed state. Domain and user type decide which rules a step applies. A passing step copies
 * its fields into registerRequest.
 */
package com.fendalor.modulo_registro.ui.viewmodel

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.cymezo.core.fendalor.common.FendalorWS
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.BaseApi
import com.fendalor.modulo_registro.domain.use_case.*
import com.fendalor.modulo_registro.repository.BaseRepository
import com.fendalor.modulo_registro.ui.RegistrationFormEvent
import com.fendalor.modulo_registro.ui.RegistrationFormEvent.*
import com.fendalor.modulo_registro.ui.util.UiText
import com.fendalor.modulo_registro.util.EmailValidator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.io.File
import java.util.Calendar

/** The INT/CO steps' checks: which fields each step requires by type and domain, and what it copies. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegisterBaseViewModelTest {

    /**
     * Wires the view model by hand, using the real use cases and a repository over a Retrofit
     * client for api.example.
     */
    private fun vm(dominio: String, tipo: String) = RegisterBaseViewModel(
        SavedStateHandle(),
        BaseRepository(Retrofit.Builder().baseUrl("http://api.example").build().create(BaseApi::class.java),
            FendalorWS(RuntimeEnvironment.getApplication())),
        ValidateEmpty(), ValidateBirthDate(), ValidateGraduationYear(), ValidateEmail(EmailValidator()), ValidateSelector(),
        ValidatePassword(), ValidateRepeatedPassword(), ValidateTerms()
    ).apply {
        registerRequest.dominio = dominio
        // Only non-INT domains fix the country here; INT leaves it to the country selector of step
        // 1.
        if (dominio != "INT") registerRequest.country = dominio
        registerRequest.tipoUsuario = tipo
        this.tipo = tipo
    }

    /** Sends the step's events and Submit; true when the step passed (Success was sent). */
    private fun RegisterBaseViewModel.submit(step: Int, vararg events: RegistrationFormEvent): Boolean {
        // The step is set first because the rules that Submit applies depend on it.
        onEvent(StepChanged(step))
        events.forEach(::onEvent)
        onEvent(Submit)
        // If nothing is emitted within 200 ms the result is null, so a failing step returns false
        // after that wait; first() takes only one event.
        return runBlocking { withTimeoutOrNull(200) { validationEvents.first() } } != null
    }

    /**
     * The latest form state, with one error field per input and null where the input passed.
     */
    private val RegisterBaseViewModel.errors get() = observeState().value

    private fun UiText?.id() = (this as UiText.StringResource?)?.resId

    @Test fun step1InternationalDoctorNeedsCountryAndSpeciality() {
        val vm = vm("INT", "medico")
        // Name is given, so its error stays null; surname, country and speciality are missing and
        // the mail is malformed.
        assertFalse(vm.submit(1, EmailChanged("ana@"), NameChanged("Ana"), BirthDateChanged("1980")))
        with(vm.errors) {
            assertEquals(R.string.ID_0220_error_email, emailError.id())
            assertNull(nameError)
            assertEquals(R.string.ID_0220_empty_data, surname1Error.id())
            assertEquals(R.string.ID_0220_error_pais_obligatorio, spinnerCountryError.id())
            assertEquals(R.string.ID_0220_error_especialidad_obligatoria, spinnerSpecialityError.id())
        }
        assertTrue(vm.submit(1, EmailChanged("ana@example.com"), Surname1Changed("Gil"), CountrySelectorChanged(0),
            SpecialitySelectorChanged(24292)))
        assertEquals("ana@example.com", vm.registerRequest.email)
        // The test expects country to stay empty for INT even after country 0 is selected.
        assertEquals("", vm.registerRequest.country)
    }

    @Test fun step1ColombianStudentNeedsGraduationYearOnly() {
        val vm = vm("CO", "estudiante")
        val events = arrayOf(EmailChanged("sol@example.com"), NameChanged("Sol"), Surname1Changed("Rey"), BirthDateChanged("2000"))
        // 2000 is in the past, so only the graduation error shows; a CO student is not asked for a
        // country or a speciality.
        assertFalse(vm.submit(1, *events, GraduationYearChanged("2000")))
        assertEquals(R.string.ID_0220_error_ano_graduacion, vm.errors.graduationYearError.id())
        assertNull(vm.errors.spinnerCountryError)
        assertNull(vm.errors.spinnerSpecialityError)
        val next = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()
        assertTrue(vm.submit(1, *events, GraduationYearChanged(next)))
        // The passing year is copied to anoEsperadoGraducion, and country keeps the CO value set
        // in vm().
        assertEquals(next, vm.registerRequest.anoEsperadoGraducion)
        assertEquals("CO", vm.registerRequest.country)
    }

    @Test fun step2NeedsThePhotoAndTheDoctorsNumber() {
        val doctor = vm("INT", "medico")
        // An empty step 2 for a doctor fails on both the photo and the number.
        assertFalse(doctor.submit(2))
        assertEquals(R.string.ID_0200_carga_foto2, doctor.errors.colegiadoImageOCRError.id())
        assertEquals(R.string.ID_0220_error_num_colegiado_obligatorio, doctor.errors.colegiadoNumberError.id())
        // The photo is set on registerRequest directly; with no number the step still fails.
        doctor.registerRequest.pictureFile = File.createTempFile("carne", ".jpg")
        assertFalse(doctor.submit(2))
        assertTrue(doctor.submit(2, ColegiadoNumberChanged("A-1")))
        assertEquals("A-1", doctor.registerRequest.numeroColegiado)
        val student = vm("CO", "estudiante")
        assertFalse(student.submit(2))
        // A student's missing photo gives a different message, and no number is required.
        assertEquals(R.string.ID_0200_carga_foto3, student.errors.colegiadoImageOCRError.id())
        student.registerRequest.pictureFile = doctor.registerRequest.pictureFile
        assertTrue(student.submit(2))
    }

    @Test fun step3NeedsPasswordsAndTerms() {
        val vm = vm("CO", "medico")
        // 12345 is one character short of six, 1234 doesn't match, and the terms weren't accepted.
        assertFalse(vm.submit(3, EmailChanged("sol@example.com"), PasswordChanged("12345"), RepeatedPasswordChanged("1234")))
        with(vm.errors) {
            assertEquals(R.string.ID_4100_la_contrasena_debe_tener_6_caracteres_minimo, passwordError.id())
            assertEquals(R.string.ID_0220_error_las_contrasenas_no_coinciden, repeatedPasswordError.id())
            assertEquals(R.string.ID_2500_error_terminos, termsError.id())
        }
        // The test expects this single event, with no Submit, to clear the terms error.
        vm.onEvent(PasswordChanged("secreto"))
        assertNull(vm.errors.termsError)
        assertTrue(vm.submit(3, RepeatedPasswordChanged("secreto"), AcceptTerms(true)))
        assertEquals("secreto", vm.registerRequest.password)
    }
}
