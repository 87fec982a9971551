/*
 * Declares the Retrofit calls of the Spain registration path: province and specialty lists, a
 * collegiate-number check and the multipart submission, each posted to an endpoint given per call
 * through @Url.
 */
package com.fendalor.modulo_registro.api

import com.fendalor.modulo_registro.api.responses.Especialidad
import com.fendalor.modulo_registro.api.responses.NumColegiadoResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

/** @suppress */
internal interface RegisterApi {

    /**
     * Unlike BaseApi.getProvincias, hash comes before country, so positional arguments bind
     * differently.
     */
    @FormUrlEncoded
    @POST
    suspend fun getProvincias(
        @Url url: String,
        @Field("hash") hash: String = "YOUR_API_HASH",
        @Field("country") country: String = "ES"
    ): ArrayList<SimpleListItem>

    /**
     * The default country here is lowercase "es", while the province lists default to "ES".
     */
    @FormUrlEncoded
    @POST
    suspend fun validaNumColegiado(
        @Url url: String,
        @Field("num_colegiado") numColegiado: String,
        @Field("country") country: String = "es"
    ): NumColegiadoResponse

    @FormUrlEncoded
    @POST
    suspend fun getEspecialidades(
        @Url url: String,
        @Field("hash") hash: String = "YOUR_API_HASH"
    ): ArrayList<Especialidad>

    /**
     * file is non-nullable, so every registration carries a file part.
     */
    @Multipart
    @POST
    suspend fun registerEs(
        @Url url: String,
        @PartMap fields: MutableMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Any?


}
