/*
 * Email check reply holding the JSON coderror and message fields, both Strings.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.annotations.SerializedName

data class EmailValidation (
    @SerializedName("coderror") val coderror: String,
    @SerializedName("message") val message: String)
