/*
 * Builds a cold flow of ApiCallState values for one request: loading first, then either a network
 * result alone or cached data followed by a refreshed result. With the cache on, network data is
 * processed, saved, then re-read from the cache before it is emitted, and a failure falls back to
 * cached data.
 */
package com.cymezo.core.fendalor.common.apicall

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException

/**
 * Every callback runs on the IO dispatcher through flowOn, and loadFromCache and saveCallResults
 * only matter when useCache is true.
 */
class CallUtil<DomainResponse, ApiResponse>(
    val processResponse: suspend (ApiResponse) -> DomainResponse,
    val loadFromNetWorkAction: suspend () -> ApiResponse,
    val useCache: Boolean = false,
    val loadFromCache: (suspend () -> DomainResponse?)? = null,
    val saveCallResults: (suspend (DomainResponse) -> Unit)? = null,
    val shouldFetch: suspend () -> Boolean = { true }
) {

    fun init(): Flow<ApiCallState<DomainResponse>> = flow {
        emit(ApiCallState.loading())
        if (!useCache) {
            // When shouldFetch returns false, the flow ends after the single loading state.
            if (shouldFetch()) fetchFromNetwork(flowCollector = this)
        } else {
            val dbSource = loadFromCache?.let { it() }
            Log.d(CallUtil::class.java.name, "Return data from local database")
            // Cached data is emitted even when it is null, as happens when loadFromCache is
            // absent.
            emit(ApiCallState.success(dbSource))
            if (shouldFetch()) fetchFromNetwork(true, this)
        }
    }.flowOn(Dispatchers.IO)


    private suspend fun fetchFromNetwork(
        notify: Boolean = true,
        flowCollector: FlowCollector<ApiCallState<DomainResponse>>
    ) {
        try {
            Log.d(this::class.java.name, "Fetch data from network")
            // Both callers pass true, so a second loading state follows the cached success.
            if (notify) flowCollector.emit(ApiCallState.loading())
            val apiResponse = loadFromNetWorkAction()
            Log.e(this::class.java.name, "DomainData fetched from network")
            if (notify && useCache) {
                saveCallResults?.invoke(processResponse(apiResponse))
                // Cached data is the source of truth once the network result is saved
                flowCollector.emit(ApiCallState.success(loadFromCache?.invoke()))
            } else {
                flowCollector.emit(ApiCallState.success(processResponse(apiResponse)))
            }
        } catch (e: Exception) {
            // Without the cache, HTTP failures go out as apiError carrying the exception, and any
            // other failure as an error with no data.
            if (notify.not() || !useCache) {
                if (e is HttpException)
                    flowCollector.emit(ApiCallState.apiError(e) as ApiCallState<DomainResponse>)
                else
                    flowCollector.emit(ApiCallState.error(e.localizedMessage, null))
            } else {
                // The cache is read again so the error still carries stored data.
                flowCollector.emit(ApiCallState.error(e.localizedMessage, loadFromCache?.let { it() }))
            }
            e.printStackTrace()
            Log.e(this::class.java.simpleName, "An error happened: $e")
        }
    }
}
