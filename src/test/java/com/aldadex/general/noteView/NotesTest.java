/*
 * Exercises the note editor and the my-notes list on the shipped data. Notes are typed into
 * NoteView screens opened with hand-built intents. The list reached through the MY_NOTES home
 * button is then checked for its rows, their texts, the screens they open and the text its share
 * item sends. Each test gets a fresh SlidingMenuActivity as the source of home-button clicks.
 * Typing into the editor alone is enough for a note to reach Global's note list, because the tests
 * never press a save control.
 */
package com.aldadex.general.noteView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ShareActionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

// J14 on the shipped data: the note editor and my notes.
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private Global app;
    /**
     * Home-button clicks start their screens from this activity, and its shadow records the
     * intents they start.
     */
    private SlidingMenuActivity sma;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    }

    /**
     * Fails early if the intent is missing or names another class. It then builds the activity
     * through create, start and resume and idles the main looper, so posted work has run before
     * the caller reads any views.
     */
    private static <T extends Activity> T show(Intent intent, Class<T> c) {
        assertNotNull(intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The event page's note button (AbstractAbstractView). */
    private NoteView eventNote(PdfObject pdf) {
        // Each call builds a new editor, so a second call for the same event shows what was kept
        // for it rather than the first screen's state.
        Intent i = new Intent(app, NoteView.class).putExtra("pdf", pdf).putExtra("type", "abstract").putExtra("from", false);
        return show(i, NoteView.class);
    }

    private Intent myNotesIntent() {
        // Clicks every home button whose method is MY_NOTES, then returns the next intent recorded
        // on sma. If the config has no such button, nothing is started and the result is null.
        for (HomeButton hb : app.getHomeConfig(app.getProjectName()).getHomeButtons()) {
            if (hb.getMethod().equals("MY_NOTES")) app.homeButtonOnClick(new Pushable(hb), sma, Global.GAClickName.HOME);
        }
        return shadowOf(sma).getNextStartedActivity();
    }

    private FavoriteNotesListView myNotes() {
        return show(myNotesIntent(), FavoriteNotesListView.class);
    }

    /** The row of my notes titled so, or null. */
    private static View row(FavoriteNotesListView notes, String title) {
        // Each row is built fresh from the adapter without a recycled view and matched on its
        // title cell. The first match wins.
        ListView list = notes.findViewById(R.id.slide_abstract_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.note_cell_title)).getText().toString().equals(title)) return row;
        }
        return null;
    }

    @Test
    public void notesTypedForAnEventAndAnExhibitorShowInMyNotesAndOpenTheirOwners() {
        PdfObject event = app.getEventWithId(111);
        ((EditText) eventNote(event).findViewById(R.id.editable_text_field)).setText("Ask about the cohort");
        ExhibitorObject exhibitor = app.getExhibitorList(app.getProjectName()).get(0);
        // The exhibitor note is opened with an empty Note for that exhibitor, from=true and the
        // exhibitor's title.
        Intent i = new Intent(app, NoteView.class).putExtra("type", "exhibitor").putExtra("note", new Note(exhibitor, ""))
                .putExtra("from", true).putExtra("title", exhibitor.getTitle());
        ((EditText) show(i, NoteView.class).findViewById(R.id.editable_text_field)).setText("Demo booked");

        FavoriteNotesListView notes = myNotes();
        // The event row is found by the shipped title of event 111.
        View eventRow = row(notes, "Early detection with imaging");
        assertEquals("Ask about the cohort", ((TextView) eventRow.findViewById(R.id.note_cell_text)).getText().toString());
        eventRow.performClick();
        Intent opened = shadowOf(notes).getNextStartedActivity();
        assertEquals(AbstractSlideView.class.getName(), opened.getComponent().getClassName());
        // Opening the row starts the event's slide view with the same event id that the note was
        // written for.
        assertEquals(111, ((PdfObject) opened.getSerializableExtra("pdf")).getId());

        row(notes, exhibitor.getTitle()).performClick();
        opened = shadowOf(notes).getNextStartedActivity();
        assertEquals(ExhibitorSlideView.class.getName(), opened.getComponent().getClassName());
        assertEquals(exhibitor.getId(), ((ExhibitorObject) opened.getSerializableExtra("eo")).getId());

        // the event's editor opens with the kept text
        assertEquals("Ask about the cohort", ((EditText) eventNote(event).findViewById(R.id.editable_text_field)).getText().toString());
    }

    @Test
    public void theSharedNotesHoldANoteWrittenWhileMyNotesWasOpen() throws Exception {
        // The list is built directly rather than through show, so the controller stays at hand to
        // pause and resume the list around the edit.
        ActivityController<FavoriteNotesListView> notes = Robolectric.buildActivity(FavoriteNotesListView.class, myNotesIntent()).setup();
        // onCreateOptionsMenu is called by hand with a bare MenuBuilder so that the share item
        // exists before its intent is read below.
        notes.get().onCreateOptionsMenu(new MenuBuilder(notes.get()));
        // Pausing before the edit and resuming after it checks that resume picks up a note written
        // on another screen.
        notes.pause();
        ((EditText) eventNote(app.getEventWithId(111)).findViewById(R.id.editable_text_field)).setText("Bring the poster");
        notes.resume();

        // what the share item sends (the model that the share provider hands its intent to)
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("androidx.appcompat.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, notes.get()), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        String text = ((Intent) ReflectionHelpers.callInstanceMethod(model, "getIntent")).getStringExtra(Intent.EXTRA_TEXT);
        // The start-date line shows that the shared text covers all notes, and the next check
        // shows that it includes the note typed while the list was paused.
        assertTrue(text.contains(app.getString(R.string.start) + ": " + app.getSL().getStartDate())); // all my notes
        assertTrue(text.contains("Bring the poster"));
    }

    @Test
    public void anEmptiedNoteDisappearsAndTheGeneralNoteStays() {
        PdfObject event = app.getEventWithId(141);
        NoteView editor = eventNote(event);
        EditText text = editor.findViewById(R.id.editable_text_field);
        text.setText("Registry sizes");
        // Notes compare by their owner, so an empty Note for the same event finds the stored one
        // whatever its text.
        assertTrue(app.getNoteList().contains(new Note(event, "")));
        text.setText("");
        // Clearing the text removes the note from Global's list instead of keeping an empty entry.
        assertFalse(app.getNoteList().contains(new Note(event, "")));

        FavoriteNotesListView notes = myNotes();
        assertEquals(null, row(notes, event.getTitle()));
        // the general note is always listed and opens the editor
        row(notes, app.getString(R.string.note_general)).performClick();
        Intent opened = shadowOf(notes).getNextStartedActivity();
        // The general note is identified by note id "-1".
        assertEquals("-1", ((Note) opened.getSerializableExtra("note")).getNoteId());
        ((EditText) show(opened, NoteView.class).findViewById(R.id.editable_text_field)).setText("Pack the charger");
        // The general note is looked up by its id -1, and its kept text must be the one typed in
        // the editor that was opened from the list.
        assertEquals("Pack the charger", app.getNoteList().get(app.getNoteList().indexOf(new Note("-1", "", ""))).getNoteText());
    }
}
