/*
 * Registers the registration feature's dependencies in a Koin module, wiring network interfaces
 * into repositories and repositories plus form validators into three view models. Each definition
 * resolves its inputs with get(), so Koin builds the chain lazily, from Retrofit service to
 * repository to view model, the first time a view model is requested. Everything except the view
 * models is a single, so one instance of each service, repository and validator is shared by every
 * screen that asks for it.
 */
package com.fendalor.modulo_registro.di

import androidx.lifecycle.SavedStateHandle

import com.cymezo.core.fendalor.common.FendalorWS
import com.google.gson.GsonBuilder
import com.fendalor.modulo_registro.api.BaseApi
import com.fendalor.modulo_registro.api.RegisterApi
import com.fendalor.modulo_registro.api.RegisterEsApi
import com.fendalor.modulo_registro.api.RegisterMxApi
import com.fendalor.modulo_registro.domain.use_case.ValidateBirthDate
import com.fendalor.modulo_registro.domain.use_case.ValidateEmail
import com.fendalor.modulo_registro.domain.use_case.ValidateEmpty
import com.fendalor.modulo_registro.domain.use_case.ValidateGraduationYear
import com.fendalor.modulo_registro.domain.use_case.ValidatePassword
import com.fendalor.modulo_registro.domain.use_case.ValidateRepeatedPassword
import com.fendalor.modulo_registro.domain.use_case.ValidateSelector
import com.fendalor.modulo_registro.domain.use_case.ValidateTerms
import com.fendalor.modulo_registro.repository.BaseRepository
import com.fendalor.modulo_registro.repository.RegisterMxRepository
import com.fendalor.modulo_registro.repository.RegisterRepository
import com.fendalor.modulo_registro.ui.viewmodel.RegisterBaseViewModel
import com.fendalor.modulo_registro.ui.viewmodel.RegisterEsViewModel
import com.fendalor.modulo_registro.ui.viewmodel.RegisterMxViewModel
import com.fendalor.modulo_registro.util.EmailValidator

import okhttp3.OkHttpClient

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each get() looks its type up in the running Koin container, so OkHttpClient, FendalorWS and
 * SavedStateHandle must be resolvable there when these definitions are first used, or resolution
 * fails at runtime.
 */
val registerModule = module {

    // Each API definition builds its own Retrofit instance, but all of them share the injected
    // OkHttpClient and base URL. The lenient Gson lets responses with loosely formed JSON still be
    // parsed instead of throwing.
    single<BaseApi> {
        val okHttpClient: OkHttpClient = get()
        Retrofit.Builder()
            .baseUrl("http://api.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
            .create(BaseApi::class.java)
    }

    single<RegisterApi> {
        val okHttpClient: OkHttpClient = get()
        Retrofit.Builder()
            .baseUrl("http://api.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
            .create(RegisterApi::class.java)
    }
    single<RegisterEsApi> {
        val okHttpClient: OkHttpClient = get()
        Retrofit.Builder()
            .baseUrl("http://api.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
            .create(RegisterEsApi::class.java)
    }
    single<RegisterMxApi> {
        val okHttpClient: OkHttpClient = get()
        Retrofit.Builder()
            .baseUrl("http://api.example")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()
            .create(RegisterMxApi::class.java)
    }

    // Each repository pairs one of the Retrofit interfaces above with the shared FendalorWS; the
    // Spanish repository takes RegisterEsApi.
    single<BaseRepository> {
        BaseRepository(
            get<BaseApi>(),
            get<FendalorWS>()
        )
    }

    single<RegisterRepository> {
        RegisterRepository(
            get<RegisterEsApi>(),
            get<FendalorWS>()
        )
    }
    single<RegisterMxRepository> {
        RegisterMxRepository(
            get<RegisterMxApi>(),
            get<FendalorWS>()
        )
    }

    single<EmailValidator> {
        EmailValidator()
    }
    // ValidateEmail receives the EmailValidator single, so every email check in every view model
    // goes through that one shared instance.
    single<ValidateEmail> {
        ValidateEmail(get<EmailValidator>())
    }
    single<ValidatePassword> {
        ValidatePassword()
    }
    single<ValidateEmpty> {
        ValidateEmpty()
    }
    single<ValidateBirthDate> {
        ValidateBirthDate()
    }
    single<ValidateGraduationYear> {
        ValidateGraduationYear()
    }
    single<ValidateSelector> {
        ValidateSelector()
    }
    single<ValidateRepeatedPassword> {
        ValidateRepeatedPassword()
    }
    single<ValidateTerms> {
        ValidateTerms()
    }


    // View model definitions are created per owning screen rather than kept as singletons, while
    // the repository and validators they receive are the shared singles. Arguments are passed by
    // position, so their order must match the constructor.
    viewModel<RegisterEsViewModel> {
        RegisterEsViewModel(
            get<RegisterRepository>(),
            get<ValidateEmail>(),
            get<ValidatePassword>(),
            get<ValidateRepeatedPassword>(),
            get<ValidateTerms>()
        )
    }

    // Needs only the Mexican repository and no validators.
    viewModel<RegisterMxViewModel> {
        RegisterMxViewModel(
            get<RegisterMxRepository>()
        )
    }
    // With no type argument, the registered type is inferred from the lambda's return value,
    // RegisterBaseViewModel. It receives a SavedStateHandle along with the base repository and
    // every validator except the e-mail helper.
    viewModel {
        RegisterBaseViewModel(
            get<SavedStateHandle>(),
            get<BaseRepository>(),
            get<ValidateEmpty>(),
            get<ValidateBirthDate>(),
            get<ValidateGraduationYear>(),
            get<ValidateEmail>(),
            get<ValidateSelector>(),
            get<ValidatePassword>(),
            get<ValidateRepeatedPassword>(),
            get<ValidateTerms>()
        )
    }
}
