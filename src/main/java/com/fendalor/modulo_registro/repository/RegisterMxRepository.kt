/*
 * Wraps two calls to the injected RegisterMxApi in CallUtil, each with an identity mapper so the
 * raw response is passed on unchanged. Both build their endpoint by giving FendalorWS a path plus
 * the "MX" code.
 */
package com.fendalor.modulo_registro.repository

import com.cymezo.core.fendalor.common.FendalorWS
import com.cymezo.core.fendalor.common.apicall.CallUtil
import com.fendalor.modulo_registro.api.RegisterMxApi
import com.fendalor.modulo_registro.api.responses.BuhoLegalResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import java.util.ArrayList
import javax.inject.Inject

class RegisterMxRepository @Inject constructor(val registerApi : RegisterMxApi, val ws: FendalorWS) {

    /**
     * Both surnames and the first name are upper-cased before sending, so "garcía" goes as
     * "GARCÍA"; cedula and email are sent exactly as given.
     */
    fun validaCedulaProfesional(apellidoPaterno: String, apellidoMaterno: String, cedula:String, nombre:String, email:String) =
        CallUtil<BuhoLegalResponse,BuhoLegalResponse>({ it }, {
            registerApi.validaCedula(ws.getUrlWebService("/services/rest/perfilusuario/validateSep.json","MX")
                ,apellidoPaterno.uppercase(), apellidoMaterno.uppercase(), cedula, nombre.uppercase(),email)
        }).init()

    /**
     * This takes no input and passes the API's list through as is.
     */
    fun getUniversidades() = CallUtil<ArrayList<SimpleListItem>,ArrayList<SimpleListItem>>({ it }, {
            registerApi.getUniversidades(ws.getUrlWebService("/services/rest/perfilusuario/getUniversidades","MX"))
        }).init()

}
