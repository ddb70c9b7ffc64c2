package com.aldadex.general.authorView.slide;

import android.os.Bundle;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slideFragments.AuthorGeneralFragment;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

/**
 * The person page: hosts AuthorGeneralFragment, which reads the person from the "no" extra.
 */
public class AuthorSlideView extends SlidingMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.author_slide_view);

        NameObject no = (NameObject) getIntent().getExtras().get("no");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBarHelper.setup(getSupportActionBar(), this);
        setActionBarTitle(no.getFirstLastName());

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.author_slide_view_container, new AuthorGeneralFragment()).commit();
        }
    }
}
