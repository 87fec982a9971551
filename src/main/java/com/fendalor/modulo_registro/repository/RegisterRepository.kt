/*
 * Checks a colegiado number against the "ES" web service endpoint and reduces the response to a
 * Boolean. CallUtil pairs the RegisterEsApi request with that mapping and exposes it as a Flow of
 * ApiCallState.
 */
package com.fendalor.modulo_registro.repository

import com.cymezo.core.fendalor.common.FendalorWS
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.cymezo.core.fendalor.common.apicall.CallUtil
import com.fendalor.modulo_registro.api.RegisterEsApi
import com.fendalor.modulo_registro.api.responses.NumColegiadoResponse
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject

class RegisterRepository @Inject constructor(val registerApi: RegisterEsApi, val ws : FendalorWS) {
    /**
     * The result is true only when pedirProvincia equals 1, and any other value such as 0 or 2
     * gives false.
     */
    fun validarNumColegiado(numColegiado:String): Flow<ApiCallState<Boolean>> =
        CallUtil<Boolean,NumColegiadoResponse>({ it.pedirProvincia == 1 },
            { registerApi.validaNumColegiado(ws.getUrlWebService("/services/rest/perfilusuario/validaNumeroColegiado.json","ES"),numColegiado) })
        .init()
}
