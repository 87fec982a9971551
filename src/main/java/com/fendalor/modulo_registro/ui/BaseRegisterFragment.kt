/*
 * Base for registration screens: subclasses build their views, and this class supplies shared
 * steps such as taking and compressing a photo, loading a searchable selection dialog, OCR checks,
 * email domain checks, promo codes and the final register call. All subclasses read and write the
 * same activity-scoped view model, so the `registerRequest` filled on one screen is what later
 * calls send. Network results arrive through `handleNetworkState`, whose success lambda checks the
 * server's result code and whose warning lambda shows an alert. Failures are logged with
 * `sendTrazaEvent`, once with the response and once with the whole request. A finished
 * registration goes to the host activity through `RegistrationEvents`.
 */
package com.fendalor.modulo_registro.ui

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.SpanUtils
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.cymezo.core.fendalor.common.utils.Utils
import com.cymezo.core.fendalor.tools.FendalorFragment
import com.fendalor.modulo_registro.R
import com.fendalor.modulo_registro.api.responses.SimpleListItem
import com.fendalor.modulo_registro.ui.br.RegistrationEvents
import com.fendalor.modulo_registro.ui.util.FormValidator
import com.fendalor.modulo_registro.ui.viewmodel.RegisterBaseViewModel
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import ir.mirrajabi.searchdialog.core.SearchResultListener
import id.zelory.compressor.Compressor
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BaseRegisterFragment : FendalorFragment() {

    /**
     * `sharedViewModel` scopes the instance to the host activity, so every registration fragment
     * in that activity reads and writes the same `registerRequest`.
     */
    val vm: RegisterBaseViewModel by sharedViewModel()

    val formValidator = FormValidator()

    /**
     * Assigned in `onAttach` by casting the host context, so it is usable from then until the
     * fragment detaches.
     */
    lateinit var registrationEvents: RegistrationEvents

    //Este dialogo se puede inicializar en varias ocasiones, con valor o sin el
    var dialogEspecialidad: FilterDialog<SimpleListItem>? = null

    private var promoDialog: Dialog? = null

    /**
     * This launcher must be registered at construction time, which is why it is a property
     * initializer and not created in `initCamera`.
     */
    private val registerTakePictureResult =
        registerForActivityResult(ActivityResultContracts.TakePicture()) {
            // A true result means the camera wrote the image to the `tmpUri` passed to `launch`.
            // On false or cancel nothing happens and the old `tmpUri` stays unchanged.
            if (it) {
                lifecycleScope.launch {
                    // `Compress` is a suspend call, so it runs in `lifecycleScope`, and that
                    // coroutine is cancelled if the fragment is destroyed first.
                    val compressedFile = Compressor.compress(requireContext(), tmpFile)

                    // Repoints `tmpUri` from the raw capture to the compressed file, using the
                    // same provider authority as `createTmpFile`.
                    tmpUri = FileProvider.getUriForFile(
                        requireContext(),
                        requireContext().packageName + ".providerRegister",
                        compressedFile
                    )
                    // Subclasses get the compressed file, not the original capture in `tmpFile`.
                    handleTakePictureReslt(compressedFile)
                }
            }
        }

    lateinit var tmpUri: Uri

    lateinit var tmpFile: File

    /**
     * Called on the main thread from `lifecycleScope` after each successful capture and
     * compression.
     */
    abstract fun handleTakePictureReslt(compress: File): Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores the capture target after recreation, for example when the camera app ran while
        // the activity was destroyed. The two keys are always written together in
        // `onSaveInstanceState`.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("tmpUri")) {
                tmpUri = savedInstanceState.getParcelable<Uri>("tmpUri")!!
                tmpFile = File(savedInstanceState.getString("tmpFile"))
            }
        }


        // `InitViews` runs before `saveModelState`, and this happens on every view creation,
        // including after a restore.
        initViews()
        vm.saveModelState()
    }

    /**
     * The file and URI are created only after the camera permission is granted, and `launch` needs
     * `tmpUri` to be set already.
     */
    fun initCamera() {
        runWithPermissions(Manifest.permission.CAMERA) {
            createTmpFile()
            registerTakePictureResult.launch(tmpUri)
        }
    }

    abstract fun initViews()

    /**
     * Each call makes a new uniquely named file in the cache directory and replaces both `tmpFile`
     * and `tmpUri`, so any earlier capture target is no longer tracked.
     */
    fun createTmpFile() {
        tmpFile = File.createTempFile("tmp_image_file", ".png", requireContext().cacheDir)
            .apply {
                createNewFile()
                deleteOnExit()
            }

        // The camera app writes through this content URI, and its authority must match the
        // provider declared as package name plus `.providerRegister`.
        tmpUri = FileProvider.getUriForFile(
            requireContext(),
            requireContext().packageName + ".providerRegister",
            tmpFile
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both `tmpFile` and `tmpUri` are set together in `createTmpFile`, so checking one is
        // enough before saving both.
        if (this::tmpFile.isInitialized) {
            outState.putParcelable("tmpUri", tmpUri)
            outState.putString("tmpFile", tmpFile.absolutePath)
        }
    }

    /**
     * Builds the checkbox label from eight string parts. Parts 2, 4, 6 and 8 are coloured and
     * clickable, and each opens its matching URL parameter in a web view.
     */
    fun createTermsCheck(
        cbTerms: AppCompatCheckBox,
        politica: String = "https://legal.example/politica-privacidad-no_es",
        cookies: String = "https://legal.example/politica-cookies-no_es",
        terminos: String = "https://legal.example/terminos-servicio-no_es",
        avisoLegal: String = "https://legal.example/aviso-legal-no_es"
    ) {


        // In `SpanUtils`, `setForegroundColor` and `setClickSpan` apply to the segment appended
        // just before them, so each style call must follow the `append` it belongs to.
        SpanUtils.with(cbTerms)
            .append(getString(R.string.ID_2500_temrs1))

            .append(getString(R.string.ID_2500_temrs2))
            .setForegroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.cymezo.core.fendalor.R.color.fendalor_blue
                )
            )

            .setClickSpan(object : ClickableSpan() {
                // Uses the link text, with double quotes removed, as the web view title. If
                // `navigation` is null, the tap does nothing.
                override fun onClick(widget: View) {
                    navigation?.goFendalorWebviewActivity(
                        politica,
                        getString(R.string.ID_2500_temrs2).replace("\"", "")
                    )
                }
            })
            .append(getString(R.string.ID_2500_temrs3))

            .append(getString(R.string.ID_2500_temrs4))
            .setForegroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.cymezo.core.fendalor.R.color.fendalor_blue
                )
            )

            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigation?.goFendalorWebviewActivity(
                        cookies,
                        getString(R.string.ID_2500_temrs4).replace("\"", "")
                    )
                }
            })
            .append(getString(R.string.ID_2500_temrs5))

            .append(getString(R.string.ID_2500_temrs6))
            .setForegroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.cymezo.core.fendalor.R.color.fendalor_blue
                )
            )

            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigation?.goFendalorWebviewActivity(
                        terminos,
                        getString(R.string.ID_2500_temrs6).replace("\"", "")
                    )
                }
            })
            .append(getString(R.string.ID_2500_temrs7))

            .append(getString(R.string.ID_2500_temrs8))
            .setForegroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.cymezo.core.fendalor.R.color.fendalor_blue
                )
            )

            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigation?.goFendalorWebviewActivity(
                        avisoLegal,
                        getString(R.string.ID_2500_temrs8).replace("\"", "")
                    )
                }
            })
            .append(" de Medisfera.")
            .create()

    }

    /**
     * By default this loads the specialities list. The default `dataFun` is evaluated on each
     * call, so every call with defaults calls `vm.getEspecialidades()` again.
     */
    fun getFilterDialogData(
        dataFun: LiveData<ApiCallState<ArrayList<SimpleListItem>>> = vm.getEspecialidades(),
        titleRes: Int = R.string.ID_0200_seleccionar_especialidad,
        showOnLoaded: Boolean = false,
        errorText: Int = R.string.ID_200_no_especialidades,
        trazaFun: () -> Unit = {
            sendTrazaEvent(
                "/Evento/Registro/Timeout/getEspecialidades",
                vm.registerRequest.toJsonObject()
            )
        }
    ) {
        // On success, each call replaces `dialogEspecialidad` with a new dialog built from the
        // loaded items.
        handleNetworkState(false, dataFun, {
            dialogEspecialidad = FilterDialog(
                requireContext(),
                getString(titleRes),
                getString(R.string.ID_0200_buscar),
                null,
                data = it,
                onSearchListener = SearchResultListener { dialog, item, position ->
                    dialog.dismiss()
                    // The dialog is dismissed before the subclass handles the chosen item.
                    onItemClick(item)
                }
            )

            // When this is false, the dialog waits to be opened later through `showFilterDialog`,
            // which does nothing until a load has succeeded.
            if (showOnLoaded) {
                dialogEspecialidad?.show()
            }

        }, {
            Utils.alerta(errorText, requireContext())
            trazaFun()
        })
    }

    /**
     * Stores the OCR result code and pre-registration ID in `registerRequest` before branching, so
     * later calls send them whatever the outcome is.
     */
    fun getOcr(navDirections: NavDirections) {

        handleNetworkState(false, vm.getOcr(), render = {
            vm.registerRequest.ocrResult = it.result.toString()
            vm.registerRequest.idPreregistro = it.iD
            when (it.result) {
                // Result 1 means accepted, and the flow goes straight to the next destination.
                1 -> {
                    findNavController().navigate(navDirections)
                }
                // Result 2 still moves forward, but only after the user taps the button in
                // `ocrDialog`. Any other code stops the flow with an alert.
                2 -> {
                    ocrDialog(it.message, navDirections)
                    sendTrazaEvent("/Evento/Registro/Error/OCR", it.toJsonObject())
                    sendTrazaEvent(
                        "/Evento/Registro/Error/OCR",
                        vm.registerRequest.toJsonObject()
                    )
                }
                else -> {
                    Utils.alerta(it.message, requireContext())
                    sendTrazaEvent("/Evento/Registro/Error/OCR", it.toJsonObject())
                    sendTrazaEvent(
                        "/Evento/Registro/Error/OCR",
                        vm.registerRequest.toJsonObject()
                    )
                }
            }
        }, error = {
            if (it.httpException != null) {
                // When an HTTP exception is present, a generic unknown-error text is shown;
                // otherwise the warning's own error text is shown.
                Utils.alerta(
                    getString(com.cymezo.core.fendalor.R.string.ID_0320_error_desconocido),
                    activity
                )
            } else {
                Utils.alerta(it.error, activity)
            }
            sendTrazaEvent("/Evento/Registro/Error/http", it.toJsonObject())
            sendTrazaEvent(
                "/Evento/Registro/Error/http",
                vm.registerRequest.toJsonObject()
            )
        })
    }

    /**
     * Only coderror "200" lets the flow continue. A warning from the call also continues, so a
     * failed check does not block the user, while any other server reply shows its message.
     */
    fun validarDominioEmail(email: String) {
        handleNetworkState(false, vm.validarDominioEmail(email), render = {
            if (it.coderror == "200") {
                onValidarDominioEmail()
            } else {
                Utils.alerta(it.message, requireContext())
            }
        }, error = {
            onValidarDominioEmail()
        })

    }

    /**
     * This hook does nothing by default; subclasses override it to move on after the email check.
     */
    open fun onValidarDominioEmail() {}

    /**
     * Receives the item picked in `dialogEspecialidad`.
     */
    abstract fun onItemClick(item: SimpleListItem): Unit

    fun showFilterDialog() {
        dialogEspecialidad?.show()
    }

    /**
     * The value must be an integer above 1900 and more than 17 below the current year. If Y is the
     * current year, Y−18 passes, Y−17 fails, 1900 fails and "abc" returns false.
     */
    fun validateAnoNacimiento(ano: String): Boolean {

        return try {
            val anoInt = ano.toInt()
            val año = Calendar.getInstance().get(Calendar.YEAR)

            anoInt > 1900 && anoInt < (año - 17)
        } catch (e: NumberFormatException) {
            false
        }

    }

    /**
     * Any year from the current one onward is valid; earlier years fail.
     */
    fun isValidAnoGraduacion(ano: Int): Boolean {
        return ano >= Calendar.getInstance().get(Calendar.YEAR)
    }

    /**
     * Any result other than 1 shows the first server message, so this path expects `messages` to
     * hold at least one entry.
     */
    fun register() {


        handleNetworkState(false, vm.registerEs(), render = {

            if (it.result.toInt() != 1) {
                Utils.alerta(it.messages[0].message, context)
                sendTrazaEvent("/Evento/Registro/Error", it.toJsonObject())
                sendTrazaEvent(
                    "/Evento/Registro/Error",
                    vm.registerRequest.toJsonObject()
                )
            } else {
                onRegisterSuccess()
            }
        }, error = {
            if (it.httpException != null) {
                Utils.alerta(
                    getString(com.cymezo.core.fendalor.R.string.ID_0320_error_desconocido),
                    activity
                )
            } else {
                Utils.alerta(it.error, activity)
            }

            sendTrazaEvent("/Evento/Registro/Error", it.toJsonObject())
            sendTrazaEvent(
                "/Evento/Registro/Error",
                vm.registerRequest.toJsonObject()
            )
        })
    }

    /**
     * Passes the just-registered email and password to the host, with flags marking a login that
     * comes from registration.
     */
    private fun goToLogin() {
        registrationEvents.onRegisterSuccess(
            bundleOf(
                "isLogin" to true,
                "usermail" to vm.registerRequest.email,
                "userpass" to vm.registerRequest.password,
                "isRegistro" to true
            )
        )
    }

    /**
     * Subclasses can override this to run another step in place of going straight to the login
     * hand-off.
     */
    open fun onRegisterSuccess() {
        goToLogin()
    }

    /**
     * No warning handler is passed here, so network failures get only whatever default
     * `handleNetworkState` applies.
     */
    fun validatePromCode(code: String) {
        handleNetworkState(false, vm.validatePromoCode(code), render = {
            if (it.result.toInt() != 1) {
                Utils.showCustomToast(it.messages[0].message, activity)
            } else {
                promoDialog?.dismiss()
                promoDialog = null
                goToLogin()
            }

        })
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it or move the flow on.
     */
    fun promoCodeDialog() {
        val dialog = Dialog(requireActivity(), com.cymezo.core.fendalor.R.style.Theme_Dialog)
        dialog.setContentView(com.cymezo.core.fendalor.R.layout.dialog_login_acceso)
        promoDialog = dialog
        dialog.setCancelable(false)
        val contenido = dialog.findViewById(com.cymezo.core.fendalor.R.id.contenido) as TextView
        contenido.text = getString(com.cymezo.core.fendalor.R.string.ID_0200_si_ud_ha_recibido)

        val etCod = dialog.findViewById(com.cymezo.core.fendalor.R.id.prom_code) as EditText
        etCod.setHint(com.cymezo.core.fendalor.R.string.ID_4100_codigo_personal)

        val boton_ok = dialog.findViewById(com.cymezo.core.fendalor.R.id.boton_ok) as Button
        boton_ok.setOnClickListener {

            // An empty code shows a toast and leaves the dialog open. A non-empty code is
            // validated while the dialog stays shown.
            if (etCod.text.toString().isEmpty()) {
                Toast.makeText(
                    activity,
                    com.cymezo.core.fendalor.R.string.ID_4100_debe_introducir_un_codigo,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                validatePromCode(etCod.text.toString())
            }
        }

        val boton_cancel = dialog.findViewById(com.cymezo.core.fendalor.R.id.boton_cancel) as Button
        // Skipping the code still completes the flow through `goToLogin`.
        boton_cancel.setOnClickListener {
            dialog.dismiss()
            goToLogin()
        }
        dialog.show()
    }

    /**
     * The single button is the only way out, and it always navigates to `navDirections` after
     * closing the dialog.
     */
    fun ocrDialog(message: String, navDirections: NavDirections) {
        val dialog = Dialog(requireActivity(), com.cymezo.core.fendalor.R.style.Theme_Dialog)
        dialog.setContentView(com.cymezo.core.fendalor.R.layout.dialog_un_boton)
        dialog.setCancelable(false)
        val contenido = dialog.findViewById(com.cymezo.core.fendalor.R.id.contenido) as TextView
        contenido.text = message

        val boton = dialog.findViewById(com.cymezo.core.fendalor.R.id.boton_ok) as Button
        boton.setOnClickListener {
            dialog.cancel()
            findNavController().navigate(navDirections)
        }
        dialog.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement `RegistrationEvents`; otherwise this cast throws
        // `ClassCastException` on attach.
        registrationEvents = context as RegistrationEvents
    }


}
