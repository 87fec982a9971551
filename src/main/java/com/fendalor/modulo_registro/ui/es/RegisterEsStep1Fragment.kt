/*
 * Runs the first step of a registration form. It collects the name, the surnames and the birth
 * year, plus either a specialty or a graduation year depending on whether the registration is of
 * the student type. Views are wired in onViewCreated, and validators are added later in
 * onActivityCreated, so the binding must already exist by then. The Next button runs the
 * validators, copies the fields into vm.registerRequest (which step 2 also reads) and then
 * navigates. A specialty chosen in the dialog arrives through onItemClick.
 */
package com.fendalor.modulo_registro.ui.es

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterEsStep1Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.util.AnoGraduacionValidator
import com.fendalor.modulo_registro.ui.util.AnoNacimientoValidator
import java.io.File

class RegisterEsStep1Fragment : BaseRegisterFragment() {

    private var _binding: FragmentRegisterEsStep1Binding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only usable while the
     * view exists.
     */
    val binding get() = _binding!!


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding destroyed views while it sits on
        // the back stack.
        _binding = null
    }

    override fun onItemClick(item: SimpleListItem) {
        // The id is converted to Int, and the title shown in txtUserEspec is what the specialty
        // validation later checks.
        vm.registerRequest.especialidadId = item.id.toInt()

        binding.txtUserEspec.setText(item.title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterEsStep1Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        getFilterDialogData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        formValidator.run {
            // The pattern accepts any text with at least one non-whitespace character, so " Ana"
            // passes while "" or "   " fails.
            addValidation(
                binding.name,
                "(?m)^\\s*\\S+[\\s\\S]*\$",
                getString(R.string.ID_0220_empty_data_name)
            )
            addValidation(
                binding.surname,
                "(?m)^\\s*\\S+[\\s\\S]*\$",
                getString(R.string.ID_0220_empty_data_surname)
            )

            addValidation(
                binding.fechaNacimiento,
                AnoNacimientoValidator(),
                getString(R.string.ID_0220_error_ano)
            )

            // Students must give a graduation year and others a specialty, matching what initViews
            // shows; the type is read once here, so it must be set before this step opens.
            if (vm.registerRequest.isRegistroTipoEstudiante) {
                addValidation(
                    binding.anoGraduacion,
                    AnoGraduacionValidator(),
                    getString(R.string.ID_0220_error_ano_graduacion)
                )
            } else {
                addValidation(
                    binding.txtUserEspec,
                    "(?m)^\\s*\\S+[\\s\\S]*\$",
                    getString(R.string.ID_0220_error_especialidad_obligatoria)
                )
            }
        }
    }


    override fun initViews() {
        binding.run {

            txtUserEspec.setOnClickListener {

                // With no dialog available, an alert is shown instead of a list.
                dialogEspecialidad?.show() ?: Utils.alerta(R.string.ID_200_no_especialidades, requireContext())

            }
            rlSelectEspec.setOnClickListener {
                dialogEspecialidad?.show() ?: Utils.alerta(R.string.ID_200_no_especialidades, requireContext())
            }


            // Clears any click listener, so tapping the register-type label does nothing.
            tvRegisterType.setOnClickListener(null).let { }
            tvRegistered.setOnClickListener {
                requireActivity().finish()
            }


            // tipoRegistro is a string resource id whose localized text fills the register_as
            // format.
            tvRegisterType.text = java.lang.String.format(
                getString(R.string.register_as), getString(vm.registerRequest.tipoRegistro)
            )

            // Only students see the graduation year and lose the specialty row; otherwise the
            // layout defaults stay.
            if (vm.registerRequest.isRegistroTipoEstudiante) {
                anoGraduacion.visibility = View.VISIBLE
                rlSelectEspec.visibility = View.GONE
            }

            //region HELP
            help.btnMail.setOnClickListener {
                ContactUtils.sendMailSoporte(navigation, requireContext())
            }
            //endregion

            btnNextStep.setOnClickListener {
                // collect runs only after validation passes, so the request never receives values
                // that failed it.
                if (formValidator.validate()) {
                    collect()
                    findNavController().navigate(RegisterEsStep1FragmentDirections.actionToESStep2())
                } else {
                    formValidator.printErrors(requireContext())
                }
            }
        }
    }

    /**
     * The specialty id is not copied here because onItemClick has already stored it; the
     * graduation year is copied only for students.
     */
    private fun collect() {
        binding.run {
            vm.registerRequest.run {
                nombre = name.text.toString()
                apellido1 = surname.text.toString()
                apellido2 = surname2.text.toString()
                anoNacimiento = fechaNacimiento.text.toString()
                if (vm.registerRequest.isRegistroTipoEstudiante)
                    anoEsperadoGraducion = anoGraduacion.text.toString()
            }
        }
    }

    /**
     * This step takes no picture, so the result is ignored.
     */
    override fun handleTakePictureReslt(compress: File) {

    }
}
