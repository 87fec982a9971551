/*
 * Declares the Retrofit endpoints shared by registration: OCR of an uploaded document, the final
 * registration, lookups of countries, specialties and provinces, and email-domain and promo-code
 * checks. Every method takes its full endpoint through @Url, so callers choose the address per
 * call. Each is a suspend function that returns the decoded body or throws on failure.
 */
package com.fendalor.modulo_registro.api

import com.cymezo.core.fendalor.common.apicall.BaseResponse
import com.fendalor.modulo_registro.api.responses.Country
import com.fendalor.modulo_registro.api.responses.EmailValidation
import com.fendalor.modulo_registro.api.responses.OcrResponse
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

interface BaseApi {

    /**
     * Sends params as text parts and filepart as the file part; a null filepart is left out of the
     * request.
     */
    @Multipart
    @POST
    suspend fun getOcr(
        @Url url: String,
        @PartMap params: MutableMap<String, RequestBody>,
        @Part filepart: MultipartBody.Part?
    ): OcrResponse

    @Multipart
    @POST
    suspend fun register(
        @Url url: String,
        @PartMap params: MutableMap<String, RequestBody>,
        @Part filepart: MultipartBody.Part?)
    : BaseResponse

    /**
     * Only the hash field is posted, and it has a fixed default, so callers usually pass just the
     * URL.
     */
    @FormUrlEncoded
    @POST
    suspend fun getCountries(
        @Url url: String,
        @Field("hash") hash: String = "YOUR_API_HASH"
    ) : ArrayList<Country>

    @FormUrlEncoded
    @POST
    suspend fun getEspecialidades(
        @Url url: String,
        @Field("tipo_usuario") tipoUsuario: String,
        @Field("country") country: String,
        @Field("hash") hash: String = "YOUR_API_HASH"
    ) : ArrayList<SimpleListItem>

    /**
     * Here country comes before hash, so a positional second argument binds to the country code,
     * which defaults to "ES".
     */
    @FormUrlEncoded
    @POST
    suspend fun getProvincias(
        @Url url: String,
        @Field("country") country: String = "ES",
        @Field("hash") hash: String = "YOUR_API_HASH"
    ) : ArrayList<SimpleListItem>

    @FormUrlEncoded
    @POST
    suspend fun validarDominioEmail(
        @Url url: String,
        @Field("email") email: String,
        @Field("idioma") idioma: String
    ) : EmailValidation

    @FormUrlEncoded
    @POST
    suspend fun validatePromoCode(
        @Url url: String,
        @Field("usermail") usermail: String,
        @Field("codigoPromocional") promoCode: String,
        @Field("dominio") dominio: String,
    ): BaseResponse


}
