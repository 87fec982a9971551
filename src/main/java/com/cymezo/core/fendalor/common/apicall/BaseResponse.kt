/*
 * Common reply of the registration calls: result 1 for success, otherwise the server messages.
 */
package com.cymezo.core.fendalor.common.apicall

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class BaseResponse(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("messages") val messages: List<MessagesList> = emptyList()
) : HttpBaseError() {

    fun toJsonObject(): JSONObject = JSONObject(Gson().toJson(this))
}
