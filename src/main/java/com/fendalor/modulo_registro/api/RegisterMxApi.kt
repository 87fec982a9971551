/*
 * Declares the Mexico registration lookups, a university list and a cedula check that sends the
 * holder's names and email, each posted as a form to an endpoint given through @Url.
 */
package com.fendalor.modulo_registro.api

import com.fendalor.modulo_registro.api.responses.BuhoLegalResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface RegisterMxApi {

    @FormUrlEncoded
    @POST
    suspend fun getUniversidades(
        @Url url: String,
        @Field("country") country: String = "MX",
    ): ArrayList<SimpleListItem>

    /**
     * All five fields are required, have no defaults and are sent under the form names shown.
     */
    @FormUrlEncoded
    @POST
    suspend fun validaCedula(
        @Url url: String,
        @Field("apellidoPaterno") apellidoPaterno: String,
        @Field("apellidoMaterno") apellidoMaterno: String,
        @Field("cedula") cedula: String,
        @Field("nombre") nombre: String,
        @Field("email") email: String
    ): BuhoLegalResponse

}
