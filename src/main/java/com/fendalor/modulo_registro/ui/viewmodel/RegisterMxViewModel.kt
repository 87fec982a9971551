/*
 * View model of the Mexican steps: the universities list and the check of a cedula profesional.
 */
package com.fendalor.modulo_registro.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.fendalor.modulo_registro.api.responses.BuhoLegalResponse
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.repository.RegisterMxRepository
import kotlinx.coroutines.Dispatchers

class RegisterMxViewModel(val registerMxRepository: RegisterMxRepository) : ViewModel() {

    /**
     * Each read starts a new request, like the lookups of RegisterBaseViewModel.
     */
    val universidades: LiveData<ApiCallState<ArrayList<SimpleListItem>>>
        get() = registerMxRepository.getUniversidades().asLiveData(Dispatchers.Main)

    fun validaCedulaProfesional(
        apellidoPaterno: String,
        apellidoMaterno: String,
        cedula: String,
        nombre: String,
        email: String
    ): LiveData<ApiCallState<BuhoLegalResponse>> {
        return registerMxRepository.validaCedulaProfesional(apellidoPaterno, apellidoMaterno, cedula, nombre, email)
            .asLiveData(Dispatchers.Main)
    }
}
