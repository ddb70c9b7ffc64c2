package com.aldadex.general.threads;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads one file of a project from the content server into filesDir/&lt;project&gt;/ (the last
 * path segment is the file name) and queues a ParseJob for the data files (.plist, .json), so
 * Global holds the new data.
 *
 * The file comes from the Atlas storage under the Atlas id (queueId) when fromAtlas is set,
 * otherwise from the project's folder on the server; a path that is already a URL is fetched as
 * it is. With onlyUpdatedContent an unchanged file is skipped: a given sha256/md5 that matches
 * the copy on disk skips the request; without checksums the request carries the date of the copy
 * on disk and the server answers 304 when it has nothing newer. A failed download or a checksum mismatch
 * leaves the copy on disk (and the parsed data) as they were.
 */
public class DownloadJob extends Job {

    private static final String TAG = "DownloadJob";

    private static final String SERVER_URL = "https://www.app-server.example/servers/";
    private static final String ATLAS_URL = "https://storage.app-server.example/projects/";

    public interface OnDownloadListener {
        /**
         * file is the copy on disk; success is false when the download failed.
         */
        void onDownloadFinished(String filepath, File file, boolean success);
    }

    private final String filepath;
    private final String projectName;
    private final String queueId;
    private final boolean onlyUpdatedContent;
    private final String sha256Checksum;
    private final String md5Checksum;
    private final boolean fromAtlas;
    private final Global appState;
    private final OnDownloadListener onDownloadListener;

    public DownloadJob(String filepath, String projectName, Global appState, OnDownloadListener onDownloadListener, int priority) {
        this(filepath, projectName, null, true, "", "", false, appState, onDownloadListener, priority);
    }

    public DownloadJob(String filepath, String projectName, String queueId, boolean onlyUpdatedContent, String sha256Checksum,
                       String md5Checksum, boolean fromAtlas, Global appState, OnDownloadListener onDownloadListener, int priority) {
        // a file already waiting in the queue is not queued a second time
        super(new Params(priority).singleInstanceBy(projectName + ":" + filepath).addTags(projectName));
        this.filepath = filepath;
        this.projectName = projectName;
        this.queueId = queueId;
        this.onlyUpdatedContent = onlyUpdatedContent;
        this.sha256Checksum = sha256Checksum;
        this.md5Checksum = md5Checksum;
        this.fromAtlas = fromAtlas;
        this.appState = appState;
        this.onDownloadListener = onDownloadListener;
    }

    @Override
    public void onAdded() {
        LogHelper.debug(TAG, "onAdded(): " + filepath + ", project: " + projectName);
    }

    @Override
    public void onRun() throws Throwable {
        String name = filepath == null ? "" : filepath.substring(filepath.lastIndexOf("/") + 1);
        if (name.length() == 0 || projectName == null) {
            return;
        }
        File dir = new File(appState.getStoragePath(projectName));
        dir.mkdirs();
        File file = new File(dir, name);
        try {
            if (download(file, dir, name) && (name.endsWith(".plist") || name.endsWith(".json"))) {
                appState.addParseJob(name, projectName);
            }
        } catch (IOException e) {
            LogHelper.debug(TAG, "download failed: " + filepath + ", " + e);
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadFinished(filepath, file, false);
            }
            throw e;
        }
        if (onDownloadListener != null) {
            onDownloadListener.onDownloadFinished(filepath, file, true);
        }
    }

    /**
     * Returns true when a new copy was written, false when the copy on disk is current.
     */
    private boolean download(File file, File dir, String name) throws IOException {
        String sha256 = sha256Checksum == null ? "" : sha256Checksum;
        String md5 = md5Checksum == null ? "" : md5Checksum;
        if (onlyUpdatedContent && file.exists()
                && ((sha256.length() > 0 && sha256.equalsIgnoreCase(checksum(file, "SHA-256")))
                || (sha256.length() == 0 && md5.length() > 0 && md5.equalsIgnoreCase(checksum(file, "MD5"))))) {
            LogHelper.debug(TAG, "unchanged (checksum): " + filepath);
            return false;
        }

        URL url = new URL(getUrl());
        LogHelper.debug(TAG, "GET " + url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (onlyUpdatedContent && file.exists() && sha256.length() == 0 && md5.length() == 0) {
            connection.setIfModifiedSince(file.lastModified());
        }
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                LogHelper.debug(TAG, "unchanged (date): " + filepath);
                return false;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // written beside the file and moved over it only when complete and correct
            File part = File.createTempFile(name, ".part", dir);
            try {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (sha256.length() > 0 && !sha256.equalsIgnoreCase(checksum(part, "SHA-256"))) {
                    throw new IOException("sha256 mismatch for " + url);
                }
                if (md5.length() > 0 && !md5.equalsIgnoreCase(checksum(part, "MD5"))) {
                    throw new IOException("md5 mismatch for " + url);
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
            } finally {
                part.delete();
            }
            // the server's date, so the next check compares the server's dates with each other
            long lastModified = connection.getLastModified();
            if (lastModified > 0) {
                file.setLastModified(lastModified);
            }
            LogHelper.debug(TAG, "downloaded: " + file.getAbsolutePath());
            return true;
        } finally {
            connection.disconnect();
        }
    }

    private String getUrl() {
        if (filepath.startsWith("http://") || filepath.startsWith("https://")) {
            return filepath.replace(" ", "%20");
        }
        String path = filepath.startsWith("/") ? filepath : "/" + filepath;
        String atlasId = queueId != null ? queueId : appState.getAtlasId();
        String base = fromAtlas ? ATLAS_URL + atlasId : SERVER_URL + projectName;
        return (base + path).replace(" ", "%20");
    }

    private static String checksum(File file, String algorithm) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        LogHelper.debug(TAG, "onCancel(): " + filepath + ", reason: " + cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // the next refresh, or the next screen that needs the file, queues it again
        return RetryConstraint.CANCEL;
    }
}
