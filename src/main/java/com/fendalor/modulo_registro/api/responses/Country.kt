/*
 * Country built from the JSON nombre and id keys; as a Searchable, it shows nombre as its title.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.annotations.SerializedName
import ir.mirrajabi.searchdialog.core.Searchable

data class Country(
    @SerializedName("nombre") val nombre: String = "",
    @SerializedName("id") val id: String = ""
): Searchable {
    override fun getTitle(): String {
        return nombre
    }

}
