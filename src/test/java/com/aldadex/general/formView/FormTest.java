/*
 * Drives the form screens under Robolectric and checks what they keep and send. Each test opens a
 * form from the home button with a given method code, or from an event page. It fills the cells it
 * finds by their Question tag, presses send, and then checks the toast, the title colours, the
 * requests the local server received and the answers Global keeps. setUp builds the sliding-menu
 * activity used as the launcher, fixes the device's ANDROID_ID and starts a server on port 443
 * over a temporary folder. Every test starts a new server on that same port, so tearDown stops it
 * after each test.
 */
package com.aldadex.general.formView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractAbstractView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.formView.FormSectionObject.Question;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

// J19 on the shipped form.plist and quiz.plist, the answers posted to the server stand-in.
@RunWith(RobolectricTestRunner.class)
public class FormTest {
    /**
     * JUnit makes a fresh directory per test and removes it afterwards, so each test's server gets
     * a new, empty folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Global app;
    /**
     * The activity from which home-button clicks are made; started intents are read back from its
     * shadow.
     */
    private SlidingMenuActivity sma;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
        // Gives any code that reads the device id the same fixed value in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        server = StubServer.start(443, tmp.newFolder("server"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home button with this code, as the home runs it; the form screen it starts. */
    private FormScrollViewActivity open(String method) {
        // Every home button of the current project whose method equals the code is clicked, not
        // just the first one found.
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            if (hb.getMethod().equals(method)) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        // getNextStartedActivity takes the oldest queued intent, so if several buttons matched,
        // only the first start is used; with no match it is null and the next line throws.
        Intent intent = shadowOf(sma).getNextStartedActivity();
        assertEquals(FormScrollViewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the started intent itself, so a new activity is built from
        // it.
        FormScrollViewActivity a = Robolectric.buildActivity(FormScrollViewActivity.class, intent).setup().get();
        // Runs the main-looper work the screen posted during setup, so the question cells exist
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The cell of the question with this name. */
    private static View cell(Activity a, String name) {
        ViewGroup questions = a.findViewById(R.id.form_scroll_view_questions);
        // Scans the direct children of the question container and matches on the Question stored
        // as each child's tag; the first match is returned.
        for (int i = 0; i < questions.getChildCount(); i++) {
            Object tag = questions.getChildAt(i).getTag();
            if (tag instanceof Question && ((Question) tag).getName().equals(name)) return questions.getChildAt(i);
        }
        throw new AssertionError("no question " + name);
    }

    /** Taps the option of a choice or multichoice question. */
    private static void choose(Activity a, String name, String option) {
        // Both the single-choice group and the checkbox group are searched, so one helper serves
        // choice and multichoice questions; every button whose text equals the option exactly is
        // clicked.
        for (int group : new int[] {R.id.form_question_choices, R.id.form_question_checks}) {
            ViewGroup options = cell(a, name).findViewById(group);
            for (int i = 0; i < options.getChildCount(); i++) {
                if (((CompoundButton) options.getChildAt(i)).getText().toString().equals(option)) options.getChildAt(i).performClick();
            }
        }
    }

    private static int titleColor(Activity a, String name) {
        // The title's text colour is how the screen marks a question: red when a required answer
        // is missing or a quiz answer is wrong, green_dark when it is right.
        return ((TextView) cell(a, name).findViewById(R.id.form_question_title)).getCurrentTextColor();
    }

    private void awaitToast(int resId) throws InterruptedException {
        String expected = app.getString(resId);
        // Sending finishes off the main thread, so this polls up to 200 times, 50 ms apart (about
        // 10 s), idling the looper each pass so a posted toast can show; the assertion after the
        // loop then reports the last toast text.
        for (int i = 0; i < 200 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequiredAnswerLeftEmptyIsRefusedAndAFullFormIsKeptAndSent() throws Exception {
        FormScrollViewActivity form = open("F");
        assertEquals("Feedback", form.getSupportActionBar().getTitle().toString());
        ((EditText) cell(form, "name").findViewById(R.id.form_question_text)).setText("Eva Berg");
        // profession is still unanswered here, so this send must be refused.
        form.findViewById(R.id.form_scroll_view_send).performClick();
        assertEquals(app.getString(R.string.form_required_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getResources().getColor(R.color.red), titleColor(form, "profession"));
        // Nothing was posted to the form endpoint, so a refused form never reaches the server.
        assertTrue(server.requests("/kas/FormServlet").isEmpty());

        choose(form, "profession", "Nurse");
        choose(form, "topics", "Clinical");
        choose(form, "topics", "Digital health");
        form.findViewById(R.id.form_scroll_view_send).performClick();
        awaitToast(R.string.send_successful);
        // Exactly one request is expected, so the earlier refused send left no request behind.
        List<StubServer.Request> sent = server.requests("/kas/FormServlet");
        assertEquals(1, sent.size());
        // The form parameter carries the form's file name, and answers carries a JSON object keyed
        // by question name.
        assertEquals("form.plist", sent.get(0).params.get("form"));
        JSONObject answers = new JSONObject(sent.get(0).params.get("answers"));
        assertEquals("Eva Berg", answers.getString("name"));
        assertEquals("Nurse", answers.getString("profession"));
        assertEquals("Clinical\nDigital health", answers.getString("topics"));
        // An optional question left blank is still sent, as an empty string rather than a missing
        // key.
        assertEquals("", answers.getString("comments"));

        // kept: a new visit shows the answers
        FormScrollViewActivity again = open("F");
        // Reopening the form fills the text cell from the stored answers, and getFormAnswer reads
        // the same store by form name and question.
        assertEquals("Eva Berg", ((EditText) cell(again, "name").findViewById(R.id.form_question_text)).getText().toString());
        assertEquals("Nurse", app.getFormAnswer("form.plist", "profession"));

        // answers that can't be written are not reported as kept
        new File(app.getStoragePath(), "form_blocked.txt").mkdirs();
        // The target name was made a directory just above, so the write must fail and
        // writeFormsToDisk must return false.
        assertFalse(app.writeFormsToDisk(new ArrayList<>(), "form_blocked.txt"));
    }

    @Test
    public void aQuizIsMarkedAsItsDataSays() throws Exception {
        // a downloaded quiz.plist whose questions say their right answers
        File file = new File(app.getStoragePath(), "quiz.plist");
        // The storage folder may not exist yet in a fresh test, so it is created before the file
        // is written.
        file.getParentFile().mkdirs();
        // Template with five placeholders: name, title, the two options and the right answer; an
        // empty right answer means the question has none.
        String q = "<dict><key>name</key><string>%s</string><key>title</key><string>%s</string><key>type</key><string>choice</string>"
                + "<key>options</key><array><string>%s</string><string>%s</string></array><key>correct</key><string>%s</string></dict>";
        try (FileWriter w = new FileWriter(file)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array><dict><key>title</key><string>Quiz</string>"
                    + "<key>questions</key><array>" + String.format(q, "q1", "City?", "Oslo", "Stockholm", "Stockholm")
                    + String.format(q, "q2", "Days?", "2", "3", "2") + String.format(q, "q3", "Why?", "-", "-", "")
                    + "</array></dict></array></plist>");
        }
        FormScrollViewActivity quiz = open("Quiz");
        choose(quiz, "q1", "Stockholm");
        choose(quiz, "q2", "3");
        quiz.findViewById(R.id.form_scroll_view_send).performClick();
        // Result reads 1 of 2: q1 is right, q2 is wrong, and q3, which has an empty right answer,
        // is not counted.
        assertEquals(app.getString(R.string.form_quiz_result, 1, 2), ((TextView) quiz.findViewById(R.id.form_scroll_view_result)).getText().toString());
        assertEquals(app.getResources().getColor(R.color.green_dark), titleColor(quiz, "q1"));
        assertEquals(app.getResources().getColor(R.color.red), titleColor(quiz, "q2"));
        // a question without a right answer is not marked
        assertEquals(app.getResources().getColor(R.color.layout_text_primary), titleColor(quiz, "q3"));
        // Marking does not replace sending: the quiz answers are still posted, under the quiz
        // file's name.
        awaitToast(R.string.send_successful);
        assertEquals("quiz.plist", server.requests("/kas/FormServlet").get(0).params.get("form"));
    }

    @Test
    public void anEventsFormIsKeptForTheEventAndMarkedAsSent() throws Exception {
        // With this settings flag on, the event page built below carries the form whose cells the
        // test then fills.
        app.getSL().setUseFormInsteadOfAbstract(true);
        // The event with id 111 is passed under the "pdf" extra.
        Intent intent = new Intent(app, AbstractAbstractView.class).putExtra("pdf", app.getEventWithId(111));
        AbstractAbstractView page = Robolectric.buildActivity(AbstractAbstractView.class, intent).setup().get();
        ((EditText) cell(page, "name").findViewById(R.id.form_question_text)).setText("Eva Berg");
        choose(page, "profession", "Physician");
        page.findViewById(R.id.form_scroll_view_send).performClick();
        awaitToast(R.string.send_successful);
        // An event's form is sent under a name built from the event id, here form_event_111.
        assertEquals("form_event_111", server.requests("/kas/FormServlet").get(0).params.get("form"));
        assertEquals("Eva Berg", app.getFormAnswer("form_event_111", "name"));
        // The general form's answer stays empty, so answers given on an event page are kept apart
        // from the shipped form's answers.
        assertEquals("", app.getFormAnswer("form.plist", "name"));
        // After the upload, a shared-preferences flag named form_uploaded_ plus the form name is
        // set to true.
        assertTrue(app.getSharedPreferences().getBoolean("form_uploaded_form_event_111", false));
    }
}
