/*
 * Runs the final registration screen, which asks for the email (prefilled from step 1), a password
 * with its confirmation, and acceptance of the terms, and has a collapsible data-protection note.
 * The next button needs the form rules and the terms checkbox to pass, then checks the email
 * domain. Its callback, onValidarDominioEmail, copies the credentials and calls register, and a
 * successful registration ends in promoCodeDialog.
 */
package com.fendalor.modulo_registro.ui.br

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterBrStep3Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import java.io.File

class RegisterBrStep3Fragment : BaseRegisterFragment() {

    private var _binding: FragmentRegisterBrStep3Binding? = null

    val binding
        get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterBrStep3Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun initViews() = with(binding) {
        // Prefills with the value that step 1 copied untrimmed.
        autocompleteMail.setText(vm.registerRequest.email)

        // Passes the terms checkbox and four policy page addresses to createTermsCheck.
        createTermsCheck(
            cbTerms,
            "https://public.portal.example/politica-privacidad-br",
            "https://mx-public.portal.example/politica-cookies-no_es",
            "https://public.portal.example/terminos-servicio-br",
            "https://public.portal.example/aviso-legal-br"
        )
        // Each branch changes the arrow and the visibility together, so a right arrow always means
        // collapsed and a down arrow means expanded.
        tvInfo.setOnClickListener {
            if (tvInfoDesc.isVisible) {
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_right,
                    0,
                    0,
                    0
                )
                tvInfoDesc.isVisible = false
            } else {
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_down,
                    0,
                    0,
                    0
                )
                tvInfoDesc.isVisible = true
            }
        }

        // Legacy HTML mode renders the markup in the resource string as styled text.
        tvInfoDesc.text = HtmlCompat.fromHtml(
            getString(R.string.ID_2500_proteccion_datos),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        btnNextStep.setOnClickListener {
            // Because && stops early, the terms check runs only when the form rules pass. With
            // valid fields and the box unchecked, validateOther adds the terms error, and
            // printErrors shows only that message.
            if (formValidator.validate() && validateOther()) {
                validarDominioEmail(binding.autocompleteMail.text.toString().trim())
            } else {
                formValidator.printErrors(requireContext())
            }
        }

    }

    override fun onValidarDominioEmail() {
        collect()
        register()
    }

    /**
     * Reached after register succeeds and shows the promo code dialog as the last step of the
     * flow.
     */
    override fun onRegisterSuccess() {
        promoCodeDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        formValidator.addValidation(
            binding.autocompleteMail, Patterns.EMAIL_ADDRESS, getString(R.string.ID_0220_error_email)
        )
        // at least 6 characters
        formValidator.addValidation(
            binding.password,
            "(?=.*).{6,}",
            getString(R.string.ID_4100_la_contrasena_debe_tener_6_caracteres_minimo)
        )
        // This rule compares the two fields, so a mismatch blocks the flow even when each password
        // passes the length rule above ("abc12" fails that rule, "abc123" passes).
        formValidator.addValidation(
            binding.password,
            binding.repassword,
            getString(R.string.ID_0200_contrasenas_no_coinciden)
        )
    }

    /**
     * The email is trimmed here and replaces the raw value from step 1. The password is not
     * trimmed, so spaces count toward its six characters.
     */
    private fun collect() = with(binding) {
        vm.registerRequest.email = autocompleteMail.text.toString().trim()
        vm.registerRequest.password = password.text.toString()
    }

    /**
     * Adds its message to the same error buffer that printErrors reads, so the terms error appears
     * next to any field errors.
     */
    private fun validateOther(): Boolean = if (!binding.cbTerms.isChecked) {
        formValidator.errors.appendLine(getString(R.string.ID_2500_error_terminos))
        false
    } else {
        true
    }

    override fun handleTakePictureReslt(compress: File) {
    }

    override fun onItemClick(item: SimpleListItem) {
    }
}
