/*
 * Follows a videostream link from the Pruebas complementarias row of topic 1 and checks the
 * full-screen video screen it starts: the URL taken from the link, the playback state and the
 * controller. Robolectric does not create a started activity by itself, so the intent captured
 * from the topic activity is passed to Robolectric.buildActivity.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import static com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.taldedor.android.stwidoctus.idoctussemi.ContenidoInstalado;
import com.taldedor.android.stwidoctus.idoctussemi.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** A15: the video a section links to, full screen with its controller. */
@RunWith(RobolectricTestRunner.class)
public class FendalorVideoFullActivityTest {
    @Rule
    public ContenidoInstalado contenido = new ContenidoInstalado();

    @Test
    public void videoConControles() {
        ActivityTemas tema = ActivityTemasTest.tema(1);
        ActivityTemasTest.pulsar(tema, "Diagnóstico");
        WebView pruebas = ActivityTemasTest.fila(tema, "Pruebas complementarias").findViewById(R.id.webViewDesplegable);
        String enlace = "fendaLorSEMI://videostream?url=https://example.org/video/ecocardiograma.mp4";
        assertTrue(html(pruebas).contains(enlace));
        shadowOf(pruebas).getWebViewClient().shouldOverrideUrlLoading(pruebas, enlace);

        FendalorVideoFullActivity a = Robolectric.buildActivity(FendalorVideoFullActivity.class,
                shadowOf(tema).getNextStartedActivity()).setup().get();
        VideoView video = a.findViewById(R.id.videoView);
        ShadowVideoView sv = shadowOf(video);
        // The url parameter after videostream? reaches the VideoView unchanged, and playback is
        // started at once, giving state START.
        assertEquals("https://example.org/video/ecocardiograma.mp4", sv.getVideoURIString());
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());

        // The prepared callback is fired by hand, with a width of 640 set on the player's shadow
        // first. After it the controller view is VISIBLE.
        MediaPlayer mp = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(mp), "videoWidth", 640);
        sv.getOnPreparedListener().onPrepared(mp);
        View mc = a.findViewById(R.id.mc);
        assertEquals(View.VISIBLE, mc.getVisibility());
        mc.findViewById(R.id.pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, sv.getCurrentVideoState());
        // On this screen the full-screen button closes the activity, so it is finishing.
        mc.findViewById(R.id.fullsc).performClick();
        assertTrue(a.isFinishing());
    }
}
