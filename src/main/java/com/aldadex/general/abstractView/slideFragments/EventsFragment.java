/*
 * Lists the events grouped under one abstract, sorted by time, and handles taps on their rows.
 * onCreateView reads the parent PdfObject and the inner events from the fragment arguments, then
 * sortList sorts them with TimeComparator and binds them to a TableAdapterAuthorInner with two
 * listeners: one opens the tapped event in AbstractSlideView, the other toggles it as a favourite.
 * The public click methods index pdfList by a view tag or id, so its sorted order must match the
 * rows. A star toggle also updates the shared unconference count map and the counter shown beside
 * the star.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.TableView.TableAdapterAuthorInner;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.threads.UploadUnconferenceThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EventsFragment extends Fragment implements Serializable {

    public static final String IN_GENERAL_TAB = "in_general_tab";
    public static final String TAG = "EventsFragment";

    private PdfObject pdf;
    private TableAdapterAuthorInner adapter;
    private RelativeLayout eventsHolder;
    private ListView listView;
    /**
     * Set only when the arguments hold a non-null "inner_events" entry, and sorted in place by
     * sortList.
     */
    private ArrayList<PdfObject> pdfList;
    private Global appState;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        LogHelper.debug(TAG, "EventsFragment - onCreate()");
        View rootView = inflater.inflate(R.layout.slide_abstract_events, container, false);
        View mainHolder = rootView.findViewById(R.id.slide_abstract_events_holder);
        Helper.setBackgroundColorToView(mainHolder);
        this.appState = (Global)getActivity().getApplicationContext();
        Bundle args = getArguments();
        // The parent abstract, whose email address and title emailOnClick uses.
        pdf = (PdfObject)args.get("pdf");
        // sortList needs pdfList, so the arguments must carry a non-null "inner_events" list.
        if (args.containsKey("inner_events")) {
            if (args.get("inner_events") != null)
                pdfList = (ArrayList<PdfObject>)args.get("inner_events");

        }

        appState.loadFavoriteStarsAndDisclosure();


        eventsHolder = (RelativeLayout) rootView.findViewById(R.id.slide_abstract_events_holder);
        listView = (ListView) rootView.findViewById(R.id.slide_abstract_list);
        appState.getSchemeList(appState.getProjectName());

        sortList(listView);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogHelper.debug(getClass().toString(), "onCreateOptionsMenu()");
        menu.clear();
        // Clears the host's items and shows an empty menu for this page.
        inflater.inflate(R.menu.menu_empty, menu);
        ActionBarHelper.setImageFilter(menu, getActivity());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button finishes the whole host activity.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Sorts pdfList in place, then builds a new adapter over that same list and sets it on the
     * listView field.
     */
    protected void sortList(View view) {
        TimeComparator tc = new TimeComparator();
        Collections.sort(pdfList, tc);

        LogHelper.debug(TAG, "Adapter: " + adapter);
        View.OnClickListener myOnClickListenerAbs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "Cell on click");
                // Each row carries its PdfObject under the program_cell_title tag key, so these
                // listeners need no position.
                PdfObject pdf = (PdfObject)v.getTag(R.id.program_cell_title);
                // The event's id is passed to removeUpdatedFromSchedule before its abstract opens.
                appState.removeUpdatedFromSchedule(pdf.getId());
                Intent intent = new Intent(getActivity(), AbstractSlideView.class);
                intent.putExtra("pdf", pdf);
                startActivity(intent);
                // The click is logged after the activity start has been requested.
                appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());
            }
        };

        View.OnClickListener myOnClickListenerFav = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "Cell on click");
                PdfObject pdf = (PdfObject)v.getTag(R.id.program_cell_title);
                appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
                // Redraws the rows so the star reflects the new favourite state.
                adapter.notifyDataSetChanged();
            }
        };

        adapter = new TableAdapterAuthorInner(getActivity(), R.layout.custom_row_view, R.id.title, pdfList, myOnClickListenerFav, myOnClickListenerAbs);
        listView.setAdapter(adapter);
    }

    /**
     * Favourites the event at the index held in the view's plain tag. The R.string.selected tag
     * must hold 0 or 1, since it is cast to Integer and compared below.
     */
    public void favoritesOnClick(View v) {
        appState.checkIfFirstTimeFavourising(getActivity(), appState.getProjectName());
        PdfObject pdf = pdfList.get((Integer)v.getTag());
        appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
        boolean newStar = false;

        Object hasStar = v.getTag(R.string.selected);
        // The star's counter text sits in the same RelativeLayout as the star view.
        RelativeLayout relLay = (RelativeLayout)v.getParent();
        TextView tw = (TextView) relLay.findViewById(R.id.abstract_cell_star_text);

        // Map from event id, as a string, to its star count, kept by appState and changed here in
        // place.
        HashMap<String, Integer> unconferenceMap = appState.getUnconferenceMap(appState.getProjectName());
        int num;


        // 0 means not yet starred. The star turns on, the vote is uploaded and the count rises: 3
        // becomes 4, and an absent id starts at 1.
        if (((Integer)hasStar) == 0) {
            v.setTag(R.string.selected, 1);
            v.setBackgroundDrawable(appState.getStarSelected());
            tw.setTextColor(getResources().getColor(R.color.starCounterSelected));
            newStar = true;
            new UploadUnconferenceThread("" + pdf.getId(), appState, true).uploadUnconference();
            if (unconferenceMap.containsKey("" + pdf.getId())) {
                num = unconferenceMap.get("" + pdf.getId());
                unconferenceMap.put("" + pdf.getId(), num + 1);
            } else {
                unconferenceMap.put("" + pdf.getId(), 1);
            }
        } else {
            // Unstarring sets the tag back to 0 and uploads the removal; the count drops only when
            // the id is already present, so 1 becomes 0.
            v.setTag(R.string.selected, 0);
            v.setBackgroundDrawable(appState.getStar());
            newStar = false;
            tw.setTextColor(getResources().getColor(R.color.starCounterNormal));
            new UploadUnconferenceThread("" + pdf.getId(), appState, false).uploadUnconference();
            if (unconferenceMap.containsKey("" + pdf.getId())) {
                num = unconferenceMap.get("" + pdf.getId());
                unconferenceMap.put("" + pdf.getId(), num - 1);
            }
        }

        // The visible counter changes only for events that use a count.
        if (pdf.getUseCount()) {
            int stats = 0;

            try {

                // The counter is read back from its text: "5" gives 6 after starring; text that
                // does not parse counts as 0.
                stats = Integer.parseInt(tw.getText().toString());

            } catch (Exception e) {
                // unparsable counter text counts as 0
            }

            if (newStar) {
                stats++;
            } else {
                // The shown count never goes below zero, so unstarring at "0" leaves "0".
                if (stats > 0) {

                    stats--;
                }
            }

            tw.setText("" + stats);

            Animation animationLoader = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
            // Resetting and clearing first makes the scale animation replay from the start on
            // repeated taps.
            animationLoader.reset();
            tw.clearAnimation();
            tw.startAnimation(animationLoader);
        }
    }


    public void seeMapOnClick(View v) {
        // The plain tag holds the row's index into pdfList.
        int pos = (Integer)v.getTag();
        PdfObject pdf = pdfList.get(pos);

        Intent intent = new Intent(getActivity(), MapMain.class);
        // The room id leads to a map room object, and that to the MapObject handed to MapMain.
        MapObject mo = appState.getMapObjectFromMapRoomObject(
                appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
        intent.putExtra("map_object", mo);
        intent.putExtra("room", pdf.getRoomId());
        LogHelper.debug(TAG, "seeMapOnClick() - OralMain. MO: " + mo + ", roomId: " + pdf.getRoomId());

        startActivity(intent);
    }

    public void cellOnClick(View v) {
        // Here the view's id, not a tag, is used as the index into pdfList.
        PdfObject pdf = pdfList.get(v.getId());
        appState.removeUpdatedFromSchedule(pdf.getId());
        Intent intent = new Intent(getActivity(), AbstractSlideView.class);
        intent.putExtra("pdf", pdf);
        startActivity(intent);
    }

    public void emailOnClick() {
        // ACTION_SENDTO with a mailto URI offers only apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", pdf.getEmail(), null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, pdf.getTitle());
        // The body is the project's default email text, a blank line, then the sent_through
        // string.
        emailIntent.putExtra(Intent.EXTRA_TEXT, appState.getSL(appState.getProjectName()).getDefaultEmailText() + "\n\n" + getString(R.string.sent_through));
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // Shown when no activity can take the chooser intent.
            Toast.makeText(getActivity(), getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        // adapter is null until sortList has run in onCreateView.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.onResume();
    }
}
