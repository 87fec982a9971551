/*
 * Third registration step: it collects email, password, repeated password and terms acceptance and
 * sends each to the shared view model as a form event, then submits. Two observers react to the
 * result. A Success validation event triggers register(), and state emitted while resumed puts
 * field errors on the inputs and shows terms errors as an alert. A successful registration opens
 * the promo code dialog. The binding is valid only between onCreateView and onDestroyView.
 */
package com.fendalor.modulo_registro.ui.int_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.cymezo.core.fendalor.common.navigation.NavigationCore
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentIntRegistroStep3Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.RegistrationFormEvent
import com.fendalor.modulo_registro.ui.viewmodel.RegisterBaseViewModel
import java.io.File
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class RegisterIntStep3Fragment : BaseRegisterFragment() {

    interface RegistrationEvents {
        fun onRegisterSuccess(args: Bundle)
    }

    private var _binding: FragmentIntRegistroStep3Binding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null then.
     */
    private val binding: FragmentIntRegistroStep3Binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on the fragment's own lifecycleScope, so it is started once per fragment instance
        // and collects only while the fragment is resumed.
        errorObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIntRegistroStep3Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createTermsCheck(binding.cbTerms)
        // Tied to viewLifecycleOwner, so collection is cancelled in onDestroyView and started
        // again with each new view.
        successObservers()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to this screen reports step 3 again.
        vm.onEvent(RegistrationFormEvent.StepChanged(3))
    }

    private fun successObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            vm.validationEvents.collect { event ->
                if (event is RegisterBaseViewModel.ValidationEvent.Success) {
                    // Only Success leads to register(), and every other validation event is
                    // ignored here.
                    register()
                }
            }
        }
    }

    override fun onRegisterSuccess() {
        promoCodeDialog()
    }

    private fun errorObservers() {
        lifecycleScope.launchWhenResumed {
            vm.observeState().collect {
                // A null error clears the field's error, so fixed fields lose their message on the
                // next state emission.
                binding.autocompleteMail.error = it.emailError?.asString(requireContext())
                binding.password.error = it.passwordError?.asString(requireContext())
                binding.repassword.error =
                    it.repeatedPasswordError?.asString(requireContext())
                // The alert shows on every emitted state whose termsError is non-null.
                it.termsError?.let { error ->
                    Utils.alerta(error.asString(requireContext()), activity)
                }
            }
        }
    }

    val navigationCore: NavigationCore by inject()

    override fun handleTakePictureReslt(compress: File) {
    }

    override fun onItemClick(item: SimpleListItem) {
    }

    override fun initViews() {

        binding.tvInfo.setOnClickListener {

            // Toggles the description: if it is visible, it is hidden with a right arrow,
            // otherwise it is shown with a down arrow. run only chains the visibility change after
            // the icon update.
            if (binding.tvInfoDesc.isVisible)
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    com.fendalor.modulo_registro.R.drawable.ic_arrow_right,
                    0, 0, 0
                )
                    .run {
                        binding.tvInfoDesc.visibility = View.GONE
                    }
            else
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    com.fendalor.modulo_registro.R.drawable.ic_arrow_down,
                    0, 0, 0
                )
                    .run {
                        binding.tvInfoDesc.visibility = View.VISIBLE
                    }
        }

        // The string resource holds HTML markup, which is rendered as styled text.
        binding.tvInfoDesc.text =
            HtmlCompat.fromHtml(
                this.getString(com.fendalor.modulo_registro.R.string.ID_2500_proteccion_datos),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

        // Prefills the email already stored in the view model's registerRequest.
        binding.autocompleteMail.setText(vm.registerRequest.email)

        binding.btnNextStep.setOnClickListener {
            // Obtener los datos actualizados de los inputs del usuario
            vm.onEvent(RegistrationFormEvent.EmailChanged(binding.autocompleteMail.text.toString().trim()))
            vm.onEvent(RegistrationFormEvent.PasswordChanged(binding.password.text.toString()))
            vm.onEvent(RegistrationFormEvent.RepeatedPasswordChanged(binding.repassword.text.toString()))
            // Actualizar los datos de checkboxes
            vm.onEvent(RegistrationFormEvent.AcceptTerms(binding.cbTerms.isChecked))
            // Submit goes last so every field and checkbox value reaches the view model before
            // validation. The outcome returns through validationEvents and observeState.
            vm.onEvent(RegistrationFormEvent.Submit)
        }

    }
}
