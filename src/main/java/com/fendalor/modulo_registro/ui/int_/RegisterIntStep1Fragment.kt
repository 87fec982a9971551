/*
 * Drives the first step of a registration form, where field values reach the shared view model
 * only when the next-step button is pressed: one change event per field, then Submit. Field errors
 * come back through vm.observeState and are written onto each view. A Success validation event
 * passes the trimmed email to validarDominioEmail, and the onValidarDominioEmail callback
 * navigates to step 2. Country and speciality choices are kept as integers that survive recreation
 * through the saved-state bundle, and the country dialog is built once from vm.getCountries() and
 * reused.
 */
package com.fendalor.modulo_registro.ui.int_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.cymezo.core.fendalor.common.utils.ContactUtils
import com.cymezo.core.fendalor.common.utils.ShareUtils
import com.cymezo.core.fendalor.common.utils.Utils
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.Country
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentIntRegistroStep1Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.fendalor.modulo_registro.ui.FilterDialog
import com.fendalor.modulo_registro.ui.RegistrationFormEvent
import com.fendalor.modulo_registro.ui.viewmodel.RegisterBaseViewModel
import java.io.File
import kotlinx.coroutines.launch

class RegisterIntStep1Fragment : BaseRegisterFragment() {

    private var _binding: FragmentIntRegistroStep1Binding? = null
    /**
     * checkNotNull throws IllegalStateException when this is read before onCreateView or after
     * onDestroyView, because _binding is null then.
     */
    internal val binding get() = checkNotNull(_binding)

    // Filtro para la selección del País
    var dialogCountry: FilterDialog<Country>? = null
    /**
     * Stays -1 until the country dialog listener stores the picked position. It is sent as is with
     * CountrySelectorChanged on submit.
     */
    var countryIdPosition = -1

    /**
     * Despite the name, onItemClick stores the chosen item's id here, not a list index.
     */
    var specialityIdPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance on the fragment's lifecycleScope. Collection runs
        // only while the fragment is resumed, when binding is expected to exist.
        errorObservers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onViewCreated.
        outState.putInt("countryIdPosition", countryIdPosition)
        outState.putInt("specialityIdPosition", specialityIdPosition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentIntRegistroStep1Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both values are restored before observers start, so a resubmit after rotation still
        // sends the earlier selections.
        if (savedInstanceState != null) {
            countryIdPosition = savedInstanceState.getInt("countryIdPosition")
            specialityIdPosition = savedInstanceState.getInt("specialityIdPosition")
        }
        // Runs on the view's lifecycle scope, so collection stops at onDestroyView and starts
        // again with each new view.
        successObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding is not held past the view's lifetime.
        _binding = null
    }

    override fun handleTakePictureReslt(compress: File) {}

    override fun onItemClick(item: SimpleListItem) = with(binding) {
        vm.registerRequest.especialidadId = item.id.toInt()
        specialityIdPosition = item.id.toInt()
        txtUserEspecialidad.setText(item.title)
        // Clears the error set by errorObservers, which stays cleared until the next state
        // emission.
        txtUserEspecialidad.error = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from step 2, so the view model always knows
        // step 1 is showing.
        vm.onEvent(RegistrationFormEvent.StepChanged(1))
    }

    private fun successObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            vm.validationEvents.collect { event ->
                when (event) {
                    is RegisterBaseViewModel.ValidationEvent.Success -> {
                        // The email is read again from the field here, not from the view model.
                        validarDominioEmail(binding.autocompleteMail.text.trim().toString())
                    }
                }
            }
        }
    }

    override fun onValidarDominioEmail() {
        // Navigation happens only through this callback, after the email domain check, not
        // directly on validation Success.
        findNavController().navigate(RegisterIntStep1FragmentDirections.actionToIntStep2())
    }

    private fun errorObservers() {
        lifecycleScope.launchWhenResumed {
            vm.observeState()
                .collect { state ->
                    with(binding) {
                        // A null error gives a null string, which clears any earlier error on the
                        // field.
                        autocompleteMail.error = state.emailError?.asString(requireContext())
                        name.error = state.nameError?.asString(requireContext())
                        surname.error = state.surname1Error?.asString(requireContext())
                        fechaNacimiento.error = state.birthDateError?.asString(requireContext())
                        anoGraduacion.error = state.graduationYearError?.asString(requireContext())
                        txtUserEspecialidad.error =
                            state.spinnerSpecialityError?.asString(requireContext())
                        txtUserCountry.error = state.spinnerCountryError?.asString(requireContext())
                    }
                }
        }
    }

    override fun initViews() = with(binding) {
        // Students get a graduation-year field and a country label and no speciality selector.
        // Everyone else loads the speciality dialog data instead.
        if (vm.registerRequest.isRegistroTipoEstudiante) {
            txtUserEspecialidad.visibility = View.GONE
            anoGraduacion.visibility = View.VISIBLE

            txtUserCountry.setText(getString(R.string.ID_0200_pais))
        } else {
            getFilterDialogData()
        }

        // The country field is only ever made visible here and is never hidden by this code.
        if (vm.registerRequest.isRegistroInternational) {
            txtUserCountry.visibility = View.VISIBLE
        }

        txtUserCountry.setOnClickListener { selectCountry() }
        txtUserEspecialidad.setOnClickListener { showFilterDialog() }

        tvRegistered.setOnClickListener {
            requireActivity().finish()
        }

        // Fills the register_as format string with the text of the tipoRegistro string resource.
        tvRegisterType.text = String.format(
            getString(R.string.register_as),
            getString(vm.registerRequest.tipoRegistro)
        )

        help.btnMail.setOnClickListener {
            ContactUtils.sendMailSoporte(navigation, requireContext())
        }

        with(help.btnWhatsapp) {
            visibility = View.VISIBLE
            setOnClickListener {
                ShareUtils.shareByWhatsAppSupport(
                    requireContext(),
                    getString(R.string.ID_0510_solicitud_soporte)
                )
            }
        }

        // Step 1
        btnNextStep.setOnClickListener {
            // All field events are sent before Submit, so the view model validates the values on
            // screen at the moment of the tap.
            vm.onEvent(RegistrationFormEvent.SpecialitySelectorChanged(specialityIdPosition))
            vm.onEvent(RegistrationFormEvent.CountrySelectorChanged(countryIdPosition))
            vm.onEvent(RegistrationFormEvent.EmailChanged(binding.autocompleteMail.text.trim().toString()))
            vm.onEvent(RegistrationFormEvent.NameChanged(binding.name.text.toString()))
            vm.onEvent(RegistrationFormEvent.Surname1Changed(binding.surname.text.toString()))
            vm.onEvent(RegistrationFormEvent.Surname2Changed(binding.surname2.text.toString()))
            vm.onEvent(RegistrationFormEvent.BirthDateChanged(binding.fechaNacimiento.text.toString()))
            vm.onEvent(RegistrationFormEvent.GraduationYearChanged(binding.anoGraduacion.text.toString()))
            vm.onEvent(RegistrationFormEvent.Submit)
        }
    }

    private fun selectCountry() {
        // The first tap fetches the countries and builds the dialog. If the fetch fails,
        // dialogCountry stays null, so the next tap tries again.
        if (dialogCountry == null) {
            handleNetworkState(
                showLoading = false,
                vm.getCountries(),
                render = { countries ->
                    dialogCountry = FilterDialog(
                        requireContext(),
                        getString(R.string.ID_4100_seleccione_pais),
                        getString(R.string.ID_0200_buscar),
                        null,
                        countries,
                        onSearchListener = { dialog, item, position ->
                            countryIdPosition = position
                            vm.registerRequest.country = item.id
                            binding.txtUserCountry.setText(item.title)
                            binding.txtUserCountry.error = null
                            dialog.dismiss()
                        }
                    ).also { it.show() }
                },
                error = {
                    Utils.alerta(R.string.ID_200_no_countries, requireContext())
                    sendTrazaEvent(
                        "/Evento/Registro/Timeout/getPaises",
                        vm.registerRequest.toJsonObject()
                    )
                },
            )
        } else {
            // Reached only when the check above found a dialog already built, which is then reused
            // with its filter state.
            dialogCountry!!.show()
        }
    }
}
