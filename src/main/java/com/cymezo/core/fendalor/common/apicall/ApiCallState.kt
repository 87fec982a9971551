/*
 * State of one API call as CallUtil emits it: loading, success with its data, or error with a
 * message (and, for HTTP failures, the HttpException), possibly with cached data.
 */
package com.cymezo.core.fendalor.common.apicall

import org.json.JSONObject
import retrofit2.HttpException

data class ApiCallState<out T>(
    val status: Status,
    val data: T?,
    val error: String?,
    val httpException: HttpException? = null
) {

    enum class Status { LOADING, SUCCESS, ERROR, SESSION_EXPIRED }

    /**
     * The state for a trace: status, error text and, for HTTP failures, the status code.
     */
    fun toJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("status", status.name)
        json.put("error", error)
        httpException?.let { json.put("code", it.code()) }
        return json
    }

    companion object {
        fun <T> loading(): ApiCallState<T> = ApiCallState(Status.LOADING, null, null)

        fun <T> success(data: T?): ApiCallState<T> = ApiCallState(Status.SUCCESS, data, null)

        fun <T> error(msg: String?, data: T?): ApiCallState<T> = ApiCallState(Status.ERROR, data, msg)

        fun apiError(e: HttpException): ApiCallState<Nothing> = ApiCallState(Status.ERROR, null, e.message(), e)
    }
}
