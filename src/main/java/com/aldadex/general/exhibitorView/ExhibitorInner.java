/*
 * Shows one exhibitor or about entry as its own screen. onCreate reads the extras and titles the
 * action bar, then hands main_background to the static fillPage. ExhibitorSlideView's page
 * fragment also calls fillPage, on a root it inflated itself. fillPage fills the logo, slogan,
 * booth, categories and HTML description, then appends map and note rows and one view per contact.
 * onPause stores the time in Global, and onResume weighs the time away against the splash time.
 */
package com.aldadex.general.exhibitorView;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slideFragments.GeneralFragment;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.Note;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

/**
 * One exhibitor or "about" page (extras exh, fromAbout, fromAboutHideImageAndSlogan): logo,
 * slogan (the title), the description and the contacts. ExhibitorSlideView shows the same page
 * through fillPage, with the exhibitor's booth, map place and note.
 */
public class ExhibitorInner extends SlidingMenuActivity {
    public static final String TAG = "ExhibitorInner";

    /**
     * Cleared before the page leaves the app on purpose (browser), so the next resume skips the
     * splash or refresh once.
     */
    public boolean shouldShowSplash = true;

    private Global appState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = (Global) getApplicationContext();
        Bundle extras = getIntent().getExtras();
        // The extras must exist and "exh" must hold an ExhibitorObject, since exh is used below
        // without a null check.
        ExhibitorObject exh = (ExhibitorObject) extras.get("exh");
        boolean fromAbout = extras.getBoolean("fromAbout", false);
        boolean hideImageAndSlogan = extras.getBoolean("fromAboutHideImageAndSlogan", false);
        LogHelper.debug(TAG, "onCreate(), exh: " + exh + ", fromAbout: " + fromAbout);

        setContentView(R.layout.exhibitor_inner);
        Helper.setBackgroundColorToView(findViewById(R.id.main_background));

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(ab, this);
        setActionBarTitle(exh.getTitle());

        // Passes main_background as the root; the fragment passes its own inflated
        // exhibitor_inner, so the same ids resolve in both.
        fillPage(this, findViewById(R.id.main_background), exh, fromAbout, hideImageAndSlogan);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause time lives in Global, which ExhibitorSlideView also writes, so onResume
        // compares against the latest pause recorded there.
        appState.setLatestPause(System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Times are in milliseconds: paused at 10000 and resumed at 100000 with a splash time of
        // 60000 gives 90000 > 60000, so the splash or refresh runs unless shouldShowSplash was
        // cleared.
        if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
            if (appState.getSL(appState.getProjectName()).isUseSplash()) {
                Intent intent = new Intent(this, SplashScreen.class);
                intent.putExtra("", "");
                startActivity(intent);
            } else {
                new BackgroundThread(getBaseContext(), appState).start();
            }
        }
        // Reset on every resume, so a cleared flag suppresses the check for this one resume only.
        shouldShowSplash = true;
    }

    /**
     * Fills an inflated exhibitor_inner with the exhibitor. An about page (fromAbout) has no
     * booth, map or note rows; hideImageAndSlogan also hides the logo and the slogan.
     */
    public static void fillPage(final SlidingMenuActivity act, View root, final ExhibitorObject eo,
                                boolean fromAbout, boolean hideImageAndSlogan) {
        // Reads the app state through act, so the method also works from ExhibitorSlideView's
        // fragment; project selects the logo bitmap and the map rooms.
        final Global appState = (Global) act.getApplicationContext();
        final String project = appState.getProjectName();

        ImageView logo = (ImageView) root.findViewById(R.id.exhibitor_inner_logo);
        TextView slogan = (TextView) root.findViewById(R.id.exhibitor_inner_slogan);
        // An about page may hide both the logo and the slogan; otherwise the slogan shows the
        // title.
        if (hideImageAndSlogan) {
            logo.setVisibility(View.GONE);
            slogan.setVisibility(View.GONE);
        } else {
            logo.setImageBitmap(appState.getExhibitorInnerBitmapFromExhibitor(eo, project));
            slogan.setText(eo.getTitle());
        }

        TextView room = (TextView) root.findViewById(R.id.exhibitor_inner_room);
        // The booth row shows only for an exhibitor with a non-empty room, formatted with the
        // exhibitor_booth string.
        if (!fromAbout && eo.getRoom().length() > 0) {
            room.setText(act.getString(R.string.exhibitor_booth, eo.getRoom()));
        } else {
            room.setVisibility(View.GONE);
        }

        StringBuilder categories = new StringBuilder();
        for (Category c : eo.getCategories()) {
            // The separator goes in only once the builder has text: categories Food and Wine give
            // "Food, Wine".
            categories.append(categories.length() > 0 ? ", " : "").append(c.getName());
        }
        TextView categoriesText = (TextView) root.findViewById(R.id.exhibitor_inner_categories);
        categoriesText.setText(categories.toString());
        categoriesText.setVisibility(categories.length() > 0 ? View.VISIBLE : View.GONE);

        TextView info = (TextView) root.findViewById(R.id.exhibitor_inner_info);
        info.setText(Helper.convertToHtml(eo.getExtraInfo()));
        // LinkMovementMethod makes links in the converted HTML clickable; the view is hidden when
        // the raw description is empty.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        info.setVisibility(eo.getExtraInfo().length() > 0 ? View.VISIBLE : View.GONE);

        // Map place and note, for exhibitors only
        LinearLayout options = (LinearLayout) root.findViewById(R.id.exhibitor_inner_options);
        LayoutInflater inflater = LayoutInflater.from(act);
        // The map row appears only when the exhibitor's roomId is among Global's map room ids.
        if (!fromAbout && appState.getMapRoomIds().contains(eo.getRoomId())) {
            View row = optionRow(inflater, options, R.drawable.icon_map, act.getString(R.string.cell_button_see_map));
            row.setId(R.id.exhibitor_inner_map);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(act, MapMain.class);
                    // Resolves roomId to its map room and then to the map object at click time,
                    // and sends the exhibitor along too.
                    intent.putExtra("map_object", appState.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(eo.getRoomId(), project), project));
                    intent.putExtra("exhibitor", eo);
                    act.startActivity(intent);
                }
            });
        }
        if (!fromAbout) {
            View row = optionRow(inflater, options, R.drawable.icon_note, act.getString(R.string.note_edit));
            row.setId(R.id.exhibitor_inner_note);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the stored note for this exhibitor, or a new empty one when the note
                    // list has none.
                    Note note = appState.getNoteFromNoteListWithExhibitor(eo);
                    Intent intent = new Intent(act, NoteView.class);
                    intent.putExtra("type", "exhibitor");
                    intent.putExtra("note", note != null ? note : new Note(eo, ""));
                    intent.putExtra("from", true);
                    intent.putExtra("title", eo.getTitle());
                    act.startActivity(intent);
                }
            });
        }

        // Contacts: one row per link (web, "tel:" or mail), as the event page's rows
        LinearLayout contacts = (LinearLayout) root.findViewById(R.id.exhibitor_inner_contacts);
        // Clicks on contact rows read the LongShortCombo stored on the view under
        // R.string.my_event; its long string is the link, and its short string goes to openBrowser
        // with it.
        GeneralFragment.ChoiceListAdapter contactAdapter = new GeneralFragment.ChoiceListAdapter(act,
                R.layout.slide_option_cell, null, eo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LongShortCombo longShort = (LongShortCombo) v.getTag(R.string.my_event);
                String url = longShort.getLongStr();
                LogHelper.debug(TAG, "contact onClick: " + url);
                // Order matters: any link containing @ is treated as mail, with a mailto: prefix
                // removed, before the tel: and browser cases are tried.
                if (url.contains("@")) {
                    appState.sendMail(url.replace("mailto:", ""), act);
                } else if (url.startsWith("tel:")) {
                    // makeCall adds the "tel:" itself
                    appState.makeCall(url.substring(4), act);
                } else {
                    // Clearing the host's flag before leaving for the browser stops the return
                    // from triggering the splash or refresh; act may be either activity, depending
                    // on who called fillPage.
                    if (act instanceof ExhibitorSlideView) {
                        ((ExhibitorSlideView) act).shouldShowSplash = false;
                    } else if (act instanceof ExhibitorInner) {
                        ((ExhibitorInner) act).shouldShowSplash = false;
                    }
                    appState.openBrowser(url, longShort.getShortStr(), act);
                }
            }
        });
        // Rows are built with getView and a null convertView and added straight to a LinearLayout,
        // so all contacts are laid out at once, without recycling.
        for (int i = 0; i < contactAdapter.getCount(); i++) {
            contacts.addView(contactAdapter.getView(i, null, contacts));
        }
        if (contactAdapter.getCount() == 0) {
            root.findViewById(R.id.exhibitor_inner_contacts_header).setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a slide_option_cell with an icon and title and hides its subtitle, progress bar and
     * divider. It then appends the row to parent and returns it, so the caller can set its id and
     * click listener.
     */
    private static View optionRow(LayoutInflater inflater, LinearLayout parent, int icon, String title) {
        View row = inflater.inflate(R.layout.slide_option_cell, parent, false);
        ((ImageView) row.findViewById(R.id.slide_option_cell_image)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.slide_option_cell_title)).setText(title);
        row.findViewById(R.id.slide_option_cell_sub_title).setVisibility(View.GONE);
        row.findViewById(R.id.progressBar).setVisibility(View.GONE);
        row.findViewById(R.id.slide_option_cell_divider).setVisibility(View.GONE);
        parent.addView(row);
        return row;
    }
}
