/*
 * Checks the exhibitor screens and the quiz walk under Robolectric using the app's shipped data.
 * Each screen is opened by clicking a home button built on the spot, and the activity is then
 * built from the intent that click started. The tests cover the category filter and search on the
 * exhibitor grid, favourites shown first, quiz answers kept per exhibitor and listed in the quiz
 * walk, and the exhibitor page with its contacts, map place and about-page variants. Filter
 * choices, favourites and quiz answers persist in app state between screen openings, which several
 * tests check by opening the list again.
 */
package com.aldadex.general.exhibitorView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.quizwalk.QuizListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.dd.plist.NSDictionary;
import com.etsy.android.grid.StaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

// J11 exhibitors (list, filter, search, favourites, page, map place) and J19 quiz walk (shipped res/raw data).
@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {
    private Global app;
    private SlidingMenuActivity sma;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        sma = Robolectric.buildActivity(SlidingMenuActivity.class).setup().get();
    }

    /**
     * Runs pending main-looper work first, so starts posted to the looper are in the queue. It
     * then drains the queue for the first intent of the wanted class, skipping others. It returns
     * null if there is none, and show() turns that into a failure.
     */
    private static Intent next(Activity from, Class<?> c) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    /**
     * Builds and sets up the activity, then idles so work posted during setup runs before any view
     * is read.
     */
    private static <T extends Activity> T show(Intent intent, Class<T> c) {
        assertNotNull(intent);
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Builds a home-button dictionary in place: the method goes in objectType, and the two
     * arguments go in object and secondaryObject. The button is clicked with no click name, and
     * the screen it starts is returned.
     */
    private <T extends Activity> T dispatch(String method, String object, String secondary, Class<T> c) {
        NSDictionary button = new NSDictionary();
        button.put("objectType", method);
        button.put("object", object);
        button.put("secondaryObject", secondary);
        button.put("title", method);
        app.homeButtonOnClick(new Pushable(new HomeButton(button)), sma, null);
        return show(next(sma, c), c);
    }

    /**
     * The adapter items of this grid are exhibitor objects, as titles() relies on.
     */
    private static StaggeredGridView grid(ExhibitorListView list) {
        return (StaggeredGridView) list.findViewById(R.id.author_list_grid_view);
    }

    private static List<String> titles(ExhibitorListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = grid(list).getAdapter();
        for (int i = 0; i < a.getCount(); i++) out.add(((ExhibitorObject) a.getItem(i)).getTitle());
        return out;
    }

    /**
     * Finds a cell by rendering each position into a fresh view and matching its title text. The
     * view is not attached to the grid, but clicks on it still change the app state.
     */
    private static View cell(ExhibitorListView list, String title) {
        ListAdapter a = grid(list).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, grid(list));
            if (((TextView) v.findViewById(R.id.exhibitor_cell_title)).getText().toString().equals(title)) return v;
        }
        throw new AssertionError("no cell " + title);
    }

    @Test
    public void categoryFilterKeepsExhibitorsWithAnySelectedCategoryAndSearchMatches() {
        ExhibitorListView list = dispatch("EXHIBITORS", "", "", ExhibitorListView.class);
        assertEquals(Arrays.asList("CarePharma", "Health Data Systems", "MedTech Nordic", "Patient Association",
                "Scandinavian Journal of Care"), titles(list));

        list.showFilterDialog();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's show listener wires "mark all/none"
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // all were selected: none now
        ListView choices = dialog.getListView();
        int pharma = -1;
        ArrayList<Category> categories = app.getSL().getExhibitorCategories(); // from the shipped settings
        // The dialog rows follow the order of the categories in the settings, so Pharma's index in
        // that list is the row to tap.
        for (int i = 0; i < categories.size(); i++) if (categories.get(i).getName().equals("Pharma")) pharma = i;
        choices.performItemClick(null, pharma, pharma);
        // With only Pharma checked, applying keeps the exhibitors that have Pharma among their
        // categories.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Patient Association has Organisations and Pharma
        assertEquals(Arrays.asList("CarePharma", "Patient Association"), titles(list));
        // The selection is kept for the next visit
        assertEquals(Arrays.asList("CarePharma", "Patient Association"),
                titles(dispatch("EXHIBITORS", "", "", ExhibitorListView.class)));

        // A search (the SearchView's intent) matches title, keywords and booth, within the filter
        for (String[] q : new String[][] {{"b07", "Patient Association"}, {"b05", null}}) {
            // The search is sent as an ACTION_SEARCH intent to the list class itself, and the
            // results are read from the screen that starts. Here b07 finds one exhibitor and b05
            // finds none that pass the filter.
            list.startActivity(new Intent(Intent.ACTION_SEARCH).setClass(list, ExhibitorListView.class)
                    .putExtra(SearchManager.QUERY, q[0]));
            List<String> found = titles(show(next(list, ExhibitorListView.class), ExhibitorListView.class));
            assertEquals(q[1] == null ? Arrays.asList() : Arrays.asList(q[1]), found);
        }
    }

    @Test
    public void favouriteIsMarkedAndListedFirstUntilRemoved() {
        ExhibitorListView list = dispatch("EXHIBITORS", "", "", ExhibitorListView.class);
        // An unstarred cell shows the app's shared star drawable, compared by identity. A click
        // swaps in the selected drawable and puts that exhibitor first in the favourites.
        ImageView star = (ImageView) cell(list, "Health Data Systems").findViewById(R.id.exhibitor_cell_star);
        assertSame(app.getStar(), star.getDrawable());
        star.performClick();
        assertSame(app.getStarSelected(), star.getDrawable());
        assertEquals("Health Data Systems", app.getExhibitorFavoritesList().get(0).getTitle());

        // On reopening, the favourite comes before the title that is otherwise first in
        // alphabetical order. Clearing its star empties the favourites and restores the
        // alphabetical first.
        list = dispatch("EXHIBITORS", "", "", ExhibitorListView.class);
        assertEquals("Health Data Systems", titles(list).get(0));
        star = (ImageView) cell(list, "Health Data Systems").findViewById(R.id.exhibitor_cell_star);
        assertSame(app.getStarSelected(), star.getDrawable());
        star.performClick();
        assertTrue(app.getExhibitorFavoritesList().isEmpty());
        assertEquals("CarePharma", titles(dispatch("EXHIBITORS", "", "", ExhibitorListView.class)).get(0));
    }

    @Test
    public void quizAnswerIsSavedShownOnReopenAndListedInTheQuizWalk() {
        ExhibitorListView list = dispatch("EXHIBITORS", "", "", ExhibitorListView.class);
        // The quiz button is hidden while the setting is off. Turning the setting on affects only
        // cell views built afterwards, so the cell is fetched again.
        assertEquals(View.GONE, cell(list, "CarePharma").findViewById(R.id.exhibitor_cell_quiz_button).getVisibility());
        app.getSL().setUseExhibitorQuiz(true);

        View quiz = cell(list, "CarePharma").findViewById(R.id.exhibitor_cell_quiz_button);
        assertEquals(View.VISIBLE, quiz.getVisibility());
        quiz.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_quiz_edit_text)).setText("Blue");
        // Saving closes the dialog and stores the answer for this exhibitor, and reopening the
        // dialog shows it in the field.
        dialog.findViewById(R.id.dialog_quiz_save).performClick();
        assertFalse(dialog.isShowing());

        cell(list, "CarePharma").findViewById(R.id.exhibitor_cell_quiz_button).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Blue", ((EditText) dialog.findViewById(R.id.dialog_quiz_edit_text)).getText().toString());
        dialog.findViewById(R.id.dialog_quiz_cancel).performClick();

        // The quiz walk: the required name and e-mail rows first, then the exhibitor's answer
        QuizListView walk = dispatch("useExhibitorQuiz", "", "", QuizListView.class);
        // 4 rows are 3 required rows plus the single exhibitor answer, so that answer is at index
        // 3.
        ListView rows = (ListView) walk.findViewById(R.id.quiz_list_view);
        assertEquals(4, rows.getAdapter().getCount());
        View answer = rows.getAdapter().getView(3, null, rows);
        assertEquals("CarePharma", ((TextView) answer.findViewById(R.id.quiz_answer_cell_title)).getText().toString());
        assertEquals("Blue", ((TextView) answer.findViewById(R.id.quiz_answer_cell_answer)).getText().toString());

        // A tap edits a required row
        assertEquals(QuizAnswer.FIRST_NAME_ID, ((QuizAnswer) rows.getAdapter().getItem(0)).getId());
        // Tapping the first-name row opens the same edit dialog. Saving stores the answer in the
        // app, and a freshly built row view shows it.
        rows.performItemClick(null, 0, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_quiz_edit_text)).setText("Karin");
        dialog.findViewById(R.id.dialog_quiz_save).performClick();
        assertEquals("Karin", app.getQuizWalkAnswer(QuizAnswer.FIRST_NAME_ID).getAnswer());
        assertEquals("Karin", ((TextView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.quiz_answer_cell_answer)).getText().toString());
    }

    @Test
    public void exhibitorPageShowsContactsAndOpensItsMapPlace() {
        ExhibitorListView list = dispatch("EXHIBITORS", "", "", ExhibitorListView.class);
        // Exhibitor id 1 is the one behind the cell tapped next, as the map intent's exhibitor
        // extra confirms below.
        ExhibitorObject eo = app.getExhibitorWithId("1");
        cell(list, "MedTech Nordic").performClick();
        ExhibitorSlideView page = show(next(list, ExhibitorSlideView.class), ExhibitorSlideView.class);

        LinearLayout contacts = (LinearLayout) page.findViewById(R.id.exhibitor_inner_contacts);
        // There is one row per contact, in the same order. Only tel: rows are tapped, and each
        // must start an activity whose data is that URI.
        assertEquals(eo.getContactArray().size(), contacts.getChildCount());
        for (int i = 0; i < contacts.getChildCount(); i++) {
            LongShortCombo c = eo.getContactArray().get(i);
            assertEquals(c.getShortStr(), ((TextView) contacts.getChildAt(i).findViewById(R.id.slide_option_cell_title)).getText().toString());
            if (c.getLongStr().startsWith("tel:")) {
                contacts.getChildAt(i).performClick();
                assertEquals(c.getLongStr(), shadowOf(page).getNextStartedActivity().getData().toString());
            }
        }

        // The map button starts MapMain with the map_upper map object and this exhibitor as
        // extras.
        page.findViewById(R.id.exhibitor_inner_map).performClick();
        Intent map = next(page, MapMain.class);
        assertNotNull(map);
        assertEquals("map_upper", ((MapObject) map.getSerializableExtra("map_object")).getId());
        assertEquals(eo, map.getSerializableExtra("exhibitor"));

        // The about codes: E shows logo, slogan and contacts; A hides logo and slogan; neither has a map place
        ExhibitorInner organiser = dispatch("INFO_INNER", "about.plist", "about_2", ExhibitorInner.class);
        assertEquals(View.VISIBLE, organiser.findViewById(R.id.exhibitor_inner_logo).getVisibility());
        assertEquals("Organiser", ((TextView) organiser.findViewById(R.id.exhibitor_inner_slogan)).getText().toString());
        assertEquals(2, ((LinearLayout) organiser.findViewById(R.id.exhibitor_inner_contacts)).getChildCount());
        assertNull(organiser.findViewById(R.id.exhibitor_inner_map));
        ExhibitorInner about = dispatch("INFO_INNER", "about.plist", "about_1", ExhibitorInner.class);
        assertEquals(View.GONE, about.findViewById(R.id.exhibitor_inner_logo).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.exhibitor_inner_slogan).getVisibility());
        // This entry hides the logo and slogan but still fills the info text.
        assertTrue(((TextView) about.findViewById(R.id.exhibitor_inner_info)).getText().toString().startsWith("Demo Conference 2026"));
    }
}
