package com.aldadex.general.threads;

import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.plist.PlistHelper;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

/**
 * Parses a downloaded data file of a project into Global, through JSONFileHelper (.json) or
 * PlistHelper (.plist). The type is the file name, as the Global getters pass it, except for
 * "&lt;project&gt;_config.plist", whose type is "config.plist". The helpers store the result only
 * when the project is the current one.
 */
public class ParseJob extends Job {

    private static final String TAG = "ParseJob";

    private final String filepath;
    private final String projectName;
    private final Global appState;

    public ParseJob(String filepath, String projectName, Global appState) {
        super(new Params(50));
        this.filepath = filepath;
        this.projectName = projectName;
        this.appState = appState;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        String name = filepath.substring(filepath.lastIndexOf("/") + 1);
        String type = name.startsWith(projectName + "_config") ? "config.plist" : name;
        LogHelper.debug(TAG, "parse: " + name + ", type: " + type + ", project: " + projectName);
        if (name.endsWith(".json")) {
            JSONFileHelper.parseFile(name, type, projectName, appState);
        } else if (name.endsWith(".plist")) {
            PlistHelper.parseFile(name, type, projectName, appState);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        LogHelper.debug(TAG, "onCancel(): " + filepath + ", " + throwable);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return RetryConstraint.CANCEL;
    }
}
