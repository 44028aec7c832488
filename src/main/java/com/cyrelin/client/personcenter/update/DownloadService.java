/*
 * Runs at most one download thread at a time. download guards the thread and starts it, fetch
 * streams the body into a cache file and records it, and the binder lets a client start, resume or
 * interrupt it. The worker, the done flag and the listener are shared between the caller's thread
 * and the worker. Set the listener before starting, or the early callbacks are missed.
 */
package com.cyrelin.client.personcenter.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.cyrelin.client.account.db.DatabaseManager;
import com.cyrelin.client.account.model.element.VersionInfo;
import com.cyrelin.client.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new version's package (VersionUtil.APK_DOWNLOAD_URL) into the app's cache, telling
 * its listener of the start, the progress in percent, the end (with the intent that installs it) or
 * a failure. A bound client starts it; a plain start with the URL alone (the update notice) starts
 * it at once. A version already downloaded whole, as DatabaseManager remembers it, is not fetched
 * again.
 */
public class DownloadService extends Service {
    public interface OnProgressListener {
        void onPreExecute();

        void onProgress(int progress);

        void onPostExcute(Intent intent);

        void onFailed();
    }

    public class ServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }

        public void start(Intent intent) {
            download(intent);
        }

        /** Goes on with a download that was stopped or failed; one running or done is left. */
        public void tryContinue(Intent intent) {
            // Resumes only when no thread is running and the last fetch did not finish. After a
            // success, done stays true until download resets it.
            if (worker == null && !done) {
                download(intent);
            }
        }

        public void stop() {
            // The interrupt is noticed only in fetch's read loop, which then reports onFailed.
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
        }
    }

    private final ServiceBinder binder = new ServiceBinder();
    private final OkHttpClient client = new OkHttpClient();
    private OnProgressListener listener;
    private Thread worker;
    private boolean done;

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent that also carries a version starts nothing here, because those downloads go
        // through the binder.
        if (intent != null && intent.hasExtra(VersionUtil.APK_DOWNLOAD_URL) && !intent.hasExtra(VersionUtil.APK_VERSION)) {
            download(intent);
        }
        return START_NOT_STICKY;
    }

    /**
     * Synchronized with the worker check, so two quick calls cannot both start a thread. The
     * second call returns without any notice.
     */
    private synchronized void download(Intent intent) {
        if (worker != null) {
            return;
        }
        final String url = intent.getStringExtra(VersionUtil.APK_DOWNLOAD_URL);
        // Without a version, the URL itself keys the saved record and the file name, so the same
        // URL reuses the same download.
        final String version = intent.hasExtra(VersionUtil.APK_VERSION) ? intent.getStringExtra(VersionUtil.APK_VERSION) : url;
        done = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, version);
            }
        });
        if (listener != null) {
            listener.onPreExecute();
        }
        worker.start();
    }

    private void fetch(String url, String version) {
        DatabaseManager database = DatabaseManager.getInstance(this);
        VersionInfo known = database.getVersionInfo(version);
        // The file name comes from the key's hash, made non-negative so it reads as a plain
        // number: a hash of -42 gives update-42.apk.
        File file = new File(getCacheDir(), "update-" + Math.abs(version.hashCode()) + ".apk");
        try {
            // The request is skipped only when a record exists and the file on disk still has the
            // recorded length. A partial or deleted file is fetched again from the start.
            if (known == null || !file.exists() || file.length() != known.getLength()) {
                Request request = new Request.Builder().url(url).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the length is unknown, and then no progress is
                    // reported.
                    long total = response.body().contentLength();
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long read = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            // Checked once per chunk so that stop can end the loop. The
                            // IOException falls to the catch below, which reports the failure.
                            if (Thread.currentThread().isInterrupted()) {
                                throw new IOException("stopped");
                            }
                            out.write(buffer, 0, n);
                            read += n;
                            if (listener != null && total > 0) {
                                // The percent comes from the bytes read so far: 4096 of 8192 gives
                                // 50. read is a long, so read * 100 does not overflow.
                                listener.onProgress((int) (read * 100 / total));
                            }
                        }
                    }
                }
                VersionInfo info = new VersionInfo();
                info.setVersion(version);
                info.setUrl(url);
                info.setApkPath(file.getAbsolutePath());
                // The length is recorded only after the streams have closed, so a later fetch can
                // tell a whole file from a cut one.
                info.setLength(file.length());
                database.saveVersionInfo(info);
            }
            done = true;
            worker = null;
            if (listener != null) {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                listener.onPostExcute(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        } catch (IOException e) {
            worker = null;
            if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
