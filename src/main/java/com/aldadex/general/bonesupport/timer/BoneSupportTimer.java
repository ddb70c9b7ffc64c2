/*
 * Runs a step timer screen that starts, shows and cancels a Monitor shared through the Global app
 * state. onCreate builds the tinted icons and wires the start/reset area. If the monitor is
 * already running or done, onCreate also rebuilds the display from it. Starting registers a
 * listener, starts the count thread and adds local reminders, and a confirmed reset undoes each of
 * these. The listener made in registerForUpdates receives step changes and elapsed seconds, stops
 * the count when the done step arrives, and posts every view change to the UI thread. onDestroy
 * unregisters that listener because the monitor lives on after this screen.
 */
package com.aldadex.general.bonesupport.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.bonesupport.helper.BSHelper;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

public class BoneSupportTimer extends SlidingMenuActivity {

    private final String TAG = "BoneSupportTimer";

    /**
     * Shared with the rest of the app through Global; its running and done flags decide whether a
     * tap starts the timer or offers to cancel it.
     */
    private Monitor monitor;
    private Global appState;

    private RelativeLayout currentStepHolder;
    private RelativeLayout startHolder;

    private ImageView startIcon;
    private ImageView clockIcon;
    private ImageView topImage;

    private TextView textTime;
    private TextView textCurrentStep;
    private TextView textNextStep;
    private TextView textTimerStart;

    /**
     * reset and start are the two drawables the start/reset icon swaps between, so the icon always
     * shows the action the next tap will take.
     */
    private BitmapDrawable reset;
    /**
     * Latest listener built by registerForUpdates and the one onDestroy unregisters; it stays null
     * until a listener is registered.
     */
    private Monitor.Listener listener;
    private BitmapDrawable start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonesupport_timer);

        appState = Global.getAppState();
        monitor = appState.getMonitor();

        ActionBar ab = getSupportActionBar();
        getIntent().setAction(Intent.ACTION_VIEW);
        ab.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(ab, this);
        setActionBarTitle("");

        currentStepHolder = findViewById(R.id.timer_current_step_holder);
        startHolder = findViewById(R.id.timer_start_holder_inner);
        startIcon = findViewById(R.id.timer_start_image);
        clockIcon = findViewById(R.id.timer_current_time_icon);
        topImage = findViewById(R.id.timer_top_logo);
        textTime = findViewById(R.id.timer_current_time_time);
        textCurrentStep = findViewById(R.id.timer_current_step_curr_text);
        textNextStep = findViewById(R.id.timer_current_step_next_text);
        textTimerStart = findViewById(R.id.timer_start_text);

        int tempColor = getResources().getColor(R.color.homeButtonFront);
        // With a multiplier of 0, LightingColorFilter drops the source RGB and adds tempColor, so
        // every drawn pixel takes the homeButtonFront color while keeping its alpha, which gives a
        // flat tint.
        LightingColorFilter filter = new LightingColorFilter(0, tempColor);

        // Both icons are decoded once at 60 dp square and then reused, so switching between start
        // and reset only swaps drawables.
        reset = new BitmapDrawable(getResources(), ImageHelper.loadImage("", "", R.drawable.icon_reset, appState.getDip(60), appState.getDip(60), appState));
        start = new BitmapDrawable(getResources(), ImageHelper.loadImage("", "", R.drawable.icon_play, appState.getDip(60), appState.getDip(60), appState));

        reset.setColorFilter(filter);
        start.setColorFilter(filter);

        //Add logo
        ImageHelper.setImageToView("home_logo.png", "", null, topImage, (int) (appState.getScreenPixelsX() * 0.8), (int) (appState.getScreenPixelsY() * 0.3), R.drawable.home_logo, false, appState);

        //Add top timer image
        clockIcon.setImageBitmap(ImageHelper.loadImage("", "", R.drawable.icon_timer, appState.getDip(50), appState.getDip(50), appState));

        //Add start button
        startIcon.setImageDrawable(start);

        //Tint the clock icon white
        tempColor = getResources().getColor(R.color.white);
        // Same add-only filter as above, this time turning every pixel of the clock icon white.
        LightingColorFilter whiteFilter = new LightingColorFilter(0, tempColor);
        clockIcon.setColorFilter(whiteFilter);

        startHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "startHolder onClick");
                // A running or finished timer makes the tap a reset guarded by a confirmation
                // dialog; otherwise the tap starts the timer.
                if (monitor.counterIsRunning() || monitor.isDone()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(BoneSupportTimer.this);

                    alert.setTitle("Cancel timer")
                            .setMessage("Do you really want to cancel the timer?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogHelper.debug(TAG, "Cancel timer: Yes");
                                    // Listeners are removed before the count thread stops, so a
                                    // late update cannot repaint the fields that are reset below.
                                    monitor.removeListeners();
                                    appState.stopCountThread();
                                    monitor.setCounterRunning(false);
                                    monitor.setDone(false);
                                    // The holder goes back to the stepMix color that goes with the
                                    // blank step labels set below.
                                    currentStepHolder.setBackgroundColor(Monitor.STEP.stepMix.color);
                                    BSHelper.removeLocalReminders(appState);
                                    startIcon.setImageDrawable(start);
                                    textTimerStart.setText("Start");
                                    textTime.setText("00:00:00");
                                    textCurrentStep.setText(Html.fromHtml("Current step:"));
                                    textNextStep.setText(Html.fromHtml("Next step:"));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogHelper.debug(TAG, "Cancel timer: No");
                                }
                            });

                    final AlertDialog dialog = alert.create();
                    dialog.show();
                } else {
                    // The listener is registered before the count thread starts, so the first step
                    // and count updates already have a receiver.
                    registerForUpdates();
                    appState.startCountThread();
                    monitor.setCounterRunning(true);
                    // Reminders are added here and removed in the Yes branch above, which keeps
                    // them paired with a running timer.
                    BSHelper.addLocalReminders(appState);
                    startIcon.setImageDrawable(reset);
                    textTimerStart.setText("Reset");
                }
            }
        });

        // Restores the screen when it is recreated while the monitor is still counting or already
        // finished, and attaches a new listener because the previous one was unregistered in the
        // old screen's onDestroy.
        if(monitor.counterIsRunning() || monitor.isDone()){
            Monitor.STEP currState = monitor.getCurrentState();
            Monitor.STEP nextState = monitor.getNextStateFromStep(currState);

            // Set from the current step first; the done branch below then overrides it with the
            // done color.
            currentStepHolder.setBackgroundColor(currState.color);
            if(monitor.isDone()){
                textTime.setText("00:00:00");
                textCurrentStep.setText(Html.fromHtml("Step: <b>" + Monitor.STEP.stepDone.title + "</b>"));
                textNextStep.setText(Html.fromHtml("Next step:"));
                currentStepHolder.setBackgroundColor(Monitor.STEP.stepDone.color);
            } else {
                // Shows the monitor's seconds for the current step, formatted by Global the same
                // way as the live count updates.
                textTime.setText(appState.secondsToTimerString(monitor.getCurrentStepSeconds()));
                textCurrentStep.setText(Html.fromHtml("Step: <b>" + currState.title + "</b>"));
                // The last step has no step after it
                textNextStep.setText(Html.fromHtml(nextState != Monitor.STEP.stepDone ? "Next step: <b>" + nextState.title + "</b>" : "Next step:"));
            }

                // In both branches the timer counts as active, so the control offers Reset.
                startIcon.setImageDrawable(reset);
            textTimerStart.setText("Reset");
            registerForUpdates();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_empty, menu);
        ActionBarHelper.setImageFilter(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The monitor outlives this screen, so it lets go of this screen's listener.
        monitor.unregisterListener(listener);
    }

    private void registerForUpdates(){
        // Each call builds a new listener and stores it in the field; the monitor is only told
        // about it at the end of this method.
        listener = new Monitor.Listener() {
            @Override
            public void onStateChanged(final Monitor.STEP newStep) {
                // On the done step the count thread is stopped, the running flag cleared and the
                // monitor reset on the calling thread, before any UI update is posted.
                if(newStep.id == Monitor.STEP.stepDone.id){
                    appState.stopCountThread();
                    monitor.setCounterRunning(false);
                    monitor.reset();
                }

                // Monitor callbacks can arrive off the UI thread, and Android views may only be
                // changed on it, so text and color changes go through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.debug(TAG, "run: ");
                        textCurrentStep.setText(Html.fromHtml("Step: <b>" + newStep.title + "</b>"));
                        currentStepHolder.setBackgroundColor(newStep.color);
                        LogHelper.debug(TAG, "new Step: "+String.valueOf(newStep));
                        // The done step has no following step, so its next-step label stays empty
                        // and the time returns to 00:00:00.
                        if(newStep != Monitor.STEP.stepDone){
                            textNextStep.setText(Html.fromHtml("Next step: <b>" + monitor.getNextStateFromStep(newStep).title + "</b>"));
                        } else {
                            textTime.setText("00:00:00");
                            textNextStep.setText(Html.fromHtml("Next step:"));
                        }
                    }
                });
            }

            @Override
            public void onCountUpReceived(final long seconds) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogHelper.debug(TAG, "run: ");
                        // Each count tick only rewrites the time label; the step labels change
                        // only through onStateChanged.
                        textTime.setText(appState.secondsToTimerString(seconds));
                    }
                });
            }
        };
        monitor.registerListener(listener);
    }
}
