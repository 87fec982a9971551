/*
 * Runs the first registration screen, which gathers name, surnames, email, birth year and either a
 * specialty or an expected graduation year into the shared vm.registerRequest. onViewCreated wires
 * the listeners and requests the "BR" specialty list, and onActivityCreated, which runs after it,
 * registers the field rules on formValidator. The rules depend on whether the registration type is
 * student. The next button validates the form and then asks validarDominioEmail to check the
 * trimmed email, and only its onValidarDominioEmail callback copies the fields and navigates to
 * step 2. The binding is valid only between onCreateView and onDestroyView.
 */
package com.fendalor.modulo_registro.ui.br

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterBrStep1Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.util.AnoGraduacionValidator
import com.fendalor.modulo_registro.ui.util.AnoNacimientoValidator
import java.io.File

class RegisterBrStep1Fragment : BaseRegisterFragment() {

    /**
     * Holds the binding and is cleared in onDestroyView, so the fragment does not keep the
     * destroyed view tree; the binding getter below throws if used outside that window.
     */
    private var _binding: FragmentRegisterBrStep1Binding? = null

    val binding
        get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Handles a pick from the specialty dialog. toInt throws if the id is not numeric. Writing the
     * title into txtUserEspec is what satisfies the non-student rule that this field must not be
     * blank.
     */
    override fun onItemClick(item: SimpleListItem) {
        vm.registerRequest.especialidadId = item.id.toInt()
        binding.txtUserEspec.setText(item.title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterBrStep1Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        // Requests the specialty list with the "BR" argument; while dialogEspecialidad is null,
        // the click handlers below show an alert instead of a dialog.
        getFilterDialogData(vm.getEspecialidades("BR"))
    }

    override fun initViews() = with(binding) {
        // Both the text field and its surrounding row open the same dialog, so a tap anywhere in
        // the row behaves the same.
        txtUserEspec.setOnClickListener {
            if (dialogEspecialidad != null) {
                dialogEspecialidad?.show()
            } else {
                Utils.alerta(R.string.ID_200_no_especialidades, requireContext())
            }
        }
        rlSelectEspec.setOnClickListener {
            if (dialogEspecialidad != null) {
                dialogEspecialidad?.show()
            } else {
                Utils.alerta(R.string.ID_200_no_especialidades, requireContext())
            }
        }
        tvRegistered.setOnClickListener {
            requireActivity().finish()
        }


        // tipoRegistro is used as a string resource id, and its text fills the placeholder of
        // register_as.
        tvRegisterType.text = String.format(
            getString(R.string.register_as),
            getString(vm.registerRequest.tipoRegistro)
        )

        // Only the student case changes visibility here; for other types the layout defaults
        // apply. This must match the branch in onActivityCreated, which validates the graduation
        // year for students and the specialty otherwise.
        if (vm.registerRequest.isRegistroTipoEstudiante) {
            anoGraduacion.visibility = View.VISIBLE
            rlSelectEspec.visibility = View.GONE
        }


        help.btnMail.setOnClickListener {
            ContactUtils.sendMailSoporte(navigation, requireContext())
        }

        // On failure, printErrors shows every message the rules collected. On success, the result
        // of the domain check arrives later in onValidarDominioEmail, not in this handler.
        btnNextStep.setOnClickListener {
            if (formValidator.validate()) {
                validarDominioEmail(binding.autocompleteMail.text.toString().trim())
            } else {
                formValidator.printErrors(requireContext())
            }
        }


    }

    /**
     * Copies the fields before navigating, so step 2 and later steps read the values from the
     * shared registerRequest.
     */
    override fun onValidarDominioEmail() {
        collect()
        continueNextStep()
    }

    private fun continueNextStep() {
        findNavController().navigate(RegisterBrStep1FragmentDirections.actionGoToBrStep2())
    }

    /**
     * Copies raw text without trimming, and copies anoGraduacion even when it is hidden. Step 3
     * later overwrites email with a trimmed value.
     */
    private fun collect() {
        with(binding) {
            vm.registerRequest.nombre = name.text.toString()
            vm.registerRequest.apellido1 = surname.text.toString()
            vm.registerRequest.apellido2 = surname2.text.toString()
            vm.registerRequest.email = autocompleteMail.text.toString()
            vm.registerRequest.anoNacimiento = fechaNacimiento.text.toString()
            vm.registerRequest.anoEsperadoGraducion = anoGraduacion.text.toString()
        }
    }

    /**
     * The rules accumulate on formValidator, so each field here is checked on every press of the
     * next button.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        formValidator.addValidation(
            binding.autocompleteMail, Patterns.EMAIL_ADDRESS, getString(R.string.ID_0220_error_email)
        )
        // requires at least one non-whitespace character
        formValidator.addValidation(
            binding.name, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.ID_0220_empty_data_name)
        )
        formValidator.addValidation(
            binding.surname, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.ID_0220_empty_data_surname)
        )
        formValidator.addValidation(
            binding.fechaNacimiento,
            AnoNacimientoValidator(),
            getString(R.string.ID_0220_error_ano)
        )
        if (vm.registerRequest.isRegistroTipoEstudiante) {
            formValidator.addValidation(binding.anoGraduacion, AnoGraduacionValidator(), getString(R.string.ID_0220_error_ano_graduacion))
        } else {
            // With the same pattern, "  " fails and " Cardiología " passes. Because the field is
            // filled from onItemClick, choosing an item is how a non-student passes this rule.
            formValidator.addValidation(
                binding.txtUserEspec,
                "(?m)^\\s*\\S+[\\s\\S]*$",
                getString(R.string.ID_0220_error_especialidad_obligatoria)
            )
        }

    }

    /**
     * This step takes no photo, so the result is ignored.
     */
    override fun handleTakePictureReslt(compress: File) {
    }
}
