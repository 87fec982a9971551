/*
 * Robolectric tests for the user's profile, reached from the settings screen, and for the camera
 * path of SelectPhotoActivity. The first test runs one long sequence: it waits for the specialties
 * list, and tries a too-short password and then a valid one. It then picks another specialty and
 * feeds a gallery picture through the crop step. Last, it logs out and back in to show that only
 * the new password is accepted. The second test turns on Android 7+ strict file-URI handling and
 * checks the crop's output path after the camera returns.
 */
package com.cymezo.core.fendalor.views.perfil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.views.downloadVersion1.GetVersionDBActivity;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * C14: the profile opened from settings changes the password (then the one to log in with), the specialty, and a gallery
 * picture becomes the user's photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfilTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Fetches the raw profile JSON of uid 1001, the same id that appears in the uploaded avatar's
     * file name. Any failure returns an empty string, so polling simply goes on.
     */
    String perfil() {
        try {
            return backend.post("/services/rest/perfilusuario/getPerfil", "uid=1001");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void profileChangesPasswordSpecialtyAndPhoto() throws Exception {
        backend.login();
        // setup() takes the activity through create, start and resume before its views are
        // clicked.
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        host.findViewById(R.id.ir_perfil).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView especialidades = host.findViewById(R.id.lista_especialidades);
        // The list loads in the background. The condition waits for all 3 specialties and for row
        // 0 to be checked before that row is read.
        TestBackend.waitFor(() -> especialidades.getAdapter() != null && especialidades.getAdapter().getCount() == 3
                && ((Especialidad) especialidades.getAdapter().getItem(0)).isChecked());
        assertEquals("Medicina Interna", ((Especialidad) especialidades.getAdapter().getItem(0)).getEspecialidad());

        // the password: a short one is refused and changes nothing; a good one is kept, and the app's calls go on
        EditText clave = host.findViewById(R.id.txt_password);
        // "corta" has 5 characters, one under the six-character minimum, so the toast explains the
        // refusal and the stored password stays semi1234.
        clave.setText("corta");
        host.findViewById(R.id.btn_password).performClick();
        TestBackend.waitFor(() -> "La contraseña debe tener 6 caracteres como mínimo.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("semi1234", host.getSharedPreferences("loginPrefs", 0).getString("password", null));
        clave.setText("Core2-clave9");
        host.findViewById(R.id.btn_password).performClick();
        TestBackend.waitFor(() -> "Contraseña actualizada.".equals(ShadowToast.getTextOfLatestToast()));
        // The accepted password replaces the one in loginPrefs, so the app's later calls go on
        // with it.
        assertEquals("Core2-clave9", host.getSharedPreferences("loginPrefs", 0).getString("password", null));
        especialidades.performItemClick(null, 1, 0);
        // Row 1 is checked locally at once, while the server update is polled below until the
        // profile reports Cardiología.
        assertTrue(((Especialidad) especialidades.getAdapter().getItem(1)).isChecked());
        TestBackend.waitFor(() -> perfil().contains("\"especialidad\":\"Cardiología\""));

        // the photo: a gallery picture, cropped, is uploaded and becomes the user's
        host.findViewById(R.id.perfil_foto).performClick();
        SelectPhotoActivity foto = CoreFixture.siguiente();
        foto.findViewById(R.id.btn_galeria).performClick();
        // The gallery is opened for a result, so its answer is delivered with receiveResult on
        // that same intent.
        Intent galeria = shadowOf(foto).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, galeria.getAction());
        File imagen = new File(foto.getCacheDir(), "galeria.png");
        // A real PNG is downloaded from the backend into the cache directory, so the activity gets
        // decodable image bytes behind a file Uri.
        try (InputStream png = new URL(backend.url + "/sites/default/files/styles/user_picture/public/default.png").openStream()) {
            Files.write(imagen.toPath(), png.readAllBytes());
        }
        shadowOf(foto).receiveResult(galeria, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imagen)));
        Intent recorte = shadowOf(foto).getNextStartedActivityForResult().intent;
        // The crop's output extra names the file the cropper would write. The test copies the
        // picture there itself before answering RESULT_OK.
        File recortada = new File(Uri.parse(recorte.getParcelableExtra("output").toString()).getPath());
        Files.copy(imagen.toPath(), recortada.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(foto).receiveResult(recorte, Activity.RESULT_OK, new Intent());
        // The upload runs in the background, and the activity finishing marks its end.
        TestBackend.waitFor(foto::isFinishing);
        // The stored path must end like avatar-1001-1234.png: the uid, a run of digits and the png
        // extension. The same path must then show in the server's profile.
        assertTrue(SettingsConstants.getPhotoUser(foto).matches(".*/avatar-1001-\\d+\\.png"));
        assertTrue(perfil().contains(SettingsConstants.getPhotoUser(foto)));

        // after logging out, the old password is refused and the new one logs in
        App.device(true);
        // Empties the queue of started activities, so the ones read next belong to the logout and
        // login that follow.
        shadowOf(App.context()).clearNextStartedActivities();
        // Pops the profile fragment so the settings screen's logout button is back in the view
        // tree.
        host.getSupportFragmentManager().popBackStackImmediate();
        host.findViewById(R.id.btn_logout).performClick();
        App.follow().findViewById(R.id.btn_login).performClick();
        Activity login = App.follow();
        App.submit(login, App.USER, "semi1234");
        // The old password now gets an error dialog. Cancelling it leaves the login screen open
        // for the second attempt.
        Dialog passKo = App.dialog();
        assertTrue(App.texts(passKo).contains("La contraseña no es correcta."));
        passKo.findViewById(R.id.boton_cancel).performClick();
        App.submit(login, App.USER, "Core2-clave9");
        // A successful login goes on to GetVersionDBActivity.
        assertEquals(GetVersionDBActivity.class.getName(), App.next().getComponent().getClassName());
    }

    @Test
    public void theCameraGetsItsPhotoFileOnAndroid7AndLater() throws Exception {
        backend.login();
        // as on a device, the public Pictures folder lies in the external storage; FileProvider reads its roots again
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // sCache is a private static field of androidx FileProvider, so it is reached by
        // reflection. The test depends on that field keeping this name.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StrictMode.enableDeathOnFileUriExposure(); // what Android 7+ applies to apps that target it
        try {
            SelectPhotoActivity foto = Robolectric.buildActivity(SelectPhotoActivity.class).setup().get();
            foto.findViewById(R.id.btn_camara).performClick();
            Intent camara = shadowOf(foto).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
            // The result carries no data, so the activity has to go on from the file it handed the
            // camera.
            shadowOf(foto).receiveResult(camara, Activity.RESULT_OK, new Intent());
            Intent recorte = shadowOf(foto).getNextStartedActivityForResult().intent;
            // Only the path part of the crop's output Uri is compared with the stored current
            // photo path.
            assertEquals(SettingsConstants.getCurrentPathPhoto(foto), Uri.parse(recorte.getParcelableExtra("output").toString()).getPath());
        } finally {
            // Restores the lax VM policy even when an assertion fails, so the death penalty does
            // not carry over into later tests in the same process.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }
}
