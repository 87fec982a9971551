/*
 * Holds one key and message pair that Gson maps from JSON fields of the same names, with both
 * defaulting to an empty string.
 */
package com.cymezo.core.fendalor.common.apicall

import com.google.gson.annotations.SerializedName

data class MessagesList(

    @SerializedName("key")
    val key: String = "",
    @SerializedName("message")
    val message: String = "")
