package com.taldedor.android.stwidoctus.idoctussemi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: stands in for the PDF viewer's native renderer (PdfiumCore of pdfium-android, whose jniPdfium
 * libraries don't load in this host), in plain Java. It opens the file the viewer hands in, reads its page count
 * and page sizes from the PDF itself (the /Type /Page objects of the page tree and their /MediaBox, inherited from
 * /Pages; a text scan, so uncompressed PDFs only) and renders blank white pages. Only the calls the viewer makes.
 * Registered for every test in robolectric.properties.
 */
@Implements(PdfiumCore.class)
public class BlankPdfRenderer {
    private static final Pattern OBJ = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[([^\\]]*)\\]");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");

    /** Page sizes in points (width, height) of each open document. */
    private final Map<PdfDocument, List<double[]>> pages = new ConcurrentHashMap<>();
    private final Map<PdfDocument, ParcelFileDescriptor> files = new ConcurrentHashMap<>();
    private int dpi;

    /** The native libraries are not loaded. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(Context context) {
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the file through its descriptor, which stays open, the document's until closeDocument. */
    @Implementation
    protected PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument doc = newDocument(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password);
        files.put(doc, fd);
        return doc;
    }

    @Implementation
    protected PdfDocument newDocument(byte[] data, String password) throws IOException {
        List<double[]> sizes = pageSizes(new String(data, StandardCharsets.ISO_8859_1));
        if (sizes.isEmpty()) throw new IOException("file not in PDF format or corrupted");
        PdfDocument doc = ReflectionHelpers.callConstructor(PdfDocument.class);
        pages.put(doc, sizes);
        return doc;
    }

    @Implementation
    protected int getPageCount(PdfDocument doc) {
        return pages.get(doc).size();
    }

    /** The page's size in pixels at the screen's density, as the native call gives it. */
    @Implementation
    protected Size getPageSize(PdfDocument doc, int index) {
        double[] points = pages.get(doc).get(index);
        return new Size((int) (points[0] * dpi / 72), (int) (points[1] * dpi / 72));
    }

    @Implementation
    protected long openPage(PdfDocument doc, int index) {
        return index;
    }

    @Implementation
    protected void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int index, int startX, int startY, int drawSizeX,
                                    int drawSizeY, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void closeDocument(PdfDocument doc) {
        pages.remove(doc);
        ParcelFileDescriptor fd = files.remove(doc);
        try {
            if (fd != null) fd.close();
        } catch (IOException | RuntimeException e) {
            // Robolectric closes the file, then on JDK 17 can't reach java.io's descriptor for the platform's part
        }
    }

    /** The (width, height) in points of each page, in the page tree's order from its root /Pages. */
    private static List<double[]> pageSizes(String pdf) {
        Map<String, String> objects = new HashMap<>();
        Matcher m = OBJ.matcher(pdf);
        while (m.find()) objects.put(m.group(1), m.group(2).split("\\bstream\\b")[0]);
        List<double[]> sizes = new ArrayList<>();
        for (String dict : objects.values())
            if (PAGES.matcher(dict).find() && !dict.contains("/Parent")) addPages(dict, null, objects, sizes);
        return sizes;
    }

    private static void addPages(String dict, double[] inherited, Map<String, String> objects, List<double[]> sizes) {
        Matcher box = MEDIA_BOX.matcher(dict);
        double[] size = inherited;
        if (box.find()) {
            String[] n = box.group(1).trim().split("\\s+");
            size = new double[]{Math.abs(Double.parseDouble(n[2]) - Double.parseDouble(n[0])),
                    Math.abs(Double.parseDouble(n[3]) - Double.parseDouble(n[1]))};
        }
        Matcher kids = KIDS.matcher(dict);
        if (PAGES.matcher(dict).find() && kids.find()) {
            Matcher ref = REF.matcher(kids.group(1));
            while (ref.find())
                if (objects.containsKey(ref.group(1))) addPages(objects.get(ref.group(1)), size, objects, sizes);
        } else if (PAGE.matcher(dict).find()) {
            sizes.add(size != null ? size : new double[]{612, 792}); // no /MediaBox: US Letter, as pdfium takes it
        }
    }
}
