/*
 * Checks FormValidator, which holds rules over EditTexts. It marks each failing field with its
 * message and gathers the messages in the order the rules were added. It also checks the year
 * validators that the ES, MX and BR steps use.
 */
package com.fendalor.modulo_registro.ui.util

import android.app.Application
import android.util.Patterns
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

/** The field rules of the ES, MX and BR steps and the year checks they use. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormValidatorTest {
    /**
     * A real EditText under Robolectric, so the rules read its text and set its error.
     */
    private fun field(text: String) = EditText(RuntimeEnvironment.getApplication()).apply { setText(text) }

    @Test fun failingFieldsAreMarkedAndTheirMessagesGathered() {
        val name = field("   ")
        val trimmed = field(" ana@example.com ")
        val mail = field(" ana@example.com ")
        val pass = field("secreto")
        val repass = field("secret0")
        val v = FormValidator().apply {
            // Passes only text with at least one non-space character, so three spaces fail.
            addValidation(name, "(?m)^\\s*\\S+[\\s\\S]*$", "nombre")
            // The trimmed rule accepts the address with its surrounding spaces, while the
            // untrimmed rule below rejects the same text.
            addValidationTrim(trimmed, Patterns.EMAIL_ADDRESS, "correo")
            addValidation(mail, Patterns.EMAIL_ADDRESS, "correo sin recortar")
            // Any six or more characters pass.
            addValidation(pass, "(?=.*).{6,}", "seis")
            // Compares the two fields and puts the error on the second one.
            addValidation(pass, repass, "no coinciden")
        }
        assertFalse(v.validate())
        // Only the three failing messages appear, one per line, in the order the rules were added.
        assertEquals("nombre\ncorreo sin recortar\nno coinciden", v.errors.create().toString().trim())
        assertEquals("nombre", name.error)
        assertNull(trimmed.error)
        assertEquals("no coinciden", repass.error)
        // Once each field is corrected, validate passes and no message is left.
        name.setText(" Ana")
        mail.setText("ana@example.com")
        repass.setText("secreto")
        assertTrue(v.validate())
        assertEquals("", v.errors.create().toString())
    }

    @Test fun yearValidators() {
        val y = Calendar.getInstance().get(Calendar.YEAR)
        val birth = AnoNacimientoValidator()
        // Empty text and years outside 1901 to Y-18 are rejected without throwing.
        for (bad in listOf("", "1900", "${y - 17}")) assertFalse(bad, birth.compare(bad))
        for (good in listOf("1901", "${y - 18}")) assertTrue(good, birth.compare(good))
        val grad = AnoGraduacionValidator()
        for (bad in listOf("", "${y - 1}")) assertFalse(bad, grad.compare(bad))
        assertTrue(grad.compare("$y"))
    }

    @Test fun yearsThatAreNoNumberAreRejected() {
        // 20250000000 is too large for an Int, and the check is expected to return false rather
        // than throw.
        for (bad in listOf("19a0", "20250000000")) {
            assertFalse(bad, AnoNacimientoValidator().compare(bad))
            assertFalse(bad, AnoGraduacionValidator().compare(bad))
        }
    }
}
