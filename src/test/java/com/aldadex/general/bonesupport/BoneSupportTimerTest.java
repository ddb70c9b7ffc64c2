/*
 * Robolectric tests of the bone-support timer screen. A real counter thread started through Global
 * advances the steps, so assertions poll with await() while idling the main looper to let posted
 * UI updates run. The run's start time is kept in shared preferences under START; tests preset it
 * to resume a run already under way. Reminders are read from the shadow AlarmManager, and tearDown
 * stops the thread so no counter carries into the next test.
 */
package com.aldadex.general.bonesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.global.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

// J28 the bone-support timer (real counter thread; 5-second steps) as TIMER_BS opens it.
@RunWith(RobolectricTestRunner.class)
public class BoneSupportTimerTest {
    /**
     * The shared-preferences key under which the timer stores its run start in epoch milliseconds;
     * its presence means a run is under way.
     */
    private static final String START = "bonesupport_timer_start_time";
    private Global app;
    private BoneSupportTimer timer;
    private Monitor monitor;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        // Built with a title extra the way the TIMER_BS button opens it; the last test reopens the
        // screen without one.
        timer = Robolectric.buildActivity(BoneSupportTimer.class,
                new Intent(app, BoneSupportTimer.class).putExtra("title", "Bone support")).setup().get();
        // Holds the step state and running flag that both the counter thread and the screens read.
        monitor = app.getMonitor();
    }

    @After
    public void tearDown() {
        app.stopCountThread();
    }

    /**
     * Polls up to 160 times at 50 ms, about 8 s, idling the main looper on each pass. The final
     * assert fails if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }

    /** The reminders set: the step title and its seconds after the start. */
    private List<String> reminders(long start) {
        List<String> out = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm becomes its title plus whole seconds after start; for example, a trigger
            // 30 000 ms after start gives "Drilling 30".
            out.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title") + " " + Math.round((alarm.getTriggerAtMs() - start) / 1000.0));
        }
        // Natural string order, which is why "Wait 5" sorts after "Wait 25".
        out.sort(null);
        return out;
    }

    private void startOrReset() {
        // The same view starts an idle timer or asks to reset a running one.
        timer.findViewById(R.id.timer_start_holder_inner).performClick();
    }

    @Test
    public void theTimerMovesFromStepToStepAndAResetClearsIt() throws Exception {
        // Taken just before the click, so the alarm offsets round to whole seconds from the press.
        long start = System.currentTimeMillis();
        startOrReset();
        assertTrue(monitor.counterIsRunning());
        assertEquals("Reset", text(R.id.timer_start_text));
        // In time order: Wait 5, Inject 10, Wait 15, Mold 20, Wait 25, Drilling 30.
        assertEquals(List.of("Drilling 30", "Inject 10", "Mold 20", "Wait 15", "Wait 25", "Wait 5"), reminders(start));
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType()); // they wake a sleeping phone
        }
        await(() -> app.getSharedPreferences().contains(START));

        await(() -> text(R.id.timer_current_step_curr_text).equals("Step: Wait"));
        assertEquals(Monitor.STEP.stepMixWait, monitor.getCurrentState());
        assertEquals("Next step: Inject", text(R.id.timer_current_step_next_text));
        // The time shows the seconds left in the current step, here the first wait.
        await(() -> text(R.id.timer_current_time_time).equals("00:00:04"));

        startOrReset();
        // A reset asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(monitor.counterIsRunning());
        assertEquals(Monitor.STEP.stepUndefined, monitor.getCurrentState());
        assertTrue(reminders(start).isEmpty());
        assertFalse(app.getSharedPreferences().contains(START));
        assertEquals("Start", text(R.id.timer_start_text));
        assertEquals("Current step:", text(R.id.timer_current_step_curr_text));
        // Waiting past a tick shows the stopped counter no longer changes the state or the labels.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Monitor.STEP.stepUndefined, monitor.getCurrentState());  // no more ticks
        assertEquals("Current step:", text(R.id.timer_current_step_curr_text));
    }

    @Test
    public void aRunStillUnderWayGoesOnFromItsStoredStartAndAnEndedOneStops() throws Exception {
        // 12 s after the start: in Inject (10-15 s), 3 s left.
        app.getSharedPreferences().edit().putLong(START, System.currentTimeMillis() - 12_200).commit();
        startOrReset();
        await(() -> monitor.getCurrentState() == Monitor.STEP.stepInject);
        assertEquals(3, monitor.getCurrentStepSeconds());
        // Stops the thread and clears the flag so the next press starts a new count instead of
        // offering a reset.
        app.stopCountThread();
        monitor.setCounterRunning(false);

        // 31 s after the start the steps are over: the counter stops within the second.
        app.getSharedPreferences().edit().putLong(START, System.currentTimeMillis() - 31_000).commit();
        startOrReset();
        await(() -> !monitor.counterIsRunning());
        assertFalse(app.getSharedPreferences().contains(START));
    }

    @Test
    public void aTimerReopenedInItsLastWaitShowsThatStepAndItsSeconds() throws Exception {
        // 27 s after the start: in the last wait (25-30 s), before the drilling.
        app.getSharedPreferences().edit().putLong(START, System.currentTimeMillis() - 27_200).commit();
        startOrReset();
        await(() -> monitor.getCurrentState() == Monitor.STEP.stepMoldWait);
        // A new screen, built without a title, must rebuild its labels from the running Monitor;
        // the next-step label is empty because no step follows in the display.
        timer = Robolectric.buildActivity(BoneSupportTimer.class, new Intent(app, BoneSupportTimer.class)).setup().get();
        assertEquals("Step: Wait", text(R.id.timer_current_step_curr_text));
        assertEquals("Next step:", text(R.id.timer_current_step_next_text));
        assertTrue(text(R.id.timer_current_time_time).matches("00:00:0[1-3]"));

        // longer times get their minutes and hours
        assertEquals("00:10:00", app.secondsToTimerString(600));
        assertEquals("01:02:05", app.secondsToTimerString(3725));
    }
}
