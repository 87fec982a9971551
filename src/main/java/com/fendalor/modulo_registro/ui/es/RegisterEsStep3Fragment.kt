/*
 * Final step of a registration form: it inflates its view binding, links the terms checkbox to
 * four legal documents, toggles a data-protection text and drives the next button. Email and
 * password rules are registered on the shared formValidator once the activity is created. The
 * button runs those rules and the terms check, then passes the trimmed email to
 * validarDominioEmail. When the base class calls back onValidarDominioEmail, the field values are
 * copied into vm.registerRequest and register() runs, and a successful registration opens the
 * promo-code dialog.
 */
package com.fendalor.modulo_registro.ui.es

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.databinding.FragmentRegisterEsStep3Binding
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import java.io.File

class RegisterEsStep3Fragment : BaseRegisterFragment() {
    interface RegistrationEvents {
        fun onRegisterSuccess(bundle: Bundle)
    }

    private var _binding: FragmentRegisterEsStep3Binding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    val binding get() = _binding!!
    override fun onDestroyView() {
        // Dropping the binding frees the destroyed view hierarchy while the fragment instance
        // lives on.
        super.onDestroyView(); _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentRegisterEsStep3Binding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun handleTakePictureReslt(compress: File) {

    }

    override fun initViews() {
        createTermsCheck(
            binding.cbTerms,
            "https://public.registro-app.example/politica-privacidad-es",
            "https://public.registro-app.example/politica-cookies-es",
            "https://public.registro-app.example/terminos-servicio-es",
            "https://public.registro-app.example/aviso-legal-es"
        )

        // Expands or collapses the data-protection info text
        binding.tvInfo.setOnClickListener {
            // The description's current visibility decides the direction: a visible text collapses
            // with a right arrow, a hidden one expands with a down arrow.
            if (binding.tvInfoDesc.visibility == View.VISIBLE) {
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_right,
                    0,
                    0,
                    0
                )
                binding.tvInfoDesc.visibility = View.GONE
            } else {
                binding.tvInfo.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_down,
                    0,
                    0,
                    0
                )
                binding.tvInfoDesc.visibility = View.VISIBLE
            }
        }

        binding.tvInfoDesc.text = HtmlCompat.fromHtml(
            getString(R.string.ID_2500_proteccion_datos),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        binding.btnNextStep.setOnClickListener {
            // The validator runs first, so its field errors are gathered even when the terms box
            // is unchecked.
            if (formValidator.validate() && binding.cbTerms.isChecked) {
                validarDominioEmail(binding.autocompleteMail.text.toString().trim())
            } else {
                if (!binding.cbTerms.isChecked) {
                    // The terms message joins the same error buffer, so printErrors shows it
                    // together with any field errors.
                    formValidator.errors.appendLine(getString(R.string.ID_2500_error_terminos))
                }
                formValidator.printErrors(requireContext())
            }
        }
    }


    override fun onItemClick(item: SimpleListItem) {
    }

    override fun onValidarDominioEmail() {
        // collect must run before register so the request carries the current field values.
        collect()
        register()
    }

    override fun onRegisterSuccess() {
        promoCodeDialog()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Rules are added here, after the view exists, so the bound fields are available; the
        // email is trimmed before being matched.
        formValidator.addValidationTrim(
            binding.autocompleteMail,
            Patterns.EMAIL_ADDRESS,
            getString(R.string.ID_0220_error_email)
        )
        // The lookahead matches any text, so the pattern only asks for six or more characters:
        // "abc123" passes, "abc12" fails.
        formValidator.addValidation(
            binding.password,
            "(?=.*).{6,}",
            getString(R.string.ID_4100_la_contrasena_debe_tener_6_caracteres_minimo)
        )
        formValidator.addValidation(
            binding.password, binding.repassword,
            getString(R.string.ID_0200_contrasenas_no_coinciden)
        )
    }

    private fun collect() {
        binding.apply {
            // The email is stored trimmed here, like the value sent to
            // validarDominioEmail.
            vm.registerRequest.email = autocompleteMail.text.toString().trim()
            vm.registerRequest.password = password.text.toString()
        }
    }
}
