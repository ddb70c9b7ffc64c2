package com.aldadex.general.authorView;

import android.os.Bundle;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;

/**
 * The persons of the object in the "pdf" extra, in a one-column list: an event's people, or an
 * exhibitor's people (the persons whose company or institution is the exhibitor's title).
 * A tap opens the person page.
 */
public class AuthorMain extends SlidingMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_main);

        Global appState = (Global) getApplicationContext();
        PlistObject object = (PlistObject) getIntent().getExtras().get("pdf");
        ArrayList<NameObject> persons = new ArrayList<NameObject>();
        String title = "";
        if (object instanceof PdfObject) {
            persons = ((PdfObject) object).getNameObjects();
            title = ((PdfObject) object).getTitle();
        } else if (object instanceof ExhibitorObject) {
            title = ((ExhibitorObject) object).getTitle();
            // A lookup loads the name objects when they are not loaded yet.
            appState.getNameObject(-1);
            if (appState.getNameObjectsMap() != null) {
                for (NameObject no : appState.getNameObjectsMap().values()) {
                    if (no.getCompany().equalsIgnoreCase(title) || no.getInstitution().equalsIgnoreCase(title)) {
                        persons.add(no);
                    }
                }
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(getSupportActionBar(), this);
        setActionBarTitle(title);

        StaggeredGridView gridView = (StaggeredGridView) findViewById(R.id.author_main_grid_view);
        gridView.setColumnCountPortrait(1);
        gridView.setColumnCountLandscape(1);
        gridView.setAdapter(new AuthorTableAdapter(this, R.layout.custom_row_view, R.id.title, persons,
                AuthorSort.FIRST, ListType.AUTHORS, null, 1, true));
    }
}
