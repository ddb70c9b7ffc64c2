package com.aldadex.general.quickblox.managers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;

/**
 * Closes the chat connection when the whole app goes to the background; SlidingMenuActivity's
 * onResume logs the stored user in again.
 */
public class BackgroundListener implements LifecycleObserver {
    private static final String TAG = "BackgroundListener";

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        LogHelper.debug(TAG, "onBackground(), closing the chat connection");
        ChatHelper.getInstance().destroy();
    }
}
