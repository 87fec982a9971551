/*
 * Opens the web and PDF screens through NavigationCore, as the app does, and checks what each one
 * loads. The cases are a link with its toolbar title, the settings "about" page, a remote PDF
 * wrapped in a viewer URL, a PDF downloaded to external storage, and a PDF from the assets.
 * CoreFixture.siguiente hands back the activity the navigation started. The pdf field holds the
 * last PDF screen opened, so the @After method can close its window.
 */
package com.cymezo.core.fendalor.common.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;
import com.github.barteksc.pdfviewer.PDFView;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** C1, C2: the web and PDF screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class FendalorWebPdfTest {
    @Rule
    public CoreFixture backend = new CoreFixture();
    /**
     * The PDF screen opened last, or null; cerrar uses it to tear the viewer down after each test.
     */
    private Activity pdf;

    @Test
    public void webScreensLoadTheirLink() throws Exception {
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        // Takes the link first and then the toolbar title.
        new NavigationCore(host).goFendalorWebviewActivity("https://example.org/legal", "Aviso legal");
        FendalorWebviewActivity web = CoreFixture.siguiente();
        assertEquals("https://example.org/legal", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Aviso legal", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());

        // settings: "about" opens the web fragment in the host
        host.findViewById(R.id.acerca_de).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        // The fragment the click placed in R.id.container. Its WebView must have loaded the URL
        // held in the string resource.
        WebView page = host.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.webview);
        assertEquals(host.getString(R.string.ID_0000_acercade), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pdfIsDownloadedAndShown() throws Exception {
        String link = backend.url + "/fichas/1.pdf";
        FendalorPdfFragment fragment = new FendalorPdfFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("link", link);
        fragment.setArguments(args);
        ActivityConfiguracion host = CoreFixture.host(fragment);
        // The fragment shows a remote PDF by loading the Google Docs viewer, with the link
        // URL-encoded as its url parameter.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(link, "UTF-8"),
                shadowOf((WebView) fragment.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        new NavigationCore(host).goFendalorPdfDwLibActivity(link, "Ficha técnica");
        pdf = CoreFixture.siguiente();
        // The download is saved under pdfs/ in external storage, with the link's file name.
        File file = new File(Environment.getExternalStorageDirectory(), "pdfs/1.pdf");
        // Waits until the file has content, then compares it byte for byte with what the server
        // returns for the same link.
        TestBackend.waitFor(() -> file.length() > 0);
        try (InputStream served = new URL(link).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        dosPaginas(); // the sheet of medicine 1: its name, then its sections
    }

    @Test
    public void aCachedFileThatIsNoPdfIsDroppedAndDownloadedAgain() throws Exception {
        String link = backend.url + "/fichas/1.pdf";
        File file = new File(Environment.getExternalStorageDirectory(), "pdfs/1.pdf");
        file.getParentFile().mkdirs();
        // An HTML error page saved under the PDF's name; the screen must reject this cached file
        // rather than show it.
        Files.write(file.toPath(), "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        new NavigationCore(host).goFendalorPdfDwLibActivity(link, "Ficha técnica");
        pdf = CoreFixture.siguiente();
        // The bad file is deleted, the loading dialog closes and the error toast is shown.
        TestBackend.waitFor(() -> !file.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error al abrir el pdf", ShadowToast.getTextOfLatestToast());

        // Closes the first screen before pdf is reassigned, since @After only closes the screen
        // held last.
        cerrar();
        // This time no cached file exists, so the real PDF is downloaded and both pages show.
        new NavigationCore(host).goFendalorPdfDwLibActivity(link, "Ficha técnica");
        pdf = CoreFixture.siguiente();
        dosPaginas();
    }

    @Test
    public void pdfOfTheAssetsIsShown() throws Exception {
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        new NavigationCore(host).goFendalorPdfAssetsActivity("file:///android_asset/pdfs/guia.pdf", "Guía", null);
        pdf = CoreFixture.siguiente();
        dosPaginas(); // src/test/assets/pdfs/guia.pdf
    }

    @Test
    public void pdfOfTheAssetsKeepsItsPageWhenTheUserComesBack() throws Exception {
        ActivityConfiguracion host = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        new NavigationCore(host).goFendalorPdfAssetsActivity("file:///android_asset/pdfs/guia.pdf", "Guía", null);
        // Built through a controller rather than siguiente, so the test can drive its lifecycle
        // below.
        ActivityController<FendalorPdfLibActivity> pantalla = Robolectric.buildActivity(FendalorPdfLibActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        pdf = pantalla.get();
        PDFView view = pdf.findViewById(R.id.pdfview);
        // The viewer loads asynchronously; a page count of 2 shows the file is loaded.
        TestBackend.waitFor(() -> view.getPageCount() == 2);
        view.jumpTo(1);
        ShadowLooper.idleMainLooper();
        // Leaves the screen and comes back. After the viewer reloads, it must reopen on page index
        // 1 ("2/2") and not on the first page.
        pantalla.pause().stop().restart().start().resume();
        TestBackend.waitFor(() -> view.getPageCount() == 2);
        assertEquals(1, view.getCurrentPage());
        assertEquals("2/2", ((TextView) pdf.findViewById(R.id.num_pag)).getText().toString());
    }

    /** The PDF screen once the viewer has loaded its two-page file: the dialog closed, the first page at "1/2", then "2/2" and back. */
    private void dosPaginas() {
        TextView numPag = pdf.findViewById(R.id.num_pag);
        // The counter stays empty until the viewer has loaded, so its text is the signal that
        // loading finished.
        TestBackend.waitFor(() -> numPag.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PDFView view = pdf.findViewById(R.id.pdfview);
        // Page indexes start at 0 and the counter starts at 1, so index 0 shows "1/2".
        assertEquals(0, view.getCurrentPage());
        assertEquals("1/2", numPag.getText().toString());
        view.jumpTo(1);
        // Runs the queued page-change callback that updates the counter.
        ShadowLooper.idleMainLooper();
        assertEquals("2/2", numPag.getText().toString());
        view.jumpTo(0);
        ShadowLooper.idleMainLooper();
        assertEquals("1/2", numPag.getText().toString());
    }

    /** Closes the PDF screen's window, as leaving it does: the viewer stops its rendering thread and closes the file. */
    @After
    public void cerrar() {
        // Null when the test opened no PDF screen. Also called by hand mid-test, after which
        // @After closes the screen opened later.
        if (pdf != null) pdf.getWindowManager().removeViewImmediate(pdf.getWindow().getDecorView());
    }
}
