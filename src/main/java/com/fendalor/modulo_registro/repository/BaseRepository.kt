/*
 * Builds a Flow of ApiCallState for each registration call to the server. Every public method
 * resolves an endpoint URL through ws, then passes a block that calls registerApi to CallUtil, and
 * init() returns the resulting Flow. The { it } lambda returns its argument unchanged. The class
 * keeps no state of its own beyond the two injected dependencies. register and getOcr share
 * getBody to turn a RegisterRequest into text parts, and both attach the request's file from
 * prepareFilePart.
 */
package com.fendalor.modulo_registro.repository

import com.cymezo.core.fendalor.common.FendalorWS
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.cymezo.core.fendalor.common.apicall.BaseResponse
import com.cymezo.core.fendalor.common.apicall.CallUtil
import com.fendalor.modulo_registro.api.BaseApi
import com.fendalor.modulo_registro.api.request.RegisterRequest
import com.fendalor.modulo_registro.api.responses.Country
import com.fendalor.modulo_registro.api.responses.EmailValidation
import com.fendalor.modulo_registro.api.responses.OcrResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem

import kotlinx.coroutines.flow.Flow

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class BaseRepository(
    val registerApi: BaseApi,
    val ws: FendalorWS
) {
    /**
     * The country list is always requested with the fixed "ES" value, so it never depends on the
     * user's choice.
     */
    fun getCountries(): Flow<ApiCallState<ArrayList<Country>>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/perfilusuario/getPaises",
            "ES",
        )
        registerApi.getCountries(url = url)
    }).init()

    /**
     * The URL is picked by the request's country in upper case, so "es" and "ES" resolve alike.
     * The form parts come from getBody with isOcr left false.
     */
    fun register(body: RegisterRequest): Flow<ApiCallState<BaseResponse>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/perfilusuario/register",
            body.country.uppercase()
        )
        return@CallUtil registerApi.register(
            url = url,
            params = getBody(body),
            filepart = body.prepareFilePart(),
        )
    }).init()

    /**
     * Unlike register, this URL is keyed by dominio rather than country. getBody builds the
     * smaller OCR field set here, while the file part is the same one register sends.
     */
    fun getOcr(body: RegisterRequest): Flow<ApiCallState<OcrResponse>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/perfilusuario/validaOCR",
            body.dominio.uppercase()
        )
        return@CallUtil registerApi.getOcr(
            url = url,
            params = getBody(body, isOcr = true),
            filepart = body.prepareFilePart(),
        )
    }).init()

    /**
     * Each field becomes a text part keyed by the name the server expects. The branches name the
     * same data differently: apellido1 is sent as "apellidoPaterno" for OCR but as "apellido1" for
     * registration. Nullable fields are added only when non-null, so a null numeroColegiado leaves
     * the key out instead of sending an empty value.
     */
    private fun getBody(body: RegisterRequest, isOcr: Boolean = false): MutableMap<String, RequestBody> {
        return hashMapOf<String, RequestBody>().apply {
            // hash is the only part common to both bodies.
            put("hash", body.hash.toRequestBody())
            if(isOcr) {
                put("dominio", body.dominio.toRequestBody())
                put("tipo_usuario", body.tipoUsuario.toRequestBody())
                put("nombre", body.nombre.toRequestBody())
                put("apellidoPaterno", body.apellido1.toRequestBody())
                put("apellidoMaterno", body.apellido2.toRequestBody())
                put("origen", body.origenRegistro.toRequestBody())
                put("country", body.country.toRequestBody())
                // addIntentoOcr() runs each time an OCR body is built, and its result is sent as
                // text.
                put("intento", body.addIntentoOcr().toString().toRequestBody())

                body.numeroColegiado?.let {
                    put("cedula", it.toRequestBody())
                }

                put("email", body.email.toRequestBody())
            } else {
                put("ano_nacimiento", body.anoNacimiento.toRequestBody())
                put("apellido1", body.apellido1.toRequestBody())
                put("apellido2", body.apellido2.toRequestBody())
                put("apellidos", body.apellidos.toRequestBody())
                // Only the registration body trims the email; the OCR branch sends it as given.
                put("email", body.email.trim().toRequestBody())
                put("nombre", body.nombre.toRequestBody())
                body.numeroColegiado?.let {
                    put("num_colegiado", it.toRequestBody())
                }
                put("password", body.password.toRequestBody())
                put("especialidad_id", body.especialidadId.toString().toRequestBody())
                put("tipo_usuario", body.tipoUsuario.toRequestBody())
                body.anoEsperadoGraducion?.let {
                    put("year_graduacion", it.toRequestBody())
                }
                put("origen_registro", body.origenRegistro.toRequestBody())
                put("country", body.country.toRequestBody())
                body.codigoPromocional?.let {
                    put("codigo_promocional", it.toRequestBody())

                }
                // The boolean is sent as its text form, "true" or "false".
                put("return_autologin_url", body.autoLogin.toString().toRequestBody())
                put(
                    "acepta_gdpr",
                    "1".toRequestBody()
                ) // El consentimiento GDPR se envía siempre como aceptado
                put(
                    "universidad",
                    body.universidad.toRequestBody()
                )
                put(
                    "ocr_result",
                    body.ocrResult.toRequestBody()
                )
                put(
                    "user_validation_provider",
                    body.userValidationProvider.toRequestBody()
                )
                put("id_preregistro", body.idPreregistro.toRequestBody())
                put("ID", body.idPreregistro.toRequestBody()) // id_preregistro se envía también como "ID"
            }
        }
    }

    /**
     * countryCode defaults to "ES" and is used both to pick the URL and as a call argument.
     * tipoUsuario has no default, so a caller relying on the default country must pass tipoUsuario
     * by name.
     */
    fun getEspecialiades(countryCode: String = "ES", tipoUsuario: String): Flow<ApiCallState<ArrayList<SimpleListItem>>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/perfilusuario/getEspecialidadesTipoUsuario",
            countryCode,
        )
        registerApi.getEspecialidades(url, tipoUsuario, countryCode)
    }).init()

    fun getProvincias(countryCode: String): Flow<ApiCallState<ArrayList<SimpleListItem>>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/perfilusuario/getProvincias",
            countryCode,
        )
        registerApi.getProvincias(url, countryCode)
    }).init()

    /**
     * No country code reaches getUrlWebService here, so the URL never varies with dominio, which
     * travels only as a call argument. mail is passed ahead of code, the reverse of this method's
     * own parameter order.
     */
    fun validatePromoCode(code: String, mail: String, dominio: String): Flow<ApiCallState<BaseResponse>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/perfilusuario/addCodigoPromocional",
        )
        registerApi.validatePromoCode(url, mail, code, dominio)
    }).init()

    /**
     * As with the promo code, the URL is the same for every email and idioma.
     */
    fun validarDominioEmail(email: String, idioma: String): Flow<ApiCallState<EmailValidation>> = CallUtil({ it }, {
        val url = ws.getUrlWebService(
            "/services/rest/domains/check_domain.json",
        )
        registerApi.validarDominioEmail(
            url = url,
            email = email,
            idioma = idioma
        )
    }).init()
}
