/*
 * Runs the second registration step. It takes a photo of a card and, for non-students, a
 * registration number that is checked through esVm before step 3. On Next, the form must validate
 * and a file part must be preparable. Students then go straight on, while others have the number
 * checked. A true result opens a province dialog, and its choice comes back through onItemClick,
 * which prefixes the id and navigates. The photo arrives through handleTakePictureReslt, which
 * sets the image and the request's pictureFile.
 */
package com.fendalor.modulo_registro.ui.es

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.databinding.FragmentRegisterEsStep2Binding
import com.fendalor.modulo_registro.ui.viewmodel.RegisterEsViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.ui.BaseRegisterFragment

class RegisterEsStep2Fragment : BaseRegisterFragment() {

    private var _binding: FragmentRegisterEsStep2Binding? = null

    val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Koin's sharedViewModel scopes this to the hosting activity, so the steps share one instance.
     */
    val esVm by sharedViewModel<RegisterEsViewModel>()


    /**
     * This is reached only from the province dialog, after collect has stored the typed number;
     * for example, id "28" and number "1234" become "281234".
     */
    override fun onItemClick(item: SimpleListItem) {
        // The selected province id is prefixed to the entered registration number
        vm.registerRequest.numeroColegiado = item.id.plus(vm.registerRequest.numeroColegiado)

        continueNextStep()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterEsStep2Binding.inflate(layoutInflater, container, false)
        return binding.root
    }


    override fun initViews() {
        binding.run {
            imgCarnet2.setOnClickListener {
                initCamera()
            }

            tvRegisterType.text = java.lang.String.format(
                getString(R.string.register_as),
                getString(vm.registerRequest.tipoRegistro)
            )

            help.btnMail.setOnClickListener {
                ContactUtils.sendMailSoporte(navigation, requireContext())
            }

            btnNextStep.setOnClickListener {
                // Because && short-circuits, prepareFilePart is not called here when the form is
                // invalid; a null result means no usable picture yet.
                if (formValidator.validate() && vm.registerRequest.prepareFilePart() != null) {
                    collect()
                    // The inner check is always true in this branch, so students always skip
                    // number validation.
                    if (!vm.registerRequest.isRegistroTipoEstudiante) {
                        validateNumColegiado()
                    } else {
                        if (vm.registerRequest.isRegistroTipoEstudiante) {
                            findNavController().navigate(
                                RegisterEsStep2FragmentDirections.actionToESStep3()
                            )
                        }
                    }
                } else {

                    // Appending to the validator's errors lets printErrors show the missing photo
                    // together with any form errors.
                    if (vm.registerRequest.prepareFilePart() == null) {
                        formValidator.errors.appendLine(
                            getString(R.string.ID_0200_carga_foto2)
                        )

                    }

                    formValidator.printErrors(requireContext())
                }

            }

            // Students have no registration number, and onActivityCreated also skips its
            // validation, so the hidden field never blocks them.
            if (vm.registerRequest.isRegistroTipoEstudiante) {
                numColegiado.visibility = View.GONE
                tvInfo1.text = getString(R.string.ID_0200_carga_foto3)
                tvInfo2.text = getString(R.string.ID_0200_carga_foto_info2)
            }
        }
    }

    private fun validateNumColegiado() {
        // render receives a Boolean; only true leads to the province dialog, and false moves
        // straight to step 3.
        handleNetworkState(
            state = esVm.validarNumColegiado(binding.numColegiado.text.toString()),
            render = {
                // When the number needs a province, ask for it before continuing
                if (it) {
                    // The final lambda posts a trace event carrying the current request as JSON.
                    getFilterDialogData(
                        vm.getProvincias(),
                        R.string.ID_0200_seleccionar_provincia,
                        true,
                        R.string.ID_2500_error_provincias
                    ) {
                        sendTrazaEvent("/Evento/Registro/Timeout/Es/getProvincias", vm.registerRequest.toJsonObject())
                    }
                } else {
                    continueNextStep()
                }
            }
        )
    }

    private fun continueNextStep() {
        findNavController().navigate(RegisterEsStep2FragmentDirections.actionToESStep3())
    }

    override fun handleTakePictureReslt(compress: File) {
        // tmpUri is lateinit, so reading it throws if no temporary image URI was set; the view
        // shows the capture while the request keeps the compressed file.
        binding.imgCarnet2.setImageURI(tmpUri)
        vm.registerRequest.pictureFile = compress
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        formValidator.run {
            if (!vm.registerRequest.isRegistroTipoEstudiante)
                addValidation(
                    binding.numColegiado,
                    "(?m)^\\s*\\S+[\\s\\S]*\$",
                    getString(R.string.ID_0220_error_num_colegiado_obligatorio)
                )
        }
    }


    /**
     * Each Next press overwrites the number with the raw text, so a province prefix from an
     * earlier attempt is dropped before the number is checked again.
     */
    private fun collect() {
        vm.registerRequest.run {
            numeroColegiado = binding.numColegiado.text.toString()
        }
    }
}
