/*
 * Holds the num_colegiado and pedir_provincia JSON fields that Gson fills, with defaults used when
 * either is missing.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.annotations.SerializedName

data class NumColegiadoResponse(
    @SerializedName("num_colegiado") val numColegiado: String = "",
    @SerializedName("pedir_provincia") val pedirProvincia: Int = 0
)
