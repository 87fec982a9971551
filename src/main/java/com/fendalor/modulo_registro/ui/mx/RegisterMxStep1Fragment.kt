/*
 * Runs the first Mx registration screen, which collects email, name and surnames plus either a
 * professional cedula or, for students, a university, birth year, graduation year and photo. The
 * next button runs formValidator and the photo check, then hands the trimmed email to
 * validarDominioEmail. onValidarDominioEmail copies the fields into vm.registerRequest and either
 * goes through getOcr to step 2 or asks mxVM to check the cedula on the server. The validation
 * rules depend on the registration type and are registered in onActivityCreated, before any button
 * tap can use them.
 */
package com.fendalor.modulo_registro.ui.mx

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.cymezo.core.fendalor.common.utils.ShareUtils
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterMxStep1Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.util.AnoGraduacionValidator
import com.fendalor.modulo_registro.ui.util.AnoNacimientoValidator
import com.fendalor.modulo_registro.ui.viewmodel.RegisterMxViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RegisterMxStep1Fragment : BaseRegisterFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws because of the !!.
     */
    private var _binding: FragmentRegisterMxStep1Binding? = null
    val binding get() = _binding!!

    /**
     * Koin's sharedViewModel scopes this view model to the host activity, so other fragments of
     * that activity get the same instance; here it supplies the university list and the cedula
     * check.
     */
    val mxVM by sharedViewModel<RegisterMxViewModel>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view hierarchy; binding must not be
        // used after this point.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterMxStep1Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViews() {
        with(binding) {
            // The already-registered link closes the whole activity instead of navigating back.
            tvRegistered.setOnClickListener { requireActivity().finish() }
            // Fills the register_as pattern with the text of the registration type resource held
            // by vm.
            tvRegisterType.text =
                String.format(
                    getString(R.string.register_as),
                    getString(vm.tipoRegistro)
                )

            iconHelpCedula.setOnClickListener {
                // Each tap flips the help panel between shown and hidden.
                rlHelpCedula.visibility = if (rlHelpCedula.visibility == VISIBLE) GONE else VISIBLE
            }

            btnNextStep.setOnClickListener {
                // Because && short-circuits, the photo check runs only after the field rules pass.
                // If either fails, printErrors shows the collected errors, including the photo
                // message that validateOther appends.
                if (formValidator.validate() && validateOther()) {
                    validarDominioEmail(autocompleteMail.text.trim().toString())
                } else {
                    formValidator.printErrors(requireContext())
                }
            }

            imgCarnet2.setOnClickListener { initCamera() }

            // Students see the university, year and photo fields and lose the cedula row;
            // onActivityCreated adds the matching rules under the same condition.
            if (vm.registerRequest.isRegistroTipoEstudiante) {
                rlSelectUni.visibility = VISIBLE
                fechaNacimiento.visibility = VISIBLE
                anoGraduacion.visibility = VISIBLE
                llFoto.visibility = VISIBLE
                rlCedula.visibility = GONE

                // Loads mxVM.universidades into the filter dialog; the trazaFun callback sends
                // the Timeout trace event with the current request.
                getFilterDialogData(
                    mxVM.universidades,
                    R.string.ID_0200_universidad_2,
                    errorText = R.string.ID_200_no_universidades,
                    trazaFun = {
                        sendTrazaEvent(
                            "/Evento/Registro/Timeout/Mx/getUniversidades",
                            vm.registerRequest.toJsonObject()
                        )
                    })

                // The row and its text field both open the same dialog.
                rlSelectUni.setOnClickListener {
                    loadUniversidad()
                }

                txtUserUni.setOnClickListener {
                    loadUniversidad()
                }
            }

            help.btnMail.setOnClickListener {
                ContactUtils.sendMailSoporte(navigation, requireContext())
            }

            help.btnWhatsapp.apply {
                visibility = VISIBLE
                setOnClickListener {
                    ShareUtils.shareByWhatsAppSupport(
                        requireContext(),
                        getString(R.string.ID_0510_solicitud_soporte)
                    )
                }
            }
        }
    }

    override fun onValidarDominioEmail() {
        // Copies the fields first, so the request holds the current values whichever branch
        // follows.
        collect()

        // Students, and non-students whose photo row was revealed after too many cedula attempts,
        // go through getOcr. Everyone else gets the server cedula check. For example, a
        // non-student at the maximum has llFoto VISIBLE and so takes the second branch.
        when {
            vm.registerRequest.isRegistroTipoEstudiante -> getOcr(RegisterMxStep1FragmentDirections.actionGoToMxStep2())
            binding.llFoto.visibility == VISIBLE -> getOcr(RegisterMxStep1FragmentDirections.actionGoToMxStep2())
            else -> validateCedula()
        }
    }

    private fun loadUniversidad() {

        // A null dialogEspecialidad means no dialog is available, so the user is told there are no
        // universities.
        if (dialogEspecialidad != null) {
            dialogEspecialidad!!.show()
        } else {
            Utils.alerta(R.string.ID_200_no_universidades, requireContext())
        }
    }

    private fun validateOther(): Boolean {

        // A photo is required only while the photo row is visible; a null file part counts as no
        // picture yet.
        if (vm.registerRequest.prepareFilePart() == null && binding.llFoto.visibility == VISIBLE) {
            formValidator.errors.appendLine(getString(R.string.ID_0200_carga_foto2))
            return false
        }

        return true
    }

    private fun continueStep() {
        findNavController()
            .navigate(RegisterMxStep1FragmentDirections.actionGoToMxStep2())
    }

    private fun validateCedula() {
        with(binding) {

            // Passes the raw field text, email included, in the parameter order that
            // validaCedulaProfesional takes.
            handleNetworkState(
                state = mxVM.validaCedulaProfesional(
                    surname.text.toString(),
                    surname2.text.toString(),
                    cedula.text.toString(),
                    name.text.toString(),
                    autocompleteMail.text.toString()
                ),
                render = {
                    when {
                        // Checked first, so a max-attempts response opens the photo path even if
                        // it also carries a message. Showing llFoto makes the next tap go through
                        // getOcr.
                        it.maxAttempsReached() -> {
                            vm.registerRequest.intentosOcr = it.intento
                            llFoto.visibility = VISIBLE

                            Utils.alerta(R.string.ID_0210_error_buho_max_intents, requireContext())

                            sendTrazaEvent(
                                "/Evento/Registro/Error/Buho/MaxAttempts",
                                vm.registerRequest.toJsonObject()
                            )
                        }
                        // A non-empty message is shown and logged, and it stops the flow before
                        // isValid is consulted.
                        !it.messageString.isNullOrEmpty() -> {
                            Utils.alerta(it.messageString, requireContext())

                            sendTrazaEvent(
                                "/Evento/Registro/Error/Buho",
                                it.toJsonObject()
                            )
                        }

                        // Only a valid result records the provider and version and moves on to
                        // step 2.
                        it.isValid() -> {
                            vm.registerRequest.userValidationProvider = it.validationMethod
                            vm.registerRequest.userValidationVersion = it.version

                            continueStep()
                        }
                        // Any other answer stops the step with the unknown-error message.
                        else -> Utils.alerta(getString(R.string.ID_0320_error_desconocido), activity)
                    }
                },
                error = {

                    if (it.httpException != null) {
                        // HTTP failures show a generic message; other failures show their own
                        // error text.
                        Utils.alerta(getString(R.string.ID_0320_error_desconocido), activity)
                    } else {
                        Utils.alerta(it.error, activity)
                    }

                    sendTrazaEvent(
                        "/Evento/Registro/Error/Buho/http",
                        it.toJsonObject()
                    )

                    sendTrazaEvent(
                        "/Evento/Registro/Error/Buho/http",
                        vm.registerRequest.toJsonObject()
                    )
                }
            )
        }
    }

    /**
     * Copies every field, including those hidden for the current registration type, so hidden
     * fields pass on whatever text they hold.
     */
    private fun collect() {
        with(binding) {
            vm.registerRequest.let {
                it.numeroColegiado = cedula.text.toString()
                it.nombre = name.text.toString()
                it.apellido1 = surname.text.toString()
                it.apellido2 = surname2.text.toString()
                it.email = autocompleteMail.text.toString()
                it.anoNacimiento = fechaNacimiento.text.toString()
                it.anoEsperadoGraducion = anoGraduacion.text.toString()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registers the rules that formValidator checks on each next tap; the views they reference
        // exist by this point.
        with(formValidator) {
            addValidation(
                binding.autocompleteMail,
                Patterns.EMAIL_ADDRESS,
                getString(R.string.ID_0220_error_email)
            )

            // The cedula is required only for non-students, matching its hidden row for students.
            if (!vm.registerRequest.isRegistroTipoEstudiante) {
                // This pattern needs at least one non-whitespace character, so a blank or
                // all-space field fails; it is reused for the names and the university.
                addValidation(
                    binding.cedula,
                    "(?m)^\\s*\\S+[\\s\\S]*$",
                    getString(R.string.ID_0220_empty_data)
                )
            }

            addValidation(
                binding.name,
                "(?m)^\\s*\\S+[\\s\\S]*$",
                getString(R.string.ID_0220_empty_data_name)
            )
            addValidation(
                binding.surname,
                "(?m)^\\s*\\S+[\\s\\S]*$",
                getString(R.string.ID_0220_empty_data_surname)
            )
            addValidation(
                binding.surname2,
                "(?m)^\\s*\\S+[\\s\\S]*$",
                getString(R.string.ID_0220_empty_data_surname2)
            )

            // Students must give years accepted by the two validators and a non-blank university,
            // which onItemClick fills from the dialog.
            if (vm.registerRequest.isRegistroTipoEstudiante) {
                addValidation(
                    binding.anoGraduacion,
                    AnoGraduacionValidator(),
                    getString(
                        R.string.ID_0220_error_ano_graduacion
                    )
                )

                addValidation(
                    binding.fechaNacimiento,
                    AnoNacimientoValidator(),
                    getString(R.string.ID_0220_error_ano)
                )

                addValidation(
                    binding.txtUserUni,
                    "(?m)^\\s*\\S+[\\s\\S]*$",
                    getString(R.string.ID_0220_error_universidad_obligatoria)
                )
            }
        }
    }

    override fun handleTakePictureReslt(compress: File) {
        // tmpUri must already be set by the camera flow, or reading the lateinit throws. The
        // preview uses the uri, while the request stores the compressed file.
        binding.imgCarnet2.setImageURI(tmpUri)
        vm.registerRequest.pictureFile = compress
    }

    override fun onItemClick(item: SimpleListItem) {
        // The chosen name fills the validated university field and the request at the same time.
        binding.txtUserUni.setText(item.nombre)
        vm.registerRequest.universidad = item.nombre
    }
}
