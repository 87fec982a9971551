/*
 * View model of the Spanish steps: checks a colegiado number on the server, whose answer says
 * whether the province must be asked for. The validators come with the Koin definition.
 */
package com.fendalor.modulo_registro.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.fendalor.modulo_registro.domain.use_case.ValidateEmail
import com.fendalor.modulo_registro.domain.use_case.ValidatePassword
import com.fendalor.modulo_registro.domain.use_case.ValidateRepeatedPassword
import com.fendalor.modulo_registro.domain.use_case.ValidateTerms
import com.fendalor.modulo_registro.repository.RegisterRepository
import kotlinx.coroutines.Dispatchers

class RegisterEsViewModel(
    val registerRepository: RegisterRepository,
    val validateEmail: ValidateEmail,
    val validatePassword: ValidatePassword,
    val validateRepeatedPassword: ValidateRepeatedPassword,
    val validateTerms: ValidateTerms
) : ViewModel() {

    fun validarNumColegiado(numColegiado: String): LiveData<ApiCallState<Boolean>> {
        return registerRepository.validarNumColegiado(numColegiado)
            .asLiveData(Dispatchers.Main)
    }
}
