package com.fendalor.modulo_registro

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityInicio
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityLogin
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import com.taldedor.android.stwidoctus.idoctussemi.R as AppR

/** Drives a registration from the start screen: picks country and type, fills fields, presses buttons. */
class Registro(pais: Int, tipo: Int) {
    val inicio: ActivityInicio = Robolectric.buildActivity(ActivityInicio::class.java).setup().get()
    val act: RegisterActivity
    private val toRegister: Intent

    init {
        inicio.findViewById<View>(AppR.id.btn_registro).performClick()
        inicio.findViewById<View>(pais).performClick()
        inicio.findViewById<View>(tipo).performClick()
        toRegister = shadowOf(inicio).nextStartedActivityForResult.intent
        act = Robolectric.buildActivity(RegisterActivity::class.java, toRegister).setup().get()
        idle()
    }

    fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    val step get() = act.nav.currentDestination!!.id

    fun type(vararg fields: Pair<Int, String>) = fields.forEach { (id, t) -> act.findViewById<EditText>(id).setText(t) }

    fun click(id: Int, dialog: Dialog? = null) {
        (dialog?.findViewById(id) ?: act.findViewById<View>(id)).performClick()
        idle()
    }

    /** Presses "next" and waits for the next destination or an alert. */
    fun next(): String? {
        val from = step
        val alerts = ShadowAlertDialog.getShownDialogs().size
        click(R.id.btn_next_step)
        TestBackend.waitFor { step != from || ShadowAlertDialog.getShownDialogs().size > alerts || act.isFinishing || dialogShown() }
        return if (ShadowAlertDialog.getShownDialogs().size > alerts) ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).message.toString() } else null
    }

    private fun dialogShown() = ShadowDialog.getLatestDialog()?.let { it.isShowing && it !is android.app.AlertDialog } ?: false

    /** Opens a list with the view given (waiting for it to load) and picks the row given. */
    fun pick(opener: Int?, row: Int) {
        if (opener != null) {
            TestBackend.waitFor { click(opener); dialogShown() }
        } else TestBackend.waitFor { dialogShown() }
        val d = ShadowDialog.getLatestDialog()
        val rv = d.findViewById<RecyclerView>(R.id.rv_items)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    /**
     * Taps the photo, lets the permission through and answers the camera with a picture. The register
     * provider is read as a stream: Robolectric's legacy ImageDecoder decodes no file descriptor.
     */
    fun photo() {
        val auth = act.packageName + ".providerRegister"
        ShadowContentResolver.registerProviderInternal(auth, Robolectric.buildContentProvider(StreamProvider::class.java)
            .create(act.packageManager.resolveContentProvider(auth, PackageManager.GET_META_DATA)).get())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        click(R.id.img_carnet_2)
        val camera = shadowOf(act).nextStartedActivityForResult
        val f = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0] as com.fendalor.modulo_registro.ui.BaseRegisterFragment
        assertEquals(f.tmpUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
        f.tmpFile.outputStream().use {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        TestBackend.waitFor { act.vm.registerRequest.pictureFile != null }
    }

    /** Enters a code in the promo-code dialog and confirms it. */
    fun promo(code: String) {
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(AppR.id.prom_code).setText(code)
        click(AppR.id.boton_ok, d)
    }

    /**
     * Hands RegisterActivity's result back to the start screen, starts the login it asks for and waits
     * until the new user is logged in; returns the stand-in's record of the user.
     */
    fun login(mail: String): JsonObject {
        TestBackend.waitFor { act.isFinishing }
        val result = shadowOf(act)
        shadowOf(inicio).receiveResult(toRegister, result.resultCode, result.resultIntent)
        Robolectric.buildActivity(ActivityLogin::class.java, shadowOf(inicio).nextStartedActivity).setup()
        val prefs = inicio.getSharedPreferences("loginPrefs", 0)
        TestBackend.waitFor { prefs.getString("username", null) == mail }
        return JsonParser.parseString(StubServer.workDir().resolve("users.json").toFile().readText()).asJsonArray
            .map { it.asJsonObject }.single { it["mail"].asString == mail }
    }
}

class StreamProvider : FileProvider() {
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?) = throw java.io.FileNotFoundException()
}
