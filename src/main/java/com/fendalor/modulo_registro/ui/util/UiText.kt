/*
 * Holds UI text either as a ready string or as a resource id with format arguments, and resolves
 * it only when asString receives a Context.
 */
package com.fendalor.modulo_registro.ui.util

import android.content.Context

sealed class UiText {
    data class DynamicString(val value: String) : UiText()
    class StringResource(
        val resId: Int,
        vararg val args: Any
    ): UiText()

    fun asString(context: Context): String {
        return when(this) {
            is DynamicString -> value
            is StringResource -> context.getString(resId, *args)
        }
    }
}
