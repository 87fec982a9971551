/*
 * Registers Koin dependencies: a single OkHttpClient built by createOkHttpClient and passed into
 * FendalorWS, login SharedPreferences bound under a qualifier, NavigationCore, and a fresh
 * DocalertsDataSource for each request. createWebService builds a Retrofit proxy for an interface
 * T over whatever client it receives.
 */
package com.cymezo.core.fendalor.di

import android.content.Context
import android.content.SharedPreferences

import com.cymezo.core.fendalor.common.FendalorWS
import com.cymezo.core.fendalor.common.navigation.NavigationCore
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Preference keys
 */
const val PREF_QUALIFIER_LOGIN = "pref_login"

/**
 * Koin module for app
 */
val coreModule = module {

    /**
     * Single instance of OkHttpClient
     */
    single<OkHttpClient> { createOkHttpClient() }

    /**
     * Single instance of FendalorWS
     */
    single { FendalorWS(get()) }

    /**
     * Core SharedPreferences
     */
    single<SharedPreferences>(named(PREF_QUALIFIER_LOGIN)) {
        // Bound under named(PREF_QUALIFIER_LOGIN), so consumers must ask with that qualifier to
        // receive this instance.
        androidContext().getSharedPreferences(
            "loginPrefs", Context.MODE_PRIVATE
        )
    }

    //Navigation
    single { NavigationCore(get()) }

    // A factory builds a new DocalertsDataSource on every injection, unlike the singles above.
    factory {
        DocalertsDataSource(androidContext())
    }
}

/**
 * Creates default OkHttpClient for calling the web services
 */
fun createOkHttpClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()

    // All three timeouts are 360 seconds, so a stalled call can block for up to six minutes per
    // phase.
    builder.connectTimeout(360L, TimeUnit.SECONDS)
    builder.readTimeout(360L, TimeUnit.SECONDS)

    builder.writeTimeout(360, TimeUnit.SECONDS)
    return builder.build()
}

/**
 * Reified T lets T::class.java resolve at the call site, and each call builds a new Retrofit
 * instance.
 */
inline fun <reified T> Module.createWebService(okHttpClient: OkHttpClient): T {
    val retrofit = Retrofit.Builder()
        .baseUrl("http://webservice.example")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
        .build()
    return retrofit.create(T::class.java)
}
