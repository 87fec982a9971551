/*
 * Drives the registration screens of each country (ES, MX, BR, INT, CO) for a doctor and a
 * student, from the start screen's country and type buttons to logging the new user in, through a
 * Registro helper over the activity. Each test types into fields, picks list entries, attaches a
 * photo and moves on. It asserts the error text a step gives before it passes and the values
 * copied into the view model's registerRequest. The TestBackend rule serves the requests made
 * along the way, and login returns the created user's JSON, whose fields each test checks last.
 */
package com.fendalor.modulo_registro

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.EditText
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import com.taldedor.android.stwidoctus.idoctussemi.R as AppR

/** Each country's registration from the start screen to the new user logged in, on the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegistroFlowTest {
    @get:Rule val backend = TestBackend()

    /**
     * The graduation checks accept only the current year or later, so with current year Y the
     * students type Y+1 to pass, while a past year such as 2020 is rejected.
     */
    private val nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1).toString()

    @Test fun esMedico() {
        val r = Registro(AppR.id.btn_es, AppR.id.btn_med)
        r.type(R.id.name to "Eva", R.id.surname to "Sanz", R.id.surname2 to "Gil", R.id.fecha_nacimiento to "1980")
        // With no speciality picked, next() is expected to return this error text; after the pick,
        // the following next() is expected to return null.
        assertEquals(r.string(R.string.ID_0220_error_especialidad_obligatoria), r.next())
        r.pick(R.id.txt_user_espec, 1)
        assertNull(r.next())
        r.photo()
        r.type(R.id.num_colegiado to "1234")
        r.next()
        // Picks index 0 without naming a field; the stored collegiate number is then expected as
        // 281234, not the typed 1234.
        r.pick(null, 0, false)
        assertEquals("281234", r.act.vm.registerRequest.numeroColegiado)
        // The two passwords differ while the terms are accepted, so the match check is the only
        // rule that fails.
        r.type(R.id.autocomplete_mail to "eva@example.com", R.id.password to "secreto1", R.id.repassword to "secreto2")
        r.click(R.id.cb_terms)
        assertEquals(r.string(R.string.ID_0200_contrasenas_no_coinciden), r.next())
        r.type(R.id.repassword to "secreto1")
        r.next()
        // This code is later found in the user's codigos array as codigo_completo, so the code
        // given here reaches the created account.
        r.promo("SEMI2025")
        val u = r.login("eva@example.com")
        assertEquals("24293", u["especialidad"].asString)
        assertEquals("SEMI2025", u["codigos"].asJsonArray[0].asJsonObject["codigo_completo"].asString)
    }

    @Test fun esEstudiante() {
        val r = Registro(AppR.id.btn_es, AppR.id.btn_est)
        r.type(R.id.name to "Leo", R.id.surname to "Ruiz", R.id.fecha_nacimiento to "2001", R.id.ano_graduacion to "2020")
        // 2020 is in the past, so the graduation year check fails first.
        assertEquals(r.string(R.string.ID_0220_error_ano_graduacion), r.next())
        r.type(R.id.ano_graduacion to nextYear)
        r.next()
        // Students get no collegiate number field on this step, and without a photo the step fails
        // with the upload message.
        assertEquals(View.GONE, r.view<View>(R.id.num_colegiado).visibility)
        assertEquals(r.string(R.string.ID_0200_carga_foto2), r.next())
        r.photo()
        r.next()
        r.type(R.id.autocomplete_mail to "leo@example.com", R.id.password to "secreto1", R.id.repassword to "secreto1")
        // The terms box is left unchecked, so it is the only failing rule.
        assertEquals(r.string(R.string.ID_2500_error_terminos), r.next())
        val terms = r.view<TextView>(R.id.cb_terms).text as Spanned
        assertEquals("He leído y acepto la \"Política de privacidad\", la \"Política de cookies\", los \"Términos del servicio\" y el \"Aviso legal\"",
            terms.toString().substringBeforeLast(" de "))
        val links = terms.getSpans(0, terms.length, ClickableSpan::class.java)
        assertEquals(listOf("Política de privacidad", "Política de cookies", "Términos del servicio", "Aviso legal"),
            links.map { terms.substring(terms.getSpanStart(it) + 1, terms.getSpanEnd(it) - 1) })
        // Clicking the last link starts an activity whose title extra is that link's name, Aviso
        // legal.
        links.last().onClick(r.view(R.id.cb_terms))
        assertEquals("Aviso legal", shadowOf(r.act).nextStartedActivity.getStringExtra("title"))
        r.click(R.id.cb_terms)
        r.next()
        // promo(null) goes past the promotional step without entering a code.
        r.promo(null)
        assertEquals("estudiante", r.login("leo@example.com")["tipo_usuario"].asString)
    }

    @Test fun mxMedico() {
        val r = Registro(AppR.id.btn_mx, AppR.id.btn_med)
        // MX asks for mail, names and cédula on the first step; 7654321 is expected to be refused
        // as not matching the name, and 1234567 to pass.
        r.type(R.id.autocomplete_mail to "maria@example.com", R.id.name to "Maria", R.id.surname to "Lopez",
            R.id.surname2 to "Ruiz", R.id.cedula to "7654321")
        assertEquals("La cédula no coincide con el nombre indicado.", r.next())
        r.type(R.id.cedula to "1234567")
        assertNull(r.next())
        // The passing cédula is recorded in registerRequest as validated by SEP.
        assertEquals("SEP", r.act.vm.registerRequest.userValidationProvider)
        r.type(R.id.password to "secreto1", R.id.repassword to "secreto1", R.id.fecha_nacimiento to "1975")
        r.pick(R.id.txt_user_espec, 0)
        r.click(R.id.cb_terms)
        r.next()
        assertEquals("MX", r.login("maria@example.com")["country"].asString)
    }

    @Test fun mxEstudiante() {
        val r = Registro(AppR.id.btn_mx, AppR.id.btn_est)
        r.type(R.id.autocomplete_mail to "ana.mx@example.com", R.id.name to "Ana", R.id.surname to "Diaz",
            R.id.surname2 to "Mora", R.id.fecha_nacimiento to "2002", R.id.ano_graduacion to nextYear)
        // Index 1 of the university list is expected to be stored later as Universidad de Ejemplo
        // del Sur.
        r.pick(R.id.txt_user_uni, 1)
        assertEquals(r.string(R.string.ID_0200_carga_foto2), r.next())
        r.photo()
        r.next()
        assertEquals("Universidad de Ejemplo del Sur", r.act.vm.registerRequest.universidad)
        // Students get no speciality selector.
        assertEquals(View.GONE, r.view<View>(R.id.rl_select_espec).visibility)
        r.type(R.id.password to "secreto1", R.id.repassword to "secreto1")
        r.click(R.id.cb_terms)
        r.next()
        r.login("ana.mx@example.com")
    }

    /** After the SEP's last attempt the photo goes to OCR, which accepts the cédula for review. */
    @Test fun mxCedulaTrasIntentos() {
        val r = Registro(AppR.id.btn_mx, AppR.id.btn_med)
        r.type(R.id.autocomplete_mail to "jose@example.com", R.id.name to "Jose", R.id.surname to "Paz",
            R.id.surname2 to "Luna", R.id.cedula to "7654321")
        // The same refused cédula is sent three times, and the third next() returns the
        // max-attempts message.
        r.next()
        r.next()
        assertEquals(r.string(R.string.ID_0210_error_buho_max_intents), r.next())
        // From then on the step asks for a photo instead.
        assertEquals(r.string(R.string.ID_0200_carga_foto2), r.next())
        r.photo()
        r.next()
        // The OCR answer arrives in a dialog; pressing its OK button keeps the flow on the MX
        // second step, with ocrResult set to 2.
        r.click(AppR.id.boton_ok, ShadowDialog.getLatestDialog())
        assertEquals(R.id.registerMxStep2Fragment, r.step)
        assertEquals("2", r.act.vm.registerRequest.ocrResult)
    }

    @Test fun brMedico() {
        val r = Registro(AppR.id.btn_br, AppR.id.btn_med)
        r.type(R.id.name to "Joao", R.id.surname to "Silva", R.id.surname2 to "Costa",
            R.id.autocomplete_mail to "joao@mailinator.com", R.id.fecha_nacimiento to "1970")
        r.pick(R.id.txt_user_espec, 0)
        // The first address's domain is expected to be refused.
        assertEquals("No se admiten correos de este dominio.", r.next())
        r.type(R.id.autocomplete_mail to "joao@example.com")
        r.next()
        r.pick(R.id.txt_user_espec, 1)
        // Index 1 of the same field's list shows Rio de Janeiro, and the stored number becomes RJ
        // followed by the typed 998877.
        assertEquals("Rio de Janeiro", r.view<EditText>(R.id.txt_user_espec).text.toString())
        r.type(R.id.num_colegiado to "998877")
        r.photo()
        r.next()
        assertEquals("RJ998877", r.act.vm.registerRequest.numeroColegiado)
        // The corrected address is the one kept in the mail field.
        assertEquals("joao@example.com", r.view<EditText>(R.id.autocomplete_mail).text.toString())
        r.type(R.id.password to "secreto1", R.id.repassword to "secreto1")
        r.click(R.id.cb_terms)
        r.next()
        r.promo("NOVALE")
        // The invalid code is reported in a toast that only appears once the answer is back, hence
        // the wait; the flow then goes on without a code.
        TestBackend.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("El código promocional no es válido.", ShadowToast.getTextOfLatestToast())
        r.promo(null)
        assertEquals("BR", r.login("joao@example.com")["country"].asString)
    }

    @Test fun brEstudiante() {
        val r = Registro(AppR.id.btn_br, AppR.id.btn_est)
        r.type(R.id.name to "Bia", R.id.surname to "Lima", R.id.autocomplete_mail to "bia@example.com",
            R.id.fecha_nacimiento to "2002", R.id.ano_graduacion to nextYear)
        r.next()
        assertEquals(View.GONE, r.view<View>(R.id.num_colegiado).visibility)
        r.photo()
        r.next()
        r.type(R.id.password to "secreto1", R.id.repassword to "secreto1")
        r.click(R.id.cb_terms)
        r.next()
        r.promo(null)
        assertEquals("estudiante", r.login("bia@example.com")["tipo_usuario"].asString)
    }

    @Test fun intMedico() {
        val r = Registro(AppR.id.btn_int, AppR.id.btn_med)
        r.type(R.id.autocomplete_mail to "luz@example.com", R.id.name to "Luz", R.id.surname to "Vega", R.id.fecha_nacimiento to "1990")
        // Clicks next directly, so the country error is read from the field's error rather than
        // from next()'s return.
        r.click(R.id.btn_next_step)
        assertEquals(r.string(R.string.ID_0220_error_pais_obligatorio), r.view<EditText>(R.id.txt_user_country).error)
        // Index 0 of the country list shows up as ubicacion ar on the created user; the speciality
        // pick uses index 2.
        r.pick(R.id.txt_user_country, 0, false)
        r.pick(R.id.txt_user_especialidad, 2)
        r.next()
        // INT accepts a number that has letters and a dash.
        r.type(R.id.num_colegiado to "A-1234")
        r.photo()
        r.next()
        r.type(R.id.password to "secreto1", R.id.repassword to "secreto1")
        r.click(R.id.cb_terms)
        r.next()
        r.promo("SEMI2025")
        val u = r.login("luz@example.com")
        assertEquals("INT", u["country"].asString)
        assertEquals("ar", u["ubicacion"].asString)
    }

    @Test fun coEstudiante() {
        val r = Registro(AppR.id.btn_co, AppR.id.btn_est)
        // CO has its own country, so the country field is hidden from the start.
        assertEquals(View.GONE, r.view<View>(R.id.txt_user_country).visibility)
        r.type(R.id.autocomplete_mail to "sol@example.com", R.id.name to "Sol", R.id.surname to "Rey",
            R.id.fecha_nacimiento to "2003", R.id.ano_graduacion to nextYear)
        r.next()
        r.photo()
        r.next()
        r.type(R.id.password to "secreto1", R.id.repassword to "secreto1")
        assertEquals(r.string(R.string.ID_2500_error_terminos), r.next())
        r.click(R.id.cb_terms)
        r.next()
        r.promo(null)
        assertEquals("CO", r.login("sol@example.com")["country"].asString)
    }
}
