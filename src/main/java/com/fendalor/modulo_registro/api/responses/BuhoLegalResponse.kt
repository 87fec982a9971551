/*
 * Holds a cédula lookup reply that Gson fills from the JSON key named in each annotation. isValid
 * and maxAttempsReached read status strings from it. toJsonObject builds a separate payload from a
 * few of its fields plus fixed country and user-type values.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class BuhoLegalResponse (
    @SerializedName("result") val result: String = "",
    @SerializedName("busquedasRestantes") val busquedasRestantes: String = "",
    @SerializedName("mensaje") val mensaje: String = "",
    @SerializedName("intento") val intento: Int = 0,
    @SerializedName("cedula") val cedula: String = "",
    @SerializedName("coderror") val coderror: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("matchApellidoMaterno") val matchApellidoMaterno: String = "",
    @SerializedName("matchApellidoPaterno") val matchApellidoPaterno: String = "",
    @SerializedName("message_string") val messageString: String = "",
    @SerializedName("messages") val messages: List<Any> = emptyList(),
    @SerializedName("nombre") val nombre: String = "",
    @SerializedName("nombre_usuario") val nombreUsuario: String = "",
    @SerializedName("origen") val origen: String = "",
    @SerializedName("points") val points: Int = 0,
    @SerializedName("titulo") val titulo: String = "",
    @SerializedName("udid") val udid: Any = Any(),
    @SerializedName("validationMethod") val validationMethod: String = "",
    @SerializedName("version") val version: String = ""
) {

    /**
     * True only when mensaje is exactly SEP_KO. Any other text, including the empty default, gives
     * false.
     */
    fun maxAttempsReached(): Boolean {
        return mensaje == "SEP_KO"
    }

    /**
     * result is compared as text, so only the exact string "1" passes; "01", " 1" or the empty
     * default fail.
     */
    fun isValid(): Boolean {
        return result == "1"
    }

    /**
     * Output keys differ from the response's own: origen goes out as plataforma, messageString as
     * mensaje, udid as uid.
     */
    fun toJsonObject() : JSONObject {
        // Values are put one by one so quotes in them are escaped
        val json = JSONObject()
        json.put("pais", "MX")
        json.put("tipo_usuario", "medico")
        // udid is typed Any, so the sent value is whatever its runtime object's toString prints.
        json.put("uid", udid.toString())
        json.put("plataforma", origen)
        json.put("email", email)
        json.put("cedula", cedula)
        json.put("mensaje", messageString)
        json.put("intento", intento)
        return json
    }

}
