/*
 * Runs the second registration screen, which takes a photo of the professional card and, for
 * doctors only, the registration number (numColegiado). The camera result lands in
 * handleTakePictureReslt, which stores the file on vm.registerRequest. The next button continues
 * only when the form rules pass and prepareFilePart returns non-null, then hands the step-3
 * direction to getOcr. The screen also loads the "BR" province list into a selection dialog whose
 * choice is kept in estadoBr and, as in the ES flow, goes before the registration number.
 */
package com.fendalor.modulo_registro.ui.br

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterBrStep2Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import java.io.File
import androidx.navigation.fragment.findNavController

class RegisterBrStep2Fragment : BaseRegisterFragment() {

    private var _binding: FragmentRegisterBrStep2Binding? = null
    /**
     * Empty until a dialog item is chosen; onItemClick sets it to the item's id.
     */
    var estadoBr: String = ""

    val binding
        get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Unlike step 1, this shows item.nombre and keeps the id as a string rather than converting
     * it.
     */
    override fun onItemClick(item: SimpleListItem) {
        estadoBr = item.id
        binding.txtUserEspec.setText(item.nombre)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterBrStep2Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun initViews() = with(binding) {
        // The captured image comes back through handleTakePictureReslt.
        imgCarnet2.setOnClickListener { initCamera() }
        tvRegisterType.text = String.format(
            getString(R.string.register_as),
            getString(vm.registerRequest.tipoRegistro)
        )

        help.btnMail.setOnClickListener {
            ContactUtils.sendMailSoporte(navigation, requireContext())
        }

        // The && stops early, so prepareFilePart is not called when validation fails. The else
        // branch then checks the photo on its own. For example, with valid fields and no photo,
        // only the photo message is shown.
        btnNextStep.setOnClickListener {
            if (formValidator.validate() && vm.registerRequest.prepareFilePart() != null) {
                collect()
                getOcr(RegisterBrStep2FragmentDirections.actionGoToBrStep3())
            } else {
                // The photo message must go into the validator's error buffer before printErrors,
                // so that it appears in the same alert as the field errors.
                if (vm.registerRequest.prepareFilePart() == null) {
                    formValidator.errors
                        .appendLine(getString(R.string.ID_0200_carga_foto2))
                }
                formValidator.printErrors(requireContext())
            }
        }

        // Unlike step 1, a tap does nothing while the dialog is still null.
        txtUserEspec.setOnClickListener {
            if (dialogEspecialidad != null) {
                dialogEspecialidad?.show()
            }
        }

        // Non-doctors never fill in the number, and onActivityCreated adds the numColegiado rule
        // only for doctors, so hiding the field cannot block them.
        if (!vm.registerRequest.isRegistroTipoMedico) {
            numColegiado.visibility = View.GONE
            rlSelectEspec.visibility = View.GONE
            tvInfo1.text = getString(R.string.ID_0200_carga_foto3)
            tvInfo2.text = getString(R.string.ID_0200_carga_foto_info2)
        }

        // The trailing lambda sends a trace event, whose path names a timeout, with
        // registerRequest serialized as JSON.
        getFilterDialogData(vm.getProvincias("BR"), R.string.ID_0200_seleccionar_provincia, false, R.string.ID_2500_error_estados) {
            sendTrazaEvent("/Evento/Registro/Timeout/Br/getProvincias", vm.registerRequest.toJsonObject())
        }
    }

    private fun continueNextStep() {
        findNavController().navigate(RegisterBrStep2FragmentDirections.actionGoToBrStep3())
    }

    /**
     * tmpUri must already be set when a picture result arrives, or reading the lateinit throws.
     */
    override fun handleTakePictureReslt(compress: File) {
        binding.imgCarnet2.setImageURI(tmpUri)
        vm.registerRequest.pictureFile = compress
    }

    /**
     * For non-doctors the field and the province are hidden, so this stores whatever they hold,
     * normally empty.
     */
    private fun collect() {
        with(binding) {
            vm.registerRequest.numeroColegiado = estadoBr + numColegiado.text.toString()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (vm.registerRequest.isRegistroTipoMedico) {
            // requires at least one non-whitespace character
            formValidator.addValidation(
                binding.numColegiado,
                "(?m)^\\s*\\S+[\\s\\S]*$",
                getString(R.string.ID_0220_error_num_colegiado_obligatorio)
            )
        }
    }
}
