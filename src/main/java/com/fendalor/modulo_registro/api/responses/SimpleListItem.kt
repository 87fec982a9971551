/*
 * A generic id and name list row that the search dialog shows by its title.
 */
package com.fendalor.modulo_registro.api.responses

import com.google.gson.annotations.SerializedName
import ir.mirrajabi.searchdialog.core.Searchable

data class SimpleListItem(
    @SerializedName("id") val id: String = "",
    @SerializedName(value = "nombre", alternate = ["especialidad", "firstName", "userName"]) val nombre: String = ""
): Searchable {
    override fun getTitle(): String = nombre
}
