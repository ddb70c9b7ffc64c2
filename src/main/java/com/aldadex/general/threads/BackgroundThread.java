package com.aldadex.general.threads;

import android.content.Context;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The refresh that screens start on resume after a long pause (and the splash on start).
 *
 * It drops the data Global has parsed and parses settings.plist again; the settings queue the
 * project's downloadable_files lists, each file on them that is newer than the copy on disk is
 * downloaded (DownloadJob) and parsed into Global (ParseJob), and the screens read the rest from
 * disk again on their next call. Once per process it also sends the unconference favourites whose
 * upload failed before.
 */
public class BackgroundThread extends Thread {

    private static final String TAG = "BackgroundThread";

    private final Global appState;

    public BackgroundThread(Context context, Global appState) {
        this.appState = appState;
    }

    @Override
    public void run() {
        // two screens can start a refresh in the same resume: only one runs
        synchronized (appState) {
            if (appState.getBackgroundThreadRunning()) {
                LogHelper.debug(TAG, "already running");
                return;
            }
            appState.setBackgroundThreadRunning(true);
        }
        try {
            // under Global's lock, so no getter runs between the reset and the new settings
            synchronized (appState) {
                appState.resetAllFields();
                appState.getSL();
            }

            if (appState.shouldStartUploadThread()) {
                HashMap<String, Boolean> notUploaded;
                // a copy: the uploads remove their entries from Global's map when they succeed
                synchronized (appState) {
                    notUploaded = appState.getNotUploadedUnconference();
                    notUploaded = notUploaded == null ? null : new HashMap<>(notUploaded);
                }
                if (notUploaded != null) {
                    for (Map.Entry<String, Boolean> e : notUploaded.entrySet()) {
                        new UploadUnconferenceThread(e.getKey(), appState, e.getValue()).uploadUnconference();
                    }
                }
            }
        } finally {
            appState.setBackgroundThreadRunning(false);
        }
    }
}
