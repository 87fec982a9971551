package com.fendalor.modulo_registro

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.fendalor.modulo_registro.ui.BaseRegisterFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityInicio
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityLogin
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import com.taldedor.android.stwidoctus.idoctussemi.R as AppR

/**
 * Drives a registration the way the user does: from the start screen's country and profile pickers into
 * RegisterActivity, filling fields, pressing its buttons and waiting for the stand-in's answers.
 */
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

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    val step get() = act.nav.currentDestination!!.id

    val fragment get() = act.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.primaryNavigationFragment as BaseRegisterFragment

    fun string(id: Int) = act.getString(id)

    fun <V : View> view(id: Int): V = act.findViewById(id)

    fun type(vararg fields: Pair<Int, String>) = fields.forEach { (id, t) -> view<EditText>(id).setText(t) }

    fun click(id: Int, dialog: Dialog? = null) {
        (dialog?.findViewById(id) ?: view<View>(id)).performClick()
        idle()
    }

    private fun alerts() = ShadowAlertDialog.getShownDialogs().filter { it.javaClass == AlertDialog::class.java }.map { it as AlertDialog }

    private fun dialogShown() = ShadowDialog.getLatestDialog()?.let { it.isShowing && it !is AlertDialog } ?: false

    /** Presses "next" and waits for the next destination, a dialog or an alert; returns the alert's text. */
    fun next(): String? {
        val from = step
        val shown = alerts().size
        click(R.id.btn_next_step)
        TestBackend.waitFor { step != from || alerts().size > shown || act.isFinishing || dialogShown() }
        return if (alerts().size > shown) shadowOf(alerts().last()).message.toString() else null
    }

    /** Opens a list with the view given (once its data has loaded, if the step loads it first) and picks a row. */
    fun pick(opener: Int?, row: Int, loadedFirst: Boolean = true) {
        if (loadedFirst) TestBackend.waitFor { fragment.dialogEspecialidad != null }
        opener?.let { click(it) }
        TestBackend.waitFor { dialogShown() }
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_items)
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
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
        val f = fragment
        click(R.id.img_carnet_2)
        val camera = shadowOf(act).nextStartedActivityForResult
        assertEquals(f.tmpUri, camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))
        f.tmpFile.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        TestBackend.waitFor { act.vm.registerRequest.pictureFile != null }
    }

    /** Enters a code in the promo-code dialog and confirms it, or skips it (null). */
    fun promo(code: String?) {
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(AppR.id.prom_code).setText(code)
        click(if (code == null) AppR.id.boton_cancel else AppR.id.boton_ok, d)
    }

    /**
     * Hands RegisterActivity's result back to the start screen, starts the login it asks for and waits
     * until the new user is logged in; returns the stand-in's record of the user.
     */
    fun login(mail: String): JsonObject {
        TestBackend.waitFor { act.isFinishing }
        shadowOf(inicio).receiveResult(toRegister, shadowOf(act).resultCode, shadowOf(act).resultIntent)
        Robolectric.buildActivity(ActivityLogin::class.java, shadowOf(inicio).nextStartedActivity).setup()
        val prefs = inicio.getSharedPreferences("loginPrefs", 0)
        TestBackend.waitFor { prefs.getString("username", null) == mail }
        return JsonParser.parseString(StubServer.workDir().resolve("users.json").toFile().readText()).asJsonArray
            .map { it.asJsonObject }.single { it["mail"].asString == mail }
    }
}

/** The register FileProvider with no typed descriptor, so image views fall back to reading it as a stream. */
class StreamProvider : FileProvider() {
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?) = throw java.io.FileNotFoundException()
}
