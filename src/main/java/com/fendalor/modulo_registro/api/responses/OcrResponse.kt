/*
 * Carries the ID, message, regla and result fields that Gson maps from a JSON response.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class OcrResponse(
    @SerializedName("ID") val iD: String = "",
    @SerializedName("message") val message: String = "",
    @SerializedName("regla") val regla: String = "",
    @SerializedName("result") val result: Int = 0
){
    /**
     * Round-trips through a Gson JSON string, so the keys use the serialized names, such as ID
     * rather than iD.
     */
    fun toJsonObject(): JSONObject = JSONObject(Gson().toJson(this))
}
