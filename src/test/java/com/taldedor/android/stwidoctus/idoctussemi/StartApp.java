package com.taldedor.android.stwidoctus.idoctussemi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app (README "Start the app"): the backend stand-in, then the launcher activity in Robolectric, printing
 * the texts each screen shows. With -Dapp.user and -Dapp.pass it logs in and goes on through the database download
 * to the welcome screen and the menu. With Robolectric's native graphics the last screen is saved as
 * target/start-app.png. Not part of the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String url = StubServer.start(0);
        System.setProperty("fendalor.backend", url);
        System.out.println("Backend stand-in on " + url);
        App.device(true);
        Activity screen = show(App.launch());
        if (System.getProperty("app.user") != null) {
            screen.findViewById(R.id.btn_login).performClick();
            App.submit(show(App.follow()), System.getProperty("app.user"), System.getProperty("app.pass", ""));
            App.follow(); // version check
            App.follow(); // database download
            show(App.follow()).findViewById(R.id.btn_home_entrar).performClick();
            screen = show(App.follow());
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View root = screen.getWindow().getDecorView();
            Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(png));
            try (FileOutputStream out = new FileOutputStream("target/start-app.png")) {
                png.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window saved as target/start-app.png");
        }
        StubServer.stop();
    }

    private static Activity show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", App.texts(activity)));
        return activity;
    }
}
