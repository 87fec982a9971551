/*
 * Calls each validation use case directly with boundary inputs and checks either success or the
 * string resource of the message it returns. The year bounds move with the current year, read once
 * per test instance.
 */
package com.fendalor.modulo_registro.domain.use_case

import android.app.Application
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.ui.util.UiText
import com.fendalor.modulo_registro.util.EmailValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar

/** The rules the INT/CO view model checks each step with, and the message each gives. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ValidationUseCasesTest {
    private val y = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Returns the message's resource id, or null when there is no message; a message of any other
     * UiText kind would throw ClassCastException.
     */
    private fun msg(r: ValidationResult) = (r.errorMessage as UiText.StringResource?)?.resId

    @Test fun emailIsEmptyBeforeMalformed() {
        val v = ValidateEmail(EmailValidator())
        // Blank input gives the empty-data message before the format is checked.
        assertEquals(R.string.ID_0220_empty_data, msg(v("  ")))
        assertEquals(R.string.ID_0220_error_email, msg(v("ana@")))
        assertTrue(v("ana@example.com").successful)
    }

    @Test fun yearsOfBirthAndGraduation() {
        val birth = ValidateBirthDate()
        assertEquals(R.string.ID_0220_empty_data, msg(birth(" ")))
        // With current year Y, birth years from 1901 to Y-18 pass; 1900, Y-17 and non-digit text
        // fail with the same message.
        for (bad in listOf("1900", "${y - 17}", "19x0")) assertEquals(bad, R.string.ID_0220_error_ano, msg(birth(bad)))
        for (good in listOf("1901", "${y - 18}")) assertTrue(good, birth(good).successful)
        val grad = ValidateGraduationYear()
        assertEquals(R.string.ID_0220_empty_data, msg(grad("")))
        // A graduation year must be Y or later, and non-digit text fails.
        for (bad in listOf("${y - 1}", "20x0")) assertEquals(bad, R.string.ID_0220_error_ano_graduacion, msg(grad(bad)))
        assertTrue(grad("$y").successful)
    }

    @Test fun passwordsSelectorsTermsAndRequiredFields() {
        assertEquals(R.string.ID_4100_la_contrasena_debe_tener_6_caracteres_minimo, msg(ValidatePassword()("12345")))
        assertTrue(ValidatePassword()("123456").successful)
        // The repeat check is case-sensitive: secreto and Secreto differ.
        assertEquals(R.string.ID_0220_error_las_contrasenas_no_coinciden, msg(ValidateRepeatedPassword()("secreto", "Secreto")))
        // -1 means nothing is selected; index 0 is a valid choice.
        assertEquals(R.string.ID_0220_error_pais_obligatorio, msg(ValidateSelector()(-1, R.string.ID_0220_error_pais_obligatorio)))
        assertTrue(ValidateSelector()(0, R.string.ID_0220_error_pais_obligatorio).successful)
        assertEquals(R.string.ID_2500_error_terminos, msg(ValidateTerms()(false)))
        assertEquals(R.string.ID_0220_empty_data, msg(ValidateEmpty()("")))
        // ValidateEmpty gives the empty-data message unless a specific message is passed in.
        assertEquals(R.string.ID_0220_error_num_colegiado_obligatorio, msg(ValidateEmpty()("", R.string.ID_0220_error_num_colegiado_obligatorio)))
    }
}
