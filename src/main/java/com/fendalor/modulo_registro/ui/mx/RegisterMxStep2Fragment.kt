/*
 * Runs the second registration step: it collects a password, confirms it, requires accepting the
 * terms, and, for non-student registrations, also requires a birth year and a specialty. onAttach
 * takes the host as the RegistrationEvents receiver. onCreateView inflates the binding, and
 * initViews wires up the views. onActivityCreated adds the rules to the shared formValidator
 * before any click can use them. The next button validates the form, copies the values into
 * vm.registerRequest with collect, and then calls register.
 */
package com.fendalor.modulo_registro.ui.mx

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterMxStep2Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.br.RegistrationEvents
import com.fendalor.modulo_registro.ui.util.AnoNacimientoValidator
import java.io.File

class RegisterMxStep2Fragment : BaseRegisterFragment() {

    private var _binding: FragmentRegisterMxStep2Binding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the !! assertion.
     */
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterMxStep2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop holding
        // destroyed views.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement RegistrationEvents, or this cast throws ClassCastException.
        registrationEvents = context as RegistrationEvents
    }

    override fun initViews() {

        createTermsCheck(binding.cbTerms)

        // Toggles the description, keeping the arrow in step with it: a right arrow when collapsed
        // and a down arrow when expanded.
        binding.tvInfo.setOnClickListener {
            if (binding.tvInfoDesc.visibility == View.VISIBLE) {
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_right,
                    0, 0, 0
                )
                binding.tvInfoDesc.visibility = View.GONE
            } else {
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_down,
                    0, 0, 0
                )
                binding.tvInfoDesc.visibility = View.VISIBLE
            }
        }

        binding.tvInfoDesc.text =
            HtmlCompat.fromHtml(getString(R.string.ID_2500_proteccion_datos), HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Student registrations skip the specialty and birth year, and this matches the skipped
        // validators in onActivityCreated and the skipped birth year in collect.
        if (vm.registerRequest.isRegistroTipoEstudiante) {
            binding.rlSelectEspec.visibility = View.GONE
            binding.fechaNacimiento.visibility = View.GONE
        } else {
            getFilterDialogData()
            binding.txtUserEspec.setOnClickListener { showFilterDialog() }
        }

        binding.btnNextStep.setOnClickListener {
            // Because && short-circuits, the terms check only runs after the field rules pass, so
            // a terms error is never printed alongside field errors.
            if (formValidator.validate() && validateOther()) {
                collect()
                register()
            } else {
                formValidator.printErrors(requireContext())
            }
        }
    }


    /**
     * This step takes no picture, so there is nothing to handle.
     */
    override fun handleTakePictureReslt(compress: File) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The lookahead matches anything, so this rule comes down to a password of six or more
        // characters.
        formValidator.addValidation(
            binding.password,
            "(?=.*).{6,}",
            getString(R.string.ID_4100_la_contrasena_debe_tener_6_caracteres_minimo)
        )

        // This overload checks that the confirmation field matches the password.
        formValidator.addValidation(
            binding.password,
            binding.repassword,
            getString(R.string.ID_0200_contrasenas_no_coinciden)
        )

        if (!vm.registerRequest.isRegistroTipoEstudiante) {
            formValidator.addValidation(
                binding.fechaNacimiento,
                AnoNacimientoValidator(),
                getString(R.string.ID_0220_error_ano)
            )
            // Requires at least one non-whitespace character, so an empty or blank specialty
            // fails.
            formValidator.addValidation(
                binding.txtUserEspec,
                "(?m)^\\s*\\S+[\\s\\S]*\$",
                getString(R.string.ID_0220_error_especialidad_obligatoria)
            )
        }
    }

    override fun onItemClick(item: SimpleListItem) {
        vm.registerRequest.especialidadId = item.id.toInt()
        // Filling the field with the chosen title is what lets the non-blank specialty rule pass.
        binding.txtUserEspec.setText(item.title)
    }

    private fun collect() {
        // Runs only after validation passes, so these values have already been checked.
        vm.registerRequest.password = binding.password.text.toString()
        if (!vm.registerRequest.isRegistroTipoEstudiante) {
            vm.registerRequest.anoNacimiento = binding.fechaNacimiento.text.toString()
        }
    }

    private fun validateOther(): Boolean {
        if (!binding.cbTerms.isChecked) {
            // Appends to the validator's shared error text, so the next printErrors call shows
            // this message.
            formValidator.errors.appendLine(getString(R.string.ID_2500_error_terminos))
            return false
        }
        return true
    }

}
