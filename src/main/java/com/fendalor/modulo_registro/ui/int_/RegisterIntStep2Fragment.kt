/*
 * Runs the second step of the international registration, where the user enters a colegiado number
 * and photographs a card. Tapping next sends the trimmed number and then a Submit event to the
 * shared view model. When the view model emits a Success validation event, getOcr is called with
 * the step-3 action. Field and OCR errors come back through the view model's state and appear on
 * the number field or as an alert. Student registrations hide the number field and show different
 * info texts.
 */
package com.fendalor.modulo_registro.ui.int_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.cymezo.core.fendalor.common.utils.ShareUtils
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterEsStep2Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.RegistrationFormEvent
import com.fendalor.modulo_registro.ui.viewmodel.RegisterBaseViewModel
import kotlinx.coroutines.launch
import java.io.File

class RegisterIntStep2Fragment : BaseRegisterFragment() {
    /**
     * Backing binding exists only between onCreateView and onDestroyView, so the non-null accessor
     * throws outside that window.
     */
    private var _binding: FragmentRegisterEsStep2Binding? = null
    private val binding: FragmentRegisterEsStep2Binding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs from onCreate on the fragment's own scope, but launchWhenResumed suspends
        // collection unless the fragment is resumed, when the binding it writes to exists.
        errorObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRegisterEsStep2Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so each new view starts one collector and the old one is
        // cancelled with its view.
        successObservers()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning from step 3 marks step 2 as current again.
        vm.onEvent(RegistrationFormEvent.StepChanged(2))
    }

    private fun successObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            vm.validationEvents.collect { event ->
                if (event is RegisterBaseViewModel.ValidationEvent.Success) {
                    getOcr(RegisterIntStep2FragmentDirections.actionToIntStep3())
                }
            }
        }
    }

    private fun errorObservers() {
        lifecycleScope.launchWhenResumed {
            vm.observeState().collect {
                // A null error clears any message already shown on the field.
                binding.numColegiado.setError(it.colegiadoNumberError?.asString(requireContext()))
                it.colegiadoImageOCRError?.let { error ->
                    Utils.alerta(error.asString(requireContext()), activity)
                }
            }
        }
    }

    override fun initViews() {
        binding.apply {
            imgCarnet2.setOnClickListener { initCamera() }
            tvRegisterType.text =
                String.format(
                    getString(R.string.register_as),
                    getString(vm.registerRequest.tipoRegistro)
                )
            help.apply {
                btnMail.setOnClickListener {
                    ContactUtils.sendMailSoporte(navigation, requireContext())
                }
                btnWhatsapp.apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        ShareUtils.shareByWhatsAppSupport(
                            requireContext(),
                            getString(R.string.ID_0510_solicitud_soporte)
                        )
                    }
                }
            }
            btnNextStep.setOnClickListener {
                // The number must be sent before Submit so that validation checks the text
                // currently typed.
                vm.onEvent(
                    RegistrationFormEvent.ColegiadoNumberChanged(numColegiado.text.toString().trim())
                )
                vm.onEvent(RegistrationFormEvent.Submit)
            }
            // Students give no colegiado number, so the field is hidden and only the photo is
            // requested.
            if (vm.registerRequest.isRegistroTipoEstudiante) {
                binding.numColegiado.visibility = View.GONE
                binding.tvInfo1.text = getString(R.string.ID_0200_carga_foto3)
                binding.tvInfo2.text = getString(R.string.ID_0200_carga_foto_info2)
            }
        }
    }

    override fun handleTakePictureReslt(compress: File) {
        // The preview comes from tmpUri, while the request keeps the compressed file.
        binding.imgCarnet2.setImageURI(tmpUri)
        vm.registerRequest.pictureFile = compress
    }

    /**
     * List item clicks have no effect on this step.
     */
    override fun onItemClick(item: SimpleListItem) {}
}
