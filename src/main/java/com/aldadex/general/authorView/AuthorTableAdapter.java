/*
 * Binds one NameObject per position of a list it holds by reference, and reuses recycled cells.
 * getView takes one of two paths, fixed for the adapter's life by listType. Exhibitor scans fill
 * three text fields and return early. Every other type fills the name, aligns it, and wires a star
 * and a tap. After a toggle the star always reads its state back from Global, so Global's
 * favourites stay the one record the star shows.
 */
package com.aldadex.general.authorView;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.enums.AuthorSort;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.NameObject;

import java.util.ArrayList;

/**
 * The cells of the people lists (a ListAdapter for StaggeredGridView).
 * Authors, favourites, attenders and QR scans: the name (last name first when sorted by last name)
 * in tvId and a star that toggles the author favourite (author lists) or the attender favourite under
 * filename (other lists); a tap opens AuthorSlideView {no}.
 * Exhibitor scans (attender_cell): name, company or institution in tvId and the scan time; the cell's
 * id is its position and the layout sends the click to the activity's cellOnClick(View).
 */
public class AuthorTableAdapter extends BaseAdapter {
    /**
     * Tags the debug line written on each cell tap.
     */
    private static final String TAG = "AuthorTableAdapter";

    private final Activity activity;
    private final LayoutInflater inflater;
    private final Global appState;
    /**
     * Inflated for each new cell. Every view id looked up in getView must exist in it.
     */
    private final int rowLayout;
    /**
     * The main text view. It shows the name, or the company or institution in scan cells.
     */
    private final int textViewId;
    /**
     * The caller's list itself, not a copy. It must not be null, because getCount reads its size.
     */
    private ArrayList<NameObject> list;
    private AuthorSort sort;
    private final ListType listType;
    /**
     * Key of the attender favourites. Author lists ignore it, so null is passed for them, as
     * AuthorMain does.
     */
    private final String filename;
    /**
     * Only affects text alignment; the grid view sets the real column count.
     */
    private int columns;
    /**
     * When true, names stay start-aligned even if columns is above 1.
     */
    private final boolean useOnlyList;

    public AuthorTableAdapter(Activity activity, int rowLayout, int textViewId, ArrayList<NameObject> list,
                              AuthorSort sort, ListType listType, String filename, int columns, boolean useOnlyList) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.appState = (Global) activity.getApplicationContext();
        this.rowLayout = rowLayout;
        this.textViewId = textViewId;
        this.list = list;
        this.sort = sort;
        this.listType = listType;
        this.filename = filename;
        this.columns = columns;
        this.useOnlyList = useOnlyList;
    }

    /**
     * Takes effect only on cells bound later, so callers follow it with notifyDataSetChanged, as
     * AuthorListView does.
     */
    public void setColumnCount(int columns) {
        this.columns = columns;
    }

    /**
     * Does not notify the view; the caller must call notifyDataSetChanged.
     */
    public void setData(ArrayList<NameObject> list) {
        this.list = list;
    }

    /**
     * The sort decides the name order shown in the cells, e.g. "Berg Johan" when sorted by last name.
     */
    public void updateSectionList(AuthorSort sort) {
        // Nothing is redrawn here; the new order shows when cells are rebound.
        this.sort = sort;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position, not the person's id, so ids change when the list is re-sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old texts, star and listeners, so each branch below resets
        // everything it shows.
        if (convertView == null) {
            convertView = inflater.inflate(rowLayout, parent, false);
        }
        final NameObject no = list.get(position);
        TextView text = (TextView) convertView.findViewById(textViewId);

        if (listType == ListType.EXHIBITOR_SCANS) {
            ((TextView) convertView.findViewById(R.id.attender_cell_name)).setText(no.getFirstLastName());
            // Falls back to the institution only when the company is empty. For example, company
            // "" and institution "Uni" shows "Uni".
            text.setText(no.getCompany().length() > 0 ? no.getCompany() : no.getInstitution());
            ((TextView) convertView.findViewById(R.id.attender_cell_date)).setText(
                    no.getScanDate() != null ? no.getScanDate().toString("yyyy-MM-dd HH:mm") : "");
            // Set on every bind, because a recycled view still carries the id of its previous
            // position.
            convertView.setId(position);
            // Scan cells get no star and no click listener from this adapter.
            return convertView;
        }

        text.setText(sort == AuthorSort.LAST ? no.getLastFirstName() : no.getFirstLastName());
        // For example, 2 columns with useOnlyList false centres the name; AuthorMain passes 1
        // column and true, which gives start alignment.
        text.setGravity(columns > 1 && !useOnlyList ? Gravity.CENTER_HORIZONTAL : Gravity.START);

        // Chooses the store: author favourites by person id, or attender favourites keyed by
        // person and filename.
        final boolean isAuthor = (listType == ListType.AUTHORS || listType == ListType.AUTHORS_FAVORITES);
        final ImageView star = (ImageView) convertView.findViewById(R.id.custom_row_star);
        star.setVisibility(View.VISIBLE);
        setStar(star, isAuthor ? appState.authorIsInAuthorList(no.getId()) : appState.attenderIsInAttenderList(no, filename));
        star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAuthor) {
                    appState.addOrDeleteNameObjectToAuthorFavorites(no.getId());
                    // Reads the stored state back instead of flipping the icon, so the star shows
                    // what the toggle actually saved.
                    setStar(star, appState.authorIsInAuthorList(no.getId()));
                } else {
                    // The same person can be a favourite under one filename and not under another.
                    appState.addOrDeleteNameObjectToAttenderFavorites(no, filename);
                    setStar(star, appState.attenderIsInAttenderList(no, filename));
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.debug(TAG, "cell: " + no.getFirstLastName());
                Intent intent = new Intent(activity, AuthorSlideView.class);
                intent.putExtra("no", no);
                activity.startActivity(intent);
                // Logged after the page is started, under the speaker or attenders click name that
                // matches the star's store.
                appState.addEvent(isAuthor ? Global.GAClickName.SPEAKER : Global.GAClickName.ATTENDERS, "cellOnClick", no.getFirstLastName());
            }
        });
        return convertView;
    }

    private void setStar(ImageView star, boolean selected) {
        // newDrawable gives each star its own Drawable instead of sharing the one held by appState
        // among many views.
        star.setImageDrawable((selected ? appState.getStarSelected() : appState.getStar()).getConstantState().newDrawable());
    }
}
