package com.taldedor.android.stwidoctus.idoctussemi;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Test support: stands in for the platform's download service, which Robolectric lacks. An enqueued download is
 * fetched on a background thread into its destination, then DOWNLOAD_COMPLETE is broadcast, as the system does.
 * Registered for every test in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class SystemDownloads extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest r = Shadow.extract(request);
        r.setTotalSize(-1);
        new Thread(() -> {
            try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                File to = new File(r.getDestination().getPath());
                to.getParentFile().mkdirs();
                long n = Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                r.setTotalSize(n);
                r.setBytesSoFar(n);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
            new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)));
        }).start();
        return id;
    }
}
