/*
 * Medical specialty built from the JSON especialidad and id keys; as a Searchable, it is listed
 * under its especialidad text.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.annotations.SerializedName
import ir.mirrajabi.searchdialog.core.Searchable

data class Especialidad(
    @SerializedName("especialidad") val especialidad: String = "",
    @SerializedName("id") val id: String = ""
): Searchable {
    override fun getTitle(): String {
        return especialidad
    }
}
