/*
 * Provides the shared base for the app's fragments: onCreate sets up the REST client, analytics,
 * navigation, a blocking progress dialog and web-service helpers, and reports screen traces.
 * Bottom overlays are drawn into the host activity's relative_padre layout and tracked by the
 * single alertDialog field. Every show method reuses that field, and every close path and onPause
 * clear it. Banners go from the banner web service to the ImageView, to a local image file and to
 * BannerDataSource, and are read back from that table and file when a request fails. Internal
 * fendalor links are routed to navigation or to the host's FendalorCallback, and handleNetworkState
 * maps LiveData API states onto the progress dialog and the caller's callbacks.
 */
package com.cymezo.core.fendalor.tools

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.cymezo.core.fendalor.R
import com.cymezo.core.fendalor.ads.RetrieveBannersPicassoTask
import com.cymezo.core.fendalor.ads.SincronizeBannersTask
import com.cymezo.core.fendalor.analytics.AnalyticsTracks
import com.cymezo.core.fendalor.analytics.TrazasDiccionario
import com.cymezo.core.fendalor.common.FendalorWS
import com.cymezo.core.fendalor.common.LogFendalor
import com.cymezo.core.fendalor.common.apicall.ApiCallState
import com.cymezo.core.fendalor.common.navigation.NavigationCore
import com.cymezo.core.fendalor.common.settings.SettingsConstants
import com.cymezo.core.fendalor.common.task.SaveImagenTask
import com.cymezo.core.fendalor.common.utils.Utils
import com.cymezo.core.fendalor.io.FendalorApiAdapter
import com.cymezo.core.fendalor.io.entities.BannerResponse
import com.cymezo.core.fendalor.model.FendalorRestClient
import com.cymezo.core.fendalor.model.db.ads.BannerDataSource
import com.cymezo.core.fendalor.model.db.ads.StatsBannersDataSource
import com.cymezo.core.fendalor.model.entities.ads.Banner
import com.cymezo.core.fendalor.model.rest.RestFavoritosSource
import com.cymezo.core.fendalor.views.download.UnPackActivity
import com.cymezo.core.fendalor.views.download.VersionActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONObject
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Subclasses need a host activity with a RelativeLayout whose id is relative_padre for the overlay
 * methods, and an FendalorActivity host for the toolbar helpers.
 */
open class FendalorFragment : Fragment() {
    /**
     * Extra analytics payload sent with the Creada and Mostrada screen traces; it starts as an
     * empty JSON object, so anything added before onCreate or onResume travels with those traces.
     */
    var variables: JSONObject

    /**
     * Shared client instance; onCreate initialises it with the application context, so every later
     * REST use depends on onCreate having run.
     */
    lateinit var irc: FendalorRestClient
    lateinit var analytics: AnalyticsTracks
    lateinit var navigation: NavigationCore
    /**
     * Indeterminate, non-cancelable progress dialog that handleNetworkState shows and dismisses.
     */
    lateinit var dialog: ProgressDialog
    /**
     * Set in onAttach; stays null when the host activity does not implement FendalorCallback.
     */
    var callbackNavigation: FendalorCallback? = null
    lateinit var favoritosSource: RestFavoritosSource
    lateinit var fendalorWS: FendalorWS
    /**
     * The one bottom overlay currently held; null means none is shown. Every close path removes it
     * from layPadre and sets it back to null.
     */
    var alertDialog: RelativeLayout? = null
    /**
     * Assigned in onActivityCreated; the overlay methods and onPause read it, and reading it
     * before assignment throws.
     */
    lateinit var layPadre: RelativeLayout

    init {
        variables = JSONObject()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.irc = FendalorRestClient.getInstance()
        // initClient runs before irc is handed to RestFavoritosSource a few lines below.
        this.irc.initClient(this.requireActivity().applicationContext)
        this.analytics = AnalyticsTracks(activity)
        this.navigation = NavigationCore(activity)
        this.dialog = ProgressDialog(activity)
        this.dialog.setTitle(R.string.ID_0000_cargando)
        this.dialog.setMessage(this.resources.getString(R.string.ID_0000_aguarde_por_favor))
        this.dialog.isIndeterminate = true
        this.dialog.setCancelable(false)
        this.favoritosSource = RestFavoritosSource(activity, this.irc)
        this.fendalorWS = FendalorWS(activity)
        // FROM lives in the companion object, so every instance shares it; a missing "from"
        // argument gives an empty trace prefix.
        if (this.arguments != null) {
            FROM = this.requireArguments().getString("from", "")
        } else {
            FROM = ""
        }

        // javaClass.simpleName is the concrete subclass's name, so each screen is looked up
        // separately, and an empty result means the screen is not traced. Example: with from
        // "Home/" and a lookup result of "Calc", the trace sent is "Home/Calc/Creada".
        if (TrazasDiccionario.getTrazaFromClassName(this.javaClass.simpleName) != "") {
            this.sendTrazaScreen(FROM + TrazasDiccionario.getTrazaFromClassName(this.javaClass.simpleName) + "/Creada", this.variables)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement FendalorCallback leaves callbackNavigation null instead of
        // failing the attach.
        try {
            this.callbackNavigation = context as FendalorCallback
        } catch (classCastException: ClassCastException) {
            this.callbackNavigation = null
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // If relative_padre is missing or is not a RelativeLayout, the error is only logged
            // and layPadre stays unassigned.
            val layoutView = this.requireActivity().findViewById<View>(R.id.relative_padre)
            this.layPadre = layoutView as RelativeLayout
        } catch (e: Exception) {
            LogFendalor.e("ERROR", "No se ha encontrado el layout padre", e)
        }

    }

    override fun onResume() {
        super.onResume()
        // FROM is read again on every resume because it is shared, and another fragment may have
        // changed it since this one's onCreate; the Mostrada trace then uses the same lookup as
        // onCreate.
        if (this.arguments != null) {
            FROM = this.requireArguments().getString("from", "")
        } else {
            FROM = ""
        }
        if (TrazasDiccionario.getTrazaFromClassName(this.javaClass.simpleName) != "") {
            this.sendTrazaScreen(FROM + TrazasDiccionario.getTrazaFromClassName(this.javaClass.simpleName) + "/Mostrada", this.variables)
        }
    }

    override fun onPause() {
        super.onPause()
        // Removes any overlay so it does not outlive the pause; when none is held, the !! throws
        // and the empty catch makes this a no-op.
        try {
            this.alertDialog!!.removeAllViews()
            this.layPadre.removeView(this.alertDialog)
            this.alertDialog = null
        } catch (e: Exception) {
        }

    }

    /**
     * The cast throws ClassCastException unless the host is an FendalorActivity; the next two
     * helpers have the same requirement.
     */
    protected fun setTitleToolbar(title: String) {
        (this.activity as FendalorActivity).setTitleToolbar(title)
    }

    protected fun setTitleToolbarHome(title: String) {
        (this.activity as FendalorActivity).setTitleToolbarHome(title)
    }

    protected fun setToolbarColor(color: Int) {
        (this.activity as FendalorActivity).setToolbarColor(color)
    }

    /**
     * Hands the ImageView, screen name and parameter map to RetrieveBannersPicassoTask on the
     * thread pool, replacing a null map with an empty one. Nothing runs while offline, and any
     * exception from the check or the launch is swallowed.
     */
    protected fun getBanners(banner: ImageView?, screen: String?, listaParam: HashMap<String, String>?) {
        val parametros = arrayOf<Any?>(banner, screen, listaParam ?: HashMap<String, String>())
        try {
            if (Utils.isOnline(this.activity)) {
                RetrieveBannersPicassoTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *parametros)
            }
        } catch (e: Exception) {
        }

    }

    protected fun sendTrazaScreen(traza: String, variables: JSONObject?) {
        this.analytics.sendTrazaScreen(traza, variables)
    }

    fun sendTrazaEvent(traza: String, variables: JSONObject?) {
        this.analytics.sendTrazaEvent(traza, variables)
    }

    /**
     * Shows a one-button dialog with the given text, and the button cancels it; the Int overload
     * below takes a string resource id instead.
     */
    protected fun alerta(textoAlerta: String?) {
        val dialog = Dialog(this.requireActivity(), R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_un_boton)
        val text = dialog.findViewById<TextView>(R.id.contenido)
        text.text = textoAlerta
        val dialogButton = dialog.findViewById<Button>(R.id.boton_ok)
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener { dialog.cancel() }

        dialog.show()
    }

    fun alerta(textoAlertaId: Int) {
        val dialog = Dialog(this.requireActivity(), R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_un_boton)
        val text = dialog.findViewById<TextView>(R.id.contenido)
        text.setText(textoAlertaId)
        val dialogButton = dialog.findViewById<Button>(R.id.boton_ok)
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener { dialog.cancel() }
        dialog.show()
    }

    /**
     * Builds the same one-button dialog as alerta(Int), and its button only cancels the dialog.
     */
    protected fun alertaGoHome(textoAlertaId: Int) {
        val dialog = Dialog(this.requireActivity(), R.style.Theme_Dialog)
        dialog.setContentView(R.layout.dialog_un_boton)
        val text = dialog.findViewById<TextView>(R.id.contenido)
        text.setText(textoAlertaId)
        val dialogButton = dialog.findViewById<Button>(R.id.boton_ok)
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener { dialog.cancel() }
        dialog.show()
    }

    /**
     * Shows the bottom overlay with an optional title and an HTML message. A null or empty title
     * hides both the title and the separator, and an empty message leaves the layout's own text.
     * Tapping anywhere on the overlay removes it and clears alertDialog.
     */
    protected fun showAlertDialog(titulo: String?, msg: String?) {
        // Any overlay still held is removed first, so a fresh one is always inflated.
        if (this.alertDialog != null) {
            this.alertDialog!!.removeAllViews()
            this.layPadre.removeView(this.alertDialog)
            this.alertDialog = null
        }
        if (this.alertDialog == null) {
            val layoutInflater = this.requireActivity().layoutInflater
            this.alertDialog = layoutInflater.inflate(R.layout.alert_dialog_bottom, null) as RelativeLayout
        }
        val textView = this.alertDialog!!.findViewById<TextView>(R.id.alert_dialog_text)
        val tituloView = this.alertDialog!!.findViewById<TextView>(R.id.alert_dialog_title)
        if (!TextUtils.isEmpty(titulo)) {
            tituloView.text = titulo
        } else {
            tituloView.visibility = View.GONE
            this.alertDialog!!.findViewById<View>(R.id.separador).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(msg)) {
            // msg is parsed as HTML, so tags in it are rendered rather than shown as text.
            textView.text = Html.fromHtml(msg)
        }
        this.alertDialog!!.setOnClickListener {
            alertDialog!!.removeAllViews()
            layPadre.removeView(alertDialog)
            alertDialog = null
        }
        this.layPadre.addView(this.alertDialog)
        // Top padding is one third of the parent's height; for example, a 1800 px parent gives 600
        // px. A parent that has not been laid out yet reports 0, which adds no padding.
        val altoPadre = this.layPadre.height
        this.alertDialog!!.setPadding(this.alertDialog!!.paddingLeft, altoPadre / 3, this.alertDialog!!.paddingRight, this.alertDialog!!.paddingBottom)
    }


    /**
     * Update overlay whose only handler is the OK button. When descargadaBBDD is true, the button
     * starts UnPackActivity with wsVersionDb and uriDB. Otherwise, when online, it clears the
     * saved version and opens VersionActivity; when offline, it just finishes the activity. This
     * method sets no tap-to-dismiss listener and no cancel button.
     */
    protected fun showBBDObligatoriaDialog(descargadaBBDD: Boolean, wsVersionDb: String?, uriDB: String?) {
        if (this.alertDialog == null) {
            val layoutInflater = this.requireActivity().layoutInflater
            this.alertDialog = layoutInflater.inflate(R.layout.alert_dialog_update_bd_bottom, null) as RelativeLayout
        }
        val btn = this.alertDialog!!.findViewById<Button>(R.id.btn_ok)
        btn.setOnClickListener {
            if (descargadaBBDD) {
                alertDialog!!.removeAllViews()
                layPadre.removeView(alertDialog)
                alertDialog = null
                val unpack = Intent(activity, UnPackActivity::class.java)
                unpack.putExtra("wsversionDB", wsVersionDb)
                unpack.putExtra("uridb", uriDB)
                this@FendalorFragment.startActivity(unpack)
            } else
                if (Utils.isOnline(activity)) {
                    alertDialog!!.removeAllViews()
                    layPadre.removeView(alertDialog)
                    alertDialog = null
                    // commit writes synchronously, so savedVersionDb is already empty in
                    // versionPrefs before VersionActivity starts and this activity finishes.
                    val editor = this@FendalorFragment.requireActivity().getSharedPreferences("versionPrefs", 0).edit()
                    editor.putString("savedVersionDb", "")
                    editor.commit()
                    this@FendalorFragment.startActivity(Intent(activity, VersionActivity::class.java))
                    this@FendalorFragment.requireActivity().finish()
                } else {
                    this@FendalorFragment.requireActivity().finish()
                }
        }
        this.layPadre.addView(this.alertDialog)
        val altoPadre = this.layPadre.height
        this.alertDialog!!.setPadding(this.alertDialog!!.paddingLeft, altoPadre / 3, this.alertDialog!!.paddingRight, this.alertDialog!!.paddingBottom)
    }

    /**
     * Optional form of the update overlay: the Cancel button and a tap on the overlay both just
     * remove it.
     */
    protected fun showBBDOpcionalDialog(descargadaBBDD: Boolean, wsVersionDb: String?, uriDB: String?) {
        if (this.alertDialog == null) {
            val layoutInflater = this.requireActivity().layoutInflater
            this.alertDialog = layoutInflater.inflate(R.layout.alert_dialog_update_opcional_bd_bottom, null) as RelativeLayout
        }

        val btnAceptar = this.alertDialog!!.findViewById<Button>(R.id.btn_ok)
        val btnCancelar = this.alertDialog!!.findViewById<Button>(R.id.btn_cancel)
        // The overlay is removed before any navigation. When descargadaBBDD is false and the
        // device is offline, OK only closes the overlay.
        btnAceptar.setOnClickListener {
            alertDialog!!.removeAllViews()
            layPadre.removeView(alertDialog)
            alertDialog = null
            if (descargadaBBDD) {
                val unpack = Intent(activity, UnPackActivity::class.java)
                unpack.putExtra("wsversionDB", wsVersionDb)
                unpack.putExtra("uridb", uriDB)
                this@FendalorFragment.startActivity(unpack)
            } else
                if (Utils.isOnline(activity)) {
                    this@FendalorFragment.startActivity(Intent(activity, VersionActivity::class.java))
                    this@FendalorFragment.requireActivity().finish()
                }
        }

        btnCancelar.setOnClickListener {
            alertDialog!!.removeAllViews()
            layPadre.removeView(alertDialog)
            alertDialog = null
        }

        this.alertDialog!!.setOnClickListener {
            alertDialog!!.removeAllViews()
            layPadre.removeView(alertDialog)
            alertDialog = null
        }

        this.layPadre.addView(this.alertDialog)
        val altoPadre = this.layPadre.height
        this.alertDialog!!.setPadding(this.alertDialog!!.paddingLeft, altoPadre / 3, this.alertDialog!!.paddingRight, this.alertDialog!!.paddingBottom)
    }

    /**
     * Hides the keyboard for the focused view; with no focused view the !! throws and the catch
     * turns the call into a no-op.
     */
    protected fun hideSoftKeyboard(activity: Activity) {
        try {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }

    }

    /**
     * Matches the fully qualified class name against each running service's component class name;
     * the String overload below expects the same fully qualified form.
     */
    protected fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = this.requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    protected fun isMyServiceRunning(serviceName: String): Boolean {
        val manager = this.requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Requests the banner for zoneName sized to the screen width in pixels, sending the user id
     * from settings as the session. The work subscribes on a new thread and observes on the main
     * thread, so the callbacks can touch the ImageView. A response with content caches the image
     * and the record, an empty response hides the view and deletes the zone's record, and a
     * failure falls back to the cached record and file.
     */
    protected fun getBanners(banner: ImageView, zoneName: String) {
        val session = SettingsConstants.getUserID(this.activity)
        val displayMetrics = DisplayMetrics()
        this.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels

        try {
            FendalorApiAdapter.getBanner("FENDALOR_MOBILE", zoneName, session, "ANDROID", width.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(object : Subscriber<BannerResponse>() {

                        override fun onCompleted() {
                            LogFendalor.d("WS_BANNER", "onCompleted")
                        }


                        // When the request fails, the banner last stored for this zone is shown
                        // from its banner_<id> file, and a successful load records an offline
                        // impression. With no stored record, the ImageView is left as it was.
                        override fun onError(e: Throwable) {
                            LogFendalor.e("WS_BANNER", "onError", e)
                            val bannerDS = BannerDataSource(this@FendalorFragment.activity)
                            bannerDS.open()
                            val bannerOffLine: Banner?
                            bannerOffLine = bannerDS.getBannerByZone(zoneName)
                            bannerDS.close()
                            if (bannerOffLine != null) {

                                try {
                                    // getFileStreamPath returns a File even when nothing exists at
                                    // that path, so a missing image reaches Picasso's onError and
                                    // hides the banner.
                                    val bannerFile = this@FendalorFragment.requireActivity().getFileStreamPath("banner_" + bannerOffLine.getBannerID())
                                    if (bannerFile != null) {
                                        Picasso.with(this@FendalorFragment.activity).load(bannerFile).into(banner, object : Callback {


                                            override fun onSuccess() {
                                                this@FendalorFragment.saveEstadisticasOffLine(zoneName, bannerOffLine.getBannerID())
                                                banner.visibility = View.VISIBLE
                                            }


                                            override fun onError() {
                                                banner.visibility = View.GONE
                                            }
                                        })
                                    }
                                    // Stored links with the fendalor scheme, in either
                                    // capitalisation, go to the in-app dispatcher; any other URL
                                    // opens externally through ACTION_VIEW.
                                    if (bannerOffLine.isAllowsClick()) {
                                        val url = bannerOffLine.getClickUrl()
                                        val title = bannerOffLine.getTitle()
                                        banner.setOnClickListener {
                                            LogFendalor.d("URL_BANNER", url)
                                            if (url.contains("fendaLor://") || url.contains("fendalor://")) {
                                                navigation.goFendalorUrlDispatcher(url, title)
                                            } else {
                                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                }

                            }

                        }

                        // Non-empty bannerContent means a banner exists for the zone. A null or
                        // empty value hides the view and deletes the zone's stored record, so the
                        // offline path will not show an outdated banner.
                        override fun onNext(bannerResponse: BannerResponse?) {
                            LogFendalor.d("WS_BANNER", bannerResponse?.getBannerContent())
                            try {
                                if (bannerResponse?.getBannerContent() != null && bannerResponse?.getBannerContent() != "") {
                                    // The image save starts before the file load. loadBannerFile
                                    // falls back to the remote URL when the file is not there yet,
                                    // so the first display does not wait for the save.
                                    this@FendalorFragment.saveImagenBanner(bannerResponse)
                                    this@FendalorFragment.loadBannerFile(banner, bannerResponse)
                                    if (bannerResponse?.getAllowsClick() == 1) {
                                        var url = ""
                                        val clickUrl = bannerResponse?.getClickUrl()
                                        LogFendalor.d("clickurl", clickUrl)
                                        try {
                                            // If decoding throws, url stays empty.
                                            url = URLDecoder.decode(clickUrl, "UTF-8")
                                        } catch (ex: UnsupportedEncodingException) {
                                        }

                                        LogFendalor.d("url decoder", url)
                                        if (url.contains("fendaLor://")) {
                                            val partes = url.split("fendaLor://").toTypedArray()
                                            url = "fendaLor://" + partes[1]
                                        }
                                        LogFendalor.d("url", url)
                                        // The cleaned URL is written back so that saveBanner
                                        // stores it and the offline path later reuses it.
                                        bannerResponse?.setClickUrl(url)
                                        val title = bannerResponse?.getTitle()
                                        val finalUrl = url
                                        // Unlike the offline path, every URL here goes to the
                                        // in-app dispatcher.
                                        banner.setOnClickListener {
                                            LogFendalor.d("URL_BANNER", finalUrl)
                                            navigation.goFendalorUrlDispatcher(finalUrl, title)
                                        }
                                    }
                                    // The zone must be set before saveBanner copies it into the
                                    // stored record that getBannerByZone looks up.
                                    bannerResponse?.setZone(zoneName)
                                    this@FendalorFragment.saveBanner(bannerResponse)
                                    // SincronizeBannersTask starts on the thread pool only after
                                    // the record has been stored.
                                    SincronizeBannersTask(this@FendalorFragment.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                                } else {
                                    banner.visibility = View.GONE
                                    this@FendalorFragment.deleteBannerbyZone(zoneName)
                                }
                            } catch (e: Exception) {
                                //hide banner on error
                                banner.visibility = View.GONE
                            }

                        }

                    })
        } catch (e: Exception) {
            // Reached when building or subscribing to the request throws synchronously; repeats
            // the offline fallback from onError, and errors from the data source are swallowed
            // too.
            try {
                val bannerDS = BannerDataSource(this@FendalorFragment.activity)
                bannerDS.open()
                val bannerOffLine: Banner?
                bannerOffLine = bannerDS.getBannerByZone(zoneName)
                bannerDS.close()
                if (bannerOffLine != null) {

                    try {

                        val bannerFile = this@FendalorFragment.requireActivity().getFileStreamPath("banner_" + bannerOffLine.getBannerID())
                        if (bannerFile != null) {
                            Picasso.with(this@FendalorFragment.activity).load(bannerFile).into(banner, object : Callback {


                                override fun onSuccess() {
                                    this@FendalorFragment.saveEstadisticasOffLine(zoneName, bannerOffLine.getBannerID())
                                    banner.visibility = View.VISIBLE
                                }


                                override fun onError() {
                                    banner.visibility = View.GONE
                                }
                            })
                        }
                        if (bannerOffLine.isAllowsClick()) {
                            val url = bannerOffLine.getClickUrl()
                            val title = bannerOffLine.getTitle()
                            banner.setOnClickListener {
                                if (url.contains("fendaLor://") || url.contains("fendalor://")) {
                                    navigation.goFendalorUrlDispatcher(url, title)
                                } else {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }

                }
            } catch (eBD: Exception) {
            }

        }

    }

    /**
     * Loads bannerContent directly as an image URL; this is the last fallback, and the view is
     * hidden if it also fails.
     */
    internal fun loadBannerUrl(banner: ImageView, bannerResponse: BannerResponse) {
        Picasso.with(this@FendalorFragment.activity).load(bannerResponse.getBannerContent()).into(banner, object : Callback {


            override fun onSuccess() {
                banner.visibility = View.VISIBLE
            }


            override fun onError() {
                banner.visibility = View.GONE
            }
        })
    }

    /**
     * Tries the saved banner_<bannerId> file first, and falls back to the remote URL when the path
     * cannot be resolved or the file fails to load.
     */
    private fun loadBannerFile(banner: ImageView, bannerResponse: BannerResponse) {
        var bannerFile: File? = null
        try {
            bannerFile = this@FendalorFragment.requireActivity().getFileStreamPath("banner_" + bannerResponse.getBannerId())
        } catch (e: Exception) {
        }
        if (bannerFile != null) {
            Picasso.with(this@FendalorFragment.activity).load(bannerFile).into(banner, object : Callback {


                override fun onSuccess() {
                    banner.visibility = View.VISIBLE
                }


                override fun onError() {
                    this@FendalorFragment.loadBannerUrl(banner, bannerResponse)
                }
            })
        } else {
            this@FendalorFragment.loadBannerUrl(banner, bannerResponse)
        }

    }

    /**
     * Builds single-item lists holding the image URL and the name banner_<bannerId>, the same name
     * that loadBannerFile and the offline path read back; errors starting SaveImagenTask are
     * ignored.
     */
    private fun saveImagenBanner(banner: BannerResponse) {
        try {
            val imag = ArrayList<String>()
            imag.add(banner.getBannerContent())
            val nombreBanner = ArrayList<String>()
            nombreBanner.add("banner_" + banner.getBannerId())
            SaveImagenTask(this@FendalorFragment.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imag, nombreBanner)
        } catch (e: Exception) {
        }

    }

    /**
     * Copies the response into a Banner, turning an allowsClick of 1 into true and any other value
     * into false, and stores it through a data source opened and closed around the insert.
     */
    private fun saveBanner(bannerResponse: BannerResponse) {
        val banner = Banner()
        banner.setBannerID(bannerResponse.getBannerId())
        banner.setBannerContent(bannerResponse.getBannerContent())
        banner.setAllowsClick(bannerResponse.getAllowsClick() == 1)
        banner.setClickUrl(bannerResponse.getClickUrl())
        banner.setTitle(bannerResponse.getTitle())
        banner.setZone(bannerResponse.getZone())
        val bannerDS = BannerDataSource(activity)
        bannerDS.open()
        bannerDS.addBanner(banner)
        bannerDS.close()
    }

    /**
     * Deletes the zone's stored banner so the offline fallback finds nothing for it.
     */
    private fun deleteBannerbyZone(zone: String) {
        val bannerDS = BannerDataSource(activity)
        bannerDS.open()
        bannerDS.deleteBannerByZone(zone)
        bannerDS.close()
    }

    /**
     * Records an offline banner impression for the zone and banner id, stamped with the current
     * time in seconds.
     */
    internal fun saveEstadisticasOffLine(zone: String, idbanner: Int) {
        val statsBanner = StatsBannersDataSource(activity)
        statsBanner.open()


        statsBanner.addStatsBanner((System.currentTimeMillis() / 1000).toInt(), zone, idbanner)
        statsBanner.close()
    }

    /**
     * Routes an internal fendalor link. A numeric last segment becomes an id and the part before it
     * becomes the path; otherwise the whole link is matched as it is.
     */
    fun urlInternaNewType(callbackNavigation: FendalorCallback, link: String, bundle: Bundle) {
        var idInt: Int? = null
        var path = ""
        val url = link
        try {
            val id = link.substring(link.lastIndexOf("/") + 1)
            idInt = Integer.parseInt(id)
            path = link.substring(0, link.lastIndexOf("/"))
        } catch (e: NumberFormatException) {
            // the link has no numeric id at the end
        }

        if (idInt != null) {
            when (path) {
                "fendalor://herramientas" -> {
                    // Herramientas ids go to navigation.goHerramientaActivity instead of
                    // callbackNavigation.
                    bundle.putInt("id", idInt)
                    navigation.goHerramientaActivity(idInt)
                }
                "fendalor://patologias" -> {
                    // Patologias paths carry the id as a Long; any other numeric path forwards the
                    // bundle without adding the id.
                    bundle.putLong("id", idInt.toLong())
                    callbackNavigation.loadAccion(path, bundle)
                }
                "fendalor://patologias/detalle" -> {
                    bundle.putLong("id", idInt.toLong())
                    callbackNavigation.loadAccion(path, bundle)
                }
                else -> callbackNavigation.loadAccion(path, bundle)
            }
        } else {
            when (url) {
                "fendalor://manejo_vih" -> {
                    bundle.putLong("id", 1)
                    callbackNavigation.loadAccion("fendalor://patologias/detalle", bundle)
                }
                else -> callbackNavigation.loadAccion(url, bundle)
            }
        }


    }

    /**
     * Observes state with this fragment as the lifecycle owner and drives the shared progress
     * dialog from each status. ERROR calls the error callback and always dismisses the dialog, and
     * SESSION_EXPIRED leaves everything unchanged.
     */
    fun <T> handleNetworkState(showLoading: Boolean = true, state: LiveData<ApiCallState<T>>, render: ((T) -> Unit)? = null, error: ((ApiCallState<T>) -> Unit)? = null, loading: (() -> Unit)? = null, dismiss: (() -> Unit)? = null, canHideProgess: Boolean = true) {
        state.observe(this, {
            when (it.status) {

                ApiCallState.Status.LOADING -> {
                    // A loading callback replaces the dialog. When showLoading is false and no
                    // callback is given, nothing is shown.
                    if (loading == null && showLoading)
                        dialog.show()
                    else
                        loading?.invoke()

                }

                ApiCallState.Status.SUCCESS -> {
                    render?.let { r ->
                        r(it.data!!)
                    }
                    if (canHideProgess) {
                        dialog.dismiss()
                        dismiss?.invoke()
                    }
                }

                ApiCallState.Status.SESSION_EXPIRED -> {

                }
                ApiCallState.Status.ERROR -> {
                    error?.invoke(it)
                    dialog.dismiss()
                    dismiss?.invoke()
                }

            }
        })

    }

    /**
     * FROM is shared by every instance and subclass, and onCreate and onResume overwrite it from
     * each fragment's "from" argument.
     */
    companion object {
        protected const val TAG = "FendalorFragment"
        protected var FROM = ""
    }

}
