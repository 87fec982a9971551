package com.fendalor.modulo_registro

import com.taldedor.android.stwidoctus.idoctussemi.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import com.taldedor.android.stwidoctus.idoctussemi.R as AppR

@RunWith(RobolectricTestRunner::class)
class RegistroFlowTest {
    @get:Rule val backend = TestBackend()

    @After fun tearDown() { stopKoin() }

    @Test fun esMedico() {
        val r = Registro(AppR.id.btn_es, AppR.id.btn_med)
        r.type(R.id.name to "Eva", R.id.surname to "Sanz", R.id.surname2 to "Gil", R.id.fecha_nacimiento to "1980")
        r.pick(R.id.txt_user_espec, 1)
        assertEquals(null, r.next())
        assertEquals(R.id.registerEsStep2Fragment, r.step)
        r.photo()
        r.type(R.id.num_colegiado to "1234")
        r.next()
        r.pick(null, 0)
        assertEquals(R.id.esRegistroStep3Framgent, r.step)
        assertEquals("281234", r.act.vm.registerRequest.numeroColegiado)
        r.type(R.id.autocomplete_mail to "eva@example.com", R.id.password to "secreto1", R.id.repassword to "secreto1")
        r.click(R.id.cb_terms)
        r.next()
        r.promo("SEMI2025")
        val u = r.login("eva@example.com")
        assertEquals("24293", u["especialidad"].asString)
        assertEquals("SEMI2025", u["codigos"].asJsonArray[0].asJsonObject["codigo_completo"].asString)
    }
}
