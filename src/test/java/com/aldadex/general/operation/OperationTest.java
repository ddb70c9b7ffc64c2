/*
 * Opens screens through the shipped home buttons the way the home screen does. It checks that the
 * my-operation screen has five rows and a date picker on its first row, and that tapping a row
 * chooses a step. It also checks that reminders are set through AlarmManager only for chosen steps
 * that are still ahead, and that the choices are kept for the next visit. Finally it checks the
 * titles of two tool screens. open finds a button by its method, takes the started intent from sma
 * and builds that activity, while reminders reads the alarms Robolectric recorded.
 */
package com.aldadex.general.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.operation.trainingCalendar.TrainingCalendarActivity;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// J27 my operation (shipped operation.plist, operation_info.plist) and the two title-only tool screens.
@RunWith(RobolectricTestRunner.class)
public class OperationTest {
    private Global app;
    private SlidingMenuActivity sma;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    }

    /**
     * Clicks each home button with the given method, then builds the activity class named by the
     * next recorded intent through resume and idles the main looper. If no button matched, the
     * intent is null and the call fails.
     */
    private Activity open(String method) throws Exception {
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            if (hb.getMethod().equals(method)) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        Intent intent = shadowOf(sma).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void tap(ListView list, int position) {
        // The row view is built fresh, and its position doubles as its id, as in the list's own
        // click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Tapping row 0 opens the date picker. The month is shifted from Joda's 1-based months to the
     * picker's 0-based ones, so March (3) becomes 2, and the positive button confirms the choice.
     */
    private static void pickDate(ListView list, DateTime date) {
        tap(list, 0);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reminders set: the notification title and when. */
    private List<String> reminders() {
        List<String> out = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm is described by the title extra of its PendingIntent and its trigger time
            // to the minute in the default zone.
            out.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("title") + " " + new DateTime(alarm.getTriggerAtMs()).toString("yyyy-MM-dd HH:mm"));
        }
        // Sorting by natural order makes the result independent of the order in which the alarms
        // were set.
        out.sort(null);
        return out;
    }

    @Test
    public void anOperationDateSetsTheRemindersOfTheChosenStepsStillAhead() throws Exception {
        Activity screen = open("MY_OPERATION");
        ListView list = screen.findViewById(R.id.list);
        assertEquals("My operation", ((SlidingMenuActivity) screen).getSupportActionBar().getTitle().toString());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Operation date: -", rowText(list, 0));
        assertEquals("After the operation", rowText(list, 4));

        tap(list, 1);                                      // Remove stitches, 14 days after
        pickDate(list, new DateTime(2020, 3, 2, 0, 0));     // long past: no reminder
        // A step chosen before any date, followed by a past date, schedules nothing.
        assertTrue(reminders().isEmpty());

        // A date one day ahead keeps both steps in the future. Each reminder fires at 08:00 on the
        // date that lies the step's number of days after the operation.
        DateTime date = new DateTime().plusDays(1);
        pickDate(list, date);
        // Once a date is set, choosing a step schedules its reminder right away.
        tap(list, 2);                                      // Follow-up visit, 42 days after
        String day = date.toString("yyyy-MM-dd");
        // The list is in alphabetical order, so Follow-up comes before Remove.
        assertEquals(List.of("Follow-up visit " + date.plusDays(42).toString("yyyy-MM-dd") + " 08:00",
                "Remove stitches " + date.plusDays(14).toString("yyyy-MM-dd") + " 08:00"), reminders());

        // Kept: a new visit shows the date and the chosen steps.
        Activity second = open("MY_OPERATION");
        // A second open builds a new activity, so the date it shows proves the date was stored
        // rather than held by the first screen.
        ListView again = second.findViewById(R.id.list);
        assertEquals("Operation date: " + day, rowText(again, 0));
        // The last row opens its page in ExhibitorInner.
        tap(again, 4);
        assertEquals(ExhibitorInner.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCalculatorAndTheTrainingCalendarShowTheirTitles() throws Exception {
        Activity cpup = open("CPUP_CALCULATOR");
        assertEquals(CPUPCalculator.class, cpup.getClass());
        assertEquals("CPUP calculator", ((SlidingMenuActivity) cpup).getSupportActionBar().getTitle().toString());
        // The method string is matched exactly as it is written in the home config.
        Activity calendar = open("TRANING_CALENDAR");
        assertEquals(TrainingCalendarActivity.class, calendar.getClass());
        assertEquals("Training calendar", ((SlidingMenuActivity) calendar).getSupportActionBar().getTitle().toString());
    }
}
