package com.taldedor.android.stwidoctus.idoctussemi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: runs the app as the system and its user do. Starts each activity the app asks for, reads what the
 * screen shows, and logs in from the launcher through the real screens (login, version check, database download).
 */
public final class App {
    public static final String USER = "ana.medico@example.com", PASS = "semi1234";

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device: on Wi-Fi or offline, with room for the content database. */
    public static void device(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
        ShadowStatFs.registerStats("/", 200000, 100000, 100000);
    }

    /** Starts the activity the intent names, or the one the manifest resolves it to. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : context().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's start of the app. */
    public static <T extends Activity> T launch() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName()));
    }

    /** The next activity the app asks for, once its background work has delivered. */
    public static Intent next() {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static <T extends Activity> T follow() {
        return start(next());
    }

    /** Fills the login form of ActivityLogin and sends it. */
    public static void submit(Activity login, String user, String pass) {
        ((TextView) login.findViewById(R.id.input_user)).setText(user);
        ((TextView) login.findViewById(R.id.input_pass)).setText(pass);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs the seeded user in from the launcher, up to the welcome screen (database downloaded and installed). */
    public static <T extends Activity> T login() {
        return login(USER, PASS);
    }

    /** Logs the given user in the same way. */
    public static <T extends Activity> T login(String user, String pass) {
        device(true);
        launch().findViewById(R.id.btn_login).performClick();
        submit(follow(), user, pass);
        follow(); // GetVersionDBActivity
        follow(); // DownloadSemiActivity
        return follow();
    }

    /** The dialog the app shows once its background work has delivered (the newest one, past any progress dialog). */
    public static Dialog dialog() {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Dialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return ShadowDialog.getLatestDialog();
    }

    /** The texts shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }
}
