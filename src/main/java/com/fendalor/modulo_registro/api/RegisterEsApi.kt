/*
 * Declares two Spain lookups, the province list and the collegiate-number check, as suspend
 * Retrofit calls whose endpoint is passed in through @Url.
 */
package com.fendalor.modulo_registro.api

import com.fendalor.modulo_registro.api.responses.NumColegiadoResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface RegisterEsApi {

    /**
     * Posts hash then country; both have defaults, so a call needs only the URL.
     */
    @FormUrlEncoded
    @POST
    suspend fun getProvincias(
        @Url url: String,
        @Field("hash") hash: String = "YOUR_API_HASH",
        @Field("country") country: String = "ES"
    ): ArrayList<SimpleListItem>

    @FormUrlEncoded
    @POST
    suspend fun validaNumColegiado(
        @Url url: String,
        @Field("num_colegiado") numColegiado: String,
        @Field("country") country: String = "es"
    ): NumColegiadoResponse

}
