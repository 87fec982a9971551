/*
 * Runs the login screen: it fills the form from fragment arguments or from the stored
 * "loginPrefs", and can log in with no user action. A login sends a logout and then a login
 * request through restUser. The outcome comes back as LOGIN_OK or LOGIN_KO broadcasts, caught by
 * receivers that onResume registers and onPause removes. On success, loginCorrecto parses the JSON
 * response, saves the country, password hash, promo code, photo and zone access, then
 * goVersionDBTask starts a profile sync and replaces the host activity. Password-recovery requests
 * report back the same way through the REMEMBER_PASS broadcasts, and the mail, phone and web icons
 * open support channels.
 */
package com.cymezo.core.fendalor.views.home

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cymezo.core.fendalor.R
import com.cymezo.core.fendalor.account.FendalorAccountManager
import com.cymezo.core.fendalor.common.LogFendalor
import com.cymezo.core.fendalor.common.settings.SettingsConstants
import com.cymezo.core.fendalor.common.task.SincronizePerfilUser
import com.cymezo.core.fendalor.common.ui.FendalorWebviewFragment
import com.cymezo.core.fendalor.common.utils.Utils
import com.cymezo.core.fendalor.model.rest.RestUserSource
import com.cymezo.core.fendalor.tools.FendalorFragment
import com.cymezo.core.fendalor.views.download.SetupAppActivity
import com.cymezo.core.fendalor.views.downloadVersion1.GetVersionDBActivity
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams

import cz.msebera.android.httpclient.Header
import cz.msebera.android.httpclient.conn.ConnectTimeoutException

import java.net.SocketTimeoutException
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A login screen that offers login via email/password.
 */
class LoginFragment : FendalorFragment() {
    /** Web service source to the REST User  */
    protected var restUser: RestUserSource? = null

    /** UI References for Login  */
    private var editUsername: EditText? = null
    private var editPassword: EditText? = null
    private var btnLogin: Button? = null
    private var btnRememberPassword: LinearLayout? = null
    /**
     * Stays null unless the arguments carry it or procesoLogin loads it from loginPrefs. Together
     * with username, it decides whether procesoLogin fills the form and proceeds on its own.
     */
    private var password: String? = null
    private var username: String? = null
    /**
     * Read only when isLogin is true. It picks which tracking events the login receiver sends, for
     * example a registration-plus-access event instead of an access-only event.
     */
    private var isRegistro = false
    /**
     * Set from the arguments. When true, procesoLogin forces a fresh login while online and shows
     * the no-internet alert while offline, instead of skipping ahead with the stored session.
     */
    private var isLogin = false
    /**
     * An empty value turns off the zone-access check in loginCorrecto. Any other value is matched
     * against the "zona" entries of the response in getAccesso.
     */
    private var CODE_APP = ""

    /**
     * Cleared on every resume and before every login, then set to the raw response text when a
     * login succeeds.
     */
    private var responseLogin: String? = ""


    /**
     * Reads the arguments before wiring the views, and requireArguments throws if the fragment was
     * created without a bundle. All five clickable views share the myClick listener, which
     * branches on the view id.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.activity_login, container, false)

        isLogin = requireArguments().getBoolean("isLogin", false)
        CODE_APP = requireArguments().getString("code_app", "")

        // When isLogin is false, the three values below keep their defaults, so procesoLogin falls
        // back to the credentials stored in loginPrefs.
        if (isLogin) {
            username = requireArguments().getString("usermail")
            password = requireArguments().getString("userpass")
            isRegistro = requireArguments().getBoolean("isRegistro", false)
        }


        // Set up the login form.
        editUsername = view.findViewById(R.id.input_user)
        editPassword = view.findViewById(R.id.input_pass)

        btnRememberPassword = view.findViewById(R.id.btn_remember_pass)
        btnRememberPassword!!.setOnClickListener(myClick)

        btnLogin = view.findViewById(R.id.btn_login)
        btnLogin!!.setOnClickListener(myClick)

        val mWorld = view.findViewById<ImageView>(R.id.icon_world)
        mWorld.setOnClickListener(myClick)

        val btnMail = view.findViewById<ImageView>(R.id.btn_mail)
        btnMail.setOnClickListener(myClick)

        val btnCall = view.findViewById<ImageView>(R.id.btn_call)
        btnCall.setOnClickListener(myClick)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Built here rather than in onCreateView because it needs the host activity and irc. Click
        // handlers and procesoLogin dereference it with !!, so they must run after this point.
        restUser = RestUserSource(activity, irc)
    }

    override fun onResume() {
        super.onResume()
        responseLogin = ""

        // Each receiver is registered for two actions and tells them apart inside onReceive.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        requireActivity().registerReceiver(
            onLogin,
            IntentFilter("com.cymezo.android.apps.fendalor.LOGIN_OK"),
            Context.RECEIVER_NOT_EXPORTED
        )
        requireActivity().registerReceiver(
            onLogin,
            IntentFilter("com.cymezo.android.apps.fendalor.LOGIN_KO"),
            Context.RECEIVER_NOT_EXPORTED
        )

        requireActivity().registerReceiver(
            onRememberPass,
            IntentFilter("com.cymezo.android.apps.fendalor.REMEMBER_PASS_OK"),
            Context.RECEIVER_NOT_EXPORTED
        )
        requireActivity().registerReceiver(
            onRememberPass,
            IntentFilter("com.cymezo.android.apps.fendalor.REMEMBER_PASS_KO"),
            Context.RECEIVER_NOT_EXPORTED
        )

        // Runs after the receivers are registered, so a login started here already has a receiver
        // waiting for its result broadcast. Because it runs on every resume, returning to this
        // screen can trigger the login or the navigation again.
        procesoLogin()
    }


    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws if a receiver is not registered. The empty catch keeps onPause
        // from crashing in that case.
        try {
            requireActivity().unregisterReceiver(onLogin)
            requireActivity().unregisterReceiver(onRememberPass)
        } catch (e: Exception) {
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    var onLogin: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            if (intent.action == "com.cymezo.android.apps.fendalor.LOGIN_OK") {
                try {
                    // The dialog is the progress dialog created in doLogin. If it is null, the !!
                    // throws inside the try, which skips the tracking event but still lets
                    // loginCorrecto run below.
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                    if (isRegistro) {
                        sendTrazaEvent("/Evento/Registro y acceso", null)
                    } else {
                        sendTrazaEvent("/Evento/Solo acceso", null)
                    }
                } catch (e: Exception) {
                }
                // The "response" extra carries the raw login JSON as a string, and every parser
                // below rebuilds a JSONObject from it.
                loginCorrecto(intent.getStringExtra("response"))
            } else if (intent.action == "com.cymezo.android.apps.fendalor.LOGIN_KO") {
                val errorMsg = intent.getStringExtra("errorMsg")
                // A broadcast without an errorCode is treated as a 500, so it gets the plain alert
                // rather than the recovery dialog.
                val errorCode = intent.getIntExtra(
                    "errorCode",
                    500
                )
                try {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                        dialog!!.dismiss()
                    }
                    if (isRegistro) {
                        sendTrazaEvent("/Evento/Solo registro", null)
                    }
                    sendTrazaEvent("/Evento/Error login", null)
                } catch (e: Exception) {
                }
                // A 403 opens a dialog that offers password recovery for the typed username. Any
                // other code just shows the server message.
                if (errorCode == 403) {
                    alertaPassKO(errorMsg)
                } else {
                    alerta(errorMsg)
                }
            }
        }
    }

    var onRememberPass: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            // An OK result with isUser false means the service answered but found no matching
            // account, so it gets its own message, separate from the network-error KO case.
            if (intent.action == "com.cymezo.android.apps.fendalor.REMEMBER_PASS_OK") {
                val isUser = intent.getBooleanExtra("isUser", false)
                if (isUser) {
                    alerta(R.string.ID_0310_instrucciones)
                } else {
                    alerta(R.string.ID_0320_error_no_existe_usuario)
                }
            } else if (intent.action == "com.cymezo.android.apps.fendalor.REMEMBER_PASS_KO") {
                alerta(R.string.ID_1200_error_ws)
            }
        }
    }

    var myClick: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.btn_login) {
                // trim with it <= ' ' strips spaces and control characters from both ends, so a
                // field holding only blanks, such as "   ", counts as empty and shows the
                // empty-data alert.
                if (editUsername!!.text.toString()
                        .trim { it <= ' ' }.length == 0 || editPassword!!.text.toString()
                        .trim { it <= ' ' }.length == 0
                ) {
                    alerta(R.string.ID_0320_empty_data)
                } else {
                    if (Utils.isOnline(activity)) {
                        doLogin()
                    } else {
                        alerta(R.string.ID_0000_mensaje_sin_inet)
                    }
                }
            } else if (v.id == R.id.btn_remember_pass) {
                // Pre-fills the recovery dialog with the trimmed username so the user does not
                // type the address twice.
                rememberPasswordDialog(editUsername!!.text.toString().trim { it <= ' ' })
            } else if (v.id == R.id.btn_mail) {
                // The recipient address depends on which application package is running. The same
                // package check also changes the flow in loginCorrecto and goVersionDBTask.
                var mail = "support@mail.example"
                if (navigation.getPackage() == "com.taldedor.android.stwidoctus.idoctussemi") {
                    mail = "oncall@mail.example"
                }
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$mail"))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Soporte")
                var versionInfo = "<br /><p style='color:#cccccc;font-size:10px'><font size='1' color='#cccccc'>Versión aplicación: "
                // Reads the stored user country, and the !! throws if it is null. An empty country
                // gives the fixed label "v2.4.000" with no suffix. Any other value goes through
                // getAppVersion, which builds a label such as "v3.1.0 MXGP".
                var app_version = SettingsConstants.getCountryUser(activity)!!
                if (app_version.length == 0) {
                    app_version = "v2.4.000"
                } else {
                    app_version = getAppVersion(app_version)
                }
                versionInfo += app_version
                versionInfo += "</font></p>"
                val sharedPrefs =
                    requireActivity().getSharedPreferences("versionPrefs", Context.MODE_PRIVATE)
                // The database version line is added only when savedVersionDb is non-empty.
                // loginCorrecto clears that value when the user's country changes.
                val db_version = sharedPrefs.getString("savedVersionDb", "")
                if (db_version!!.isNotEmpty()) {
                    versionInfo += "<p style='color:#cccccc;font-size:10px'><font size='1' color='#cccccc'>Versión base de datos: $db_version</font></p>"
                }
                // Html.fromHtml turns the markup into styled text, so the mail client gets a small
                // grey footer rather than raw tags.
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(versionInfo))
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(
                    Intent.createChooser(
                        emailIntent,
                        "Seleccione un cliente de email:"
                    )
                )
            } else if (v.id == R.id.btn_call) {
                showAlertDialog()
            } else if (v.id == R.id.icon_world) {
                val link = this@LoginFragment.resources.getString(
                    R.string.ID_0000_web
                )
                val bundle = Bundle()
                bundle.putString("link", link)
                bundle.putString(
                    "title",
                    this@LoginFragment.resources.getString(R.string.ID_0000_app_name)
                )
                // Opens the web link in the in-app webview fragment, passing the link and title as
                // arguments. If callbackNavigation is null, the tap does nothing.
                var fragment: Fragment? = null

                fragment = FendalorWebviewFragment()

                fragment.arguments = bundle
                if (callbackNavigation != null) {
                    callbackNavigation!!.loadFragment(fragment)
                }
            }
        }
    }


    /**
     * The recovery button reads the address from the username field of the form, not from an input
     * in this dialog. Apart from that, it follows the same validate, request and track sequence as
     * rememberPasswordDialog, and the outcome arrives through onRememberPass.
     */
    private fun alertaPassKO(textoAlerta: String?) {
        val dialog = Dialog(activity!!, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_dos_boton)
        val text = dialog.findViewById<TextView>(R.id.contenido)
        text.text = textoAlerta
        val btnOk = dialog.findViewById<Button>(R.id.boton_ok)
        btnOk.setText(R.string.ID_0300_recuperar_pass)
        btnOk.setOnClickListener(View.OnClickListener {
            val mail = editUsername!!.text.toString().trim { it <= ' ' }
            // Only input that matches the Android EMAIL_ADDRESS pattern is sent. Anything else
            // closes the dialog and shows the invalid-mail alert without a request.
            if (Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                val params = RequestParams()

                params.put("email", mail)

                if (Utils.isOnline(activity)) {
                    restUser!!.doRestRestorePasswordRequest(
                        fendalorWS.getUrlWebService(
                            "/services/rest/user/restorepassword.json"
                        ), params
                    )
                } else {
                    alerta(R.string.ID_0000_mensaje_sin_inet)
                }
                // Runs after the online check, so the dialog closes and the recovery tracking
                // event is sent even when the request was not made for lack of connection.
                dialog.cancel()
                val trz = JSONObject()
                try {
                    trz.put("correo electronico", mail)
                } catch (uoE: JSONException) {
                }
                sendTrazaEvent("/Evento/Recuperar password", trz)
            } else {
                dialog.cancel()
                alerta(R.string.ID_0310_error_mail)
            }
        })

        val btnCancel = dialog.findViewById<Button>(R.id.boton_cancel)
        btnCancel.setText(R.string.ID_0000_aceptar)
        btnCancel.setOnClickListener { dialog.cancel() }

        dialog.show()
    }


    /**
     * Access gate: when CODE_APP is set, getAccesso returns the "acceso" value of the matching
     * zone, or 0 when the zone is missing. For example, zones [{zona:"X",acceso:1}] with CODE_APP
     * "X" give 1 and the login proceeds, while acceso 0 or no match only dismisses the progress
     * dialog. The package check lets that application through regardless of the value.
     */
    private fun loginCorrecto(response_login: String?) {
        responseLogin = response_login

        //Sharedpreference loginPrefs - Compara el pais nuevo con el anterior y si son distintos borra la versionDB
        var is_pais_activado =
            1 //Por defecto es 1
        if (CODE_APP != "") {
            is_pais_activado = getAccesso(response_login)
        }
        if (is_pais_activado == 1 || navigation.getPackage() == "com.taldedor.android.stwidoctus.idoctussemi") {
            var savePrefPais: String? = ""
            var savePrefPass: String? = ""

            val prefs =
                requireActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
            // The previous country is read before anything is written so that it can be compared
            // with the country in the new response below.
            var country_user = prefs.getString("country_user", null)

            // If the response is not valid JSON, none of the parsing below runs, and the country
            // and password hash stay "" when they are written to preferences.
            try {
                val json = JSONObject(response_login)

                savePrefPais = getPais(response_login)
                savePrefPass = getPassCode(response_login)
                // Called for its side effect of storing the promotional code. Its return value is
                // not needed here.
                getPromCode(json)
                try {
                    val json_photo_user: String
                    json_photo_user = json.getJSONObject("user").getJSONObject("picture")
                        .getString("filename")
                    // The photo URL base comes from the fendalor.backend system property, or its
                    // default host, followed by the fixed styles path and the filename. A user
                    // with no picture only logs the error.
                    SettingsConstants.setPhotoUser(
                        this@LoginFragment.activity,
                        System.getProperty("fendalor.backend", "https://static.company.example") + "/sites/default/files/styles/user_picture/public/" + json_photo_user
                    )
                } catch (uoE: JSONException) {
                    LogFendalor.d(TAG, "error en json user-picture")
                }
                try {
                    val json_codigos_zonas = json.getJSONObject("codigos")
                    LogFendalor.d("ZONA", "CODIGOS: $json_codigos_zonas")
                    val array_zonas = json_codigos_zonas.getJSONArray("zonas")
                    // Stores one access level per zone. A non-numeric "acceso" is saved as 0, and
                    // an entry missing "zona" or "acceso" throws and stops the loop, leaving the
                    // zones before it saved.
                    for (i in 0 until array_zonas.length()) {
                        val codigo = array_zonas.getJSONObject(i).getString("zona")
                        val acceso = array_zonas.getJSONObject(i).getString("acceso")
                        SettingsConstants.setAccesoZona(
                            this@LoginFragment.activity,
                            codigo,
                            acceso.toIntOrNull() ?: 0
                        )
                    }
                } catch (uoE: JSONException) {
                    LogFendalor.d(TAG, "error en json codigos")
                }
            } catch (e: JSONException) {
                LogFendalor.d(TAG, "error en json codigos")
            }


            //************************
            //*******PAIS UPDATE******
            //************************
            if (country_user != null) {
                // A country change, for example stored "ES" and a response country of "MX", clears
                // the saved database version so that the later setup does not reuse data for the
                // old country. On a first login, with no stored country, nothing is cleared.
                if (country_user != savePrefPais) {
                    //El pais ha cambiado, borramos el parametro de version_db
                    if (navigation.getPackage() != "com.taldedor.android.stwidoctus.idoctussemi") {
                        val sharedPrefs = requireActivity().getSharedPreferences(
                            "versionPrefs",
                            Context.MODE_PRIVATE
                        )
                        val editor = sharedPrefs.edit()
                        editor.putString("savedVersionDb", null)
                        editor.commit()
                    }
                    country_user = savePrefPais
                }
            } else {
                country_user = savePrefPais
            }

            // Every value is written in one edit. commit() writes synchronously, so the values are
            // saved before goVersionDBTask finishes the activity.
            val editor = prefs.edit()
            editor.putString("username", editUsername!!.text.toString().trim({ it <= ' ' }))
            editor.putString("password", editPassword!!.text.toString())
            editor.putString("password_cypher", savePrefPass)
            editor.putString("login_response", response_login)
            editor.putString("country_user", country_user)
            // Unlike country_user, this value has the "INT" country replaced by the user's
            // location country. See getPaisName.
            editor.putString("country_name", getPaisName(response_login))
            editor.putString("uid", getSessionUID(response_login))

            //2 Login
            editor.putInt("login_state", 2)
            editor.commit()

            // Passes the same trimmed username and raw password that were just saved to
            // loginPrefs.
            FendalorAccountManager.manageAccounts(
                this@LoginFragment.activity,
                editUsername!!.text.toString().trim({ it <= ' ' }),
                editPassword!!.text.toString()
            )


            goVersionDBTask()
        } else { //ESTA DESACTIVADO EL PAIS
            // For a deactivated country, the only effect is closing the progress dialog, and no
            // message is shown from this branch.
            try {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns "" when the response cannot be parsed or has no user.country, because the initial
     * value survives the exception.
     */
    private fun getPais(response_login: String?): String? {
        var pais: String? = ""
        try {
            val json = JSONObject(response_login)
            pais = json.getJSONObject("user").getString("country")
        } catch (e: JSONException) {
            LogFendalor.e(TAG, "JSONException - getPais()", e)
        }

        return pais
    }

    /**
     * Same as getPais except for "INT". For example, country "INT" with
     * field_ubicacion.und[0].country "mx" gives "MX". If that nested path is missing, the
     * exception leaves "INT" in place, because it was already assigned.
     */
    private fun getPaisName(response_login: String?): String? {
        var pais: String? = ""
        try {
            val json = JSONObject(response_login)
            pais = json.getJSONObject("user").getString("country")
            if (pais == "INT") {
                pais = json.getJSONObject("user").getJSONObject("field_ubicacion")
                    .getJSONArray("und").getJSONObject(0).getString("country").uppercase(
                        Locale.getDefault()
                    )
                LogFendalor.d("PAIS_NAME", pais)
            }

        } catch (e: JSONException) {
            LogFendalor.e(TAG, "JSONException - getPais()", e)
        }

        return pais
    }

    /**
     * Returns the user.pass field of the response, which loginCorrecto stores as password_cypher
     * next to the typed password. Returns "" when it is missing.
     */
    private fun getPassCode(response_login: String?): String? {
        var pass_user: String? = ""
        try {
            val json = JSONObject(response_login)
            pass_user = json.getJSONObject("user").getString("pass")
        } catch (e: JSONException) {
            LogFendalor.e(TAG, "JSONException getPassCode", e)
        }

        return pass_user
    }

    /**
     * Returns "" on a JSON error and also on any other exception, so the stored "uid" is never
     * taken from a partial result.
     */
    private fun getSessionUID(response_login: String?): String? {
        var uid = ""
        try {
            val json = JSONObject(response_login)
            // Obtener el UID del usuario desde la respuesta de inicio de sesión
            uid = json.getJSONObject("user").getString("uid")
        } catch (e: JSONException) {
            LogFendalor.e(TAG, "JSONException - getSessionUID()", e)
        } catch (e: Exception) {
        }

        return uid
    }

    /**
     * Only the first entry of codigos.codigos_usuario is used. An empty array stores "", which
     * overwrites any earlier code, while a missing "codigos" throws before the store and leaves
     * the earlier code untouched.
     */
    private fun getPromCode(response_login: JSONObject): String? {
        var prom_code = ""

        try {
            val array_codigos_user =
                response_login.getJSONObject("codigos").getJSONArray("codigos_usuario")
            if (array_codigos_user.length() > 0) {
                prom_code = (array_codigos_user.get(0) as JSONObject).getString("codigo_promocional")
            }


            SettingsConstants.setPromotionalCode(
                this@LoginFragment.activity, prom_code
            )
        } catch (uoE: JSONException) {
            LogFendalor.e(TAG, "JSONException - getPromCode()", uoE)
        }

        return prom_code
    }

    /**
     * Returns the access level of the first zone whose "zona" equals CODE_APP. getInt also accepts
     * numeric strings such as "1". A null "codigos", a missing "zonas" array, a parse error or no
     * matching zone all give 0.
     */
    private fun getAccesso(response_login: String?): Int {
        var acceso = 0

        try {
            val json = JSONObject(response_login)
            if (!json.isNull("codigos")) {
                val array_zonas = json.getJSONObject("codigos").getJSONArray("zonas")

                for (i in 0 until array_zonas.length()) {
                    val json_zona = array_zonas.get(i) as JSONObject
                    if (json_zona.getString("zona") == CODE_APP) {
                        acceso = json_zona.getInt("acceso")
                        return acceso
                    }
                }
            }
        } catch (uoE: JSONException) {
        }

        return acceso
    }

    /**
     * With credentials present: online with isLogin set, or online with an expired session, logs
     * in again; offline with isLogin set shows the no-internet alert; every other case goes
     * straight on with the stored session. For example, a returning user who is online and whose
     * session has not expired skips the form. Without credentials, nothing happens and the empty
     * form waits for input.
     */
    private fun procesoLogin() {
        //Si username y password son nulos es porque no viene del Registro. Recuperamos los valores manualmente
        if (username == null && password == null) {
            val prefs =
                requireActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
            username = prefs.getString("username", null)
            password = prefs.getString("password", null)
        }

        /*
        *Entra desde la validación cuando el usuario viene de un registro o cierre de sesión
        *cierre de sesión: username y password tienen que existir en loginPrefs
        *registro: Tiene que llegar con el bundle (username, password, isLogin = true)
        */
        if (username != null && password != null) {
            // The form fields are filled first because doLogin and loginCorrecto read the
            // credentials from these views, not from the username and password fields.
            editUsername!!.setText(username)
            editPassword!!.setText(password)
            if (Utils.isOnline(activity) && isLogin) {
                doLogin()
            } else if (Utils.isOnline(activity) && irc.isExpired(false)) {
                doLogin()
            } else {
                if (isLogin) {
                    alerta(R.string.ID_0000_mensaje_sin_inet)
                } else {
                    goVersionDBTask()
                }
            }
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and stays up until the result broadcast
     * reaches onLogin. It sends the logout request, clears the two cache folders, sends the login
     * with the trimmed username and untrimmed password, and finally hides the keyboard.
     */
    private fun doLogin() {
        dialog = ProgressDialog(activity)
        dialog!!.setTitle(R.string.ID_0000_cargando)
        dialog!!.setMessage(resources.getString(R.string.ID_0000_aguarde_por_favor))
        dialog!!.isIndeterminate = true
        dialog!!.setCancelable(false)
        dialog!!.onBackPressed()
        dialog!!.show()

        responseLogin = ""

        restUser!!.doRestLogoutRequest(
            fendalorWS.getUrlWebService(
                "/services/rest/user/logout.json",
                "ES"
            ), null
        )
        Utils.deleteCache("fendaLor_cache/")
        Utils.deleteCache("pdfs/")

        val params = RequestParams()
        params.put(
            LoginFragment.PARAM_LOGIN_USERNAME,
            editUsername!!.text.toString().trim({ it <= ' ' })
        )
        params.put(LoginFragment.PARAM_LOGIN_PASSWORD, editPassword!!.text.toString())
        params.put("show_error", 1)




        val restlogin = fendalorWS.getUrlWebService(
            "/services/rest/user/login.json", "ES", false
        )

        restUser!!.doRestLoginRequest(
            restlogin, editUsername!!.text.toString().trim({ it <= ' ' }), params
        )

        hideSoftKeyboard(activity!!)
    }

    /**
     * Builds the label for the support mail. For example, versionName "3.1.0" and country "MX"
     * give "v3.1.0 MXGP", and an unlisted or null country gives "v3.1.0 INTGP". If the package
     * info cannot be read, "2.4.000" is used as the version.
     */
    private fun getAppVersion(country: String?): String {
        var appVersion = "2.4.000"

        try {
            val packageManager: PackageManager = requireActivity().getPackageManager()
            val packageInfo: PackageInfo =
                packageManager.getPackageInfo(requireActivity().getPackageName(), 0)
            appVersion = packageInfo.versionName ?: "2.4.000"
        } catch (e: Exception) {
        }

        if (country != null && country == "ES") {
            appVersion = "v$appVersion ESGP"
        } else if (country != null && country == "MX") {
            appVersion = "v$appVersion MXGP"
        } else if (country != null && country == "CO") {
            appVersion = "v$appVersion COGP"
        } else if (country != null && country == "BR") {
            appVersion = "v$appVersion BRGP"
        } else {
            appVersion = "v$appVersion INTGP"
        }

        return appVersion
    }

    /**
     * An empty address shows the empty-mail alert, an address that fails the EMAIL_ADDRESS pattern
     * shows the invalid-mail alert, and a valid one sends the restore request. Every branch closes
     * the dialog, and the reply is handled by onRememberPass.
     */
    private fun rememberPasswordDialog(usernametxt: String?) {
        val dialog = Dialog(activity!!, R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_rem_pass)

        val txt = dialog.findViewById<EditText>(R.id.usermail)
        txt.setText(usernametxt)

        val btnOk = dialog.findViewById<Button>(R.id.btnEnviar)
        btnOk.setOnClickListener {
            val mail = txt!!.text.toString().trim({ it <= ' ' })

            if (mail.length == 0) {
                dialog.cancel()
                alerta(R.string.ID_0310_empty_mail)
            } else {
                if (Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    val params = RequestParams()

                    params.put("email", mail)

                    if (Utils.isOnline(activity)) {
                        restUser!!.doRestRestorePasswordRequest(
                            fendalorWS.getUrlWebService(
                                "/services/rest/user/restorepassword.json"
                            ), params
                        )
                    } else {
                        alerta(R.string.ID_0000_mensaje_sin_inet)
                    }
                    dialog.cancel()
                    val trz = JSONObject()
                    try {
                        trz.put("correo electronico", mail)
                    } catch (uoE: JSONException) {
                    }
                    sendTrazaEvent("/Evento/Recuperar password", trz)
                } else {
                    dialog.cancel()
                    alerta(R.string.ID_0310_error_mail)
                }
            }
        }

        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == android.R.id.home) {
            // The home or up button closes the whole host activity rather than going back inside
            // it.
            requireActivity().finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }


    /**
     * Starts the profile sync on the shared thread pool and ignores any failure to launch it. It
     * then opens the next screen for the current package and finishes the host activity, so Back
     * does not return to the login screen.
     */
    private fun goVersionDBTask() {
        try {
            @Suppress("DEPRECATION")
            SincronizePerfilUser().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity)
        } catch (e: Exception) {
        }

        if (navigation.getPackage() == "com.taldedor.android.stwidoctus.idoctussemi") {
            val i = Intent(activity, GetVersionDBActivity::class.java)
            // This package goes to the database-version screen with the code_app "semi". Every
            // other package goes to the setup screen.
            i.putExtra("code_app", "semi")
            this@LoginFragment.startActivity(i)
            requireActivity().finish()
        } else {
            val i = Intent(activity, SetupAppActivity::class.java)
            this@LoginFragment.startActivity(i)
            requireActivity().finish()
        }
    }

    /**
     * Posts directly through irc instead of restUser, so the results arrive in these callbacks
     * rather than as broadcasts. Either success shape moves on to goVersionDBTask. Every failure
     * shape closes the progress dialog, but only the JSONObject failure also reports timeouts and
     * shows an alert.
     */
    fun doRestLoginRequest(url: String, params: RequestParams) {
        dialog = ProgressDialog(activity)
        dialog!!.setTitle(R.string.ID_0000_cargando)
        dialog!!.setMessage(resources.getString(R.string.ID_0000_aguarde_por_favor))
        dialog!!.isIndeterminate = true
        dialog!!.setCancelable(false)
        dialog!!.onBackPressed()
        dialog!!.show()

        irc!!.post(url, params, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
                super.onSuccess(statusCode, headers, response)
                LogFendalor.d("LOGIN_WS", "second login onSuccess")
                try {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }
                goVersionDBTask()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, timeline: JSONArray) {
                super.onSuccess(statusCode, headers, timeline)

                LogFendalor.d("LOGIN_WS", "second login onSuccess")
                try {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }
                goVersionDBTask()
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>,
                throwable: Throwable,
                errorResponse: JSONArray
            ) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                LogFendalor.d("LOGIN_WS", "second login onFailure")
                try {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>,
                throwable: Throwable,
                errorResponse: JSONObject
            ) {
                super.onFailure(statusCode, headers, throwable, errorResponse)
                LogFendalor.d("LOGIN_WS", "second login onFailure")
                try {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }

                // Socket and connect timeouts are tracked under the same timeout event, and other
                // errors are not tracked here.
                if (throwable is SocketTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/login", null)
                } else if (throwable is ConnectTimeoutException) {
                    analytics.sendTrazaEvent("/Evento/Timeout/login", null)
                }

                // The try covers a fragment that is no longer attached, where reading resources
                // throws.
                try {
                    alerta(resources.getString(R.string.ID_0320_error_desconocido))
                } catch (ignore: Exception) {
                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>,
                responseString: String,
                throwable: Throwable
            ) {
                super.onFailure(statusCode, headers, responseString, throwable)
                LogFendalor.d("LOGIN_WS", "second login onFailure")
                try {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                } catch (e: Exception) {
                }
            }
        }, Utils.TIMEOUT_LONG)
    }

    /**
     * Reuses the overlay while the field is non-null and otherwise inflates it again. The overlay
     * is added to layPadre with a top padding of half the parent height, so a 1200 px parent gives
     * 600 px and the phone list sits in the lower half. Any exception, such as a null layPadre,
     * silently cancels showing it.
     */
    protected fun showAlertDialog() {
        try {
            if (alertDialog == null) {
                val linf = requireActivity().getLayoutInflater()
                alertDialog = linf.inflate(R.layout.alert_dialog_phones, null) as RelativeLayout
            }

            val btnPhoneEs = alertDialog!!.findViewById<TextView>(R.id.tlf_es)
            btnPhoneEs.setOnClickListener(btnPaisesListener)

            val btnPhoneMx = alertDialog!!.findViewById<TextView>(R.id.tlf_mx)
            btnPhoneMx.setOnClickListener(btnPaisesListener)

            // A tap on the overlay background removes it and clears the field, so the next call
            // inflates a fresh copy.
            alertDialog!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    alertDialog!!.removeAllViews()
                    layPadre!!.removeView(alertDialog)
                    alertDialog = null
                }
            })

            layPadre!!.addView(alertDialog)
            alertDialog!!.setPadding(
                alertDialog!!.paddingLeft,
                (layPadre!!.height / 2),
                alertDialog!!.paddingRight,
                alertDialog!!.paddingBottom
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Closes the overlay before acting on the choice. ACTION_DIAL only opens the dialer with the
     * number filled in. If no app can handle it, the number is shown in an alert instead.
     */
    var btnPaisesListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            alertDialog!!.removeAllViews()
            layPadre!!.removeView(alertDialog)
            alertDialog = null
            when (v.id) {
                R.id.tlf_es -> {
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:+34900000000")
                        startActivity(intent)
                    } catch (notFound: ActivityNotFoundException) {
                        alerta(
                            this@LoginFragment.resources.getString(R.string.ID_0300_num_telefono) + " +34 900000000"
                        )
                    }
                }

                R.id.tlf_mx -> {
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:+(52-55)00000000")
                        startActivity(intent)
                    } catch (notFound: ActivityNotFoundException) {
                        alerta(
                            this@LoginFragment.resources.getString(R.string.ID_0300_num_telefono) + " +(52-55) 0000 0000"
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by the parsing helpers. The two keys below name the credential fields of
         * the login request parameters.
         */
        protected val TAG: String = "LoginActivity"

        private val PARAM_LOGIN_USERNAME: String = "username"
        private val PARAM_LOGIN_PASSWORD: String = "password"
    }
}
