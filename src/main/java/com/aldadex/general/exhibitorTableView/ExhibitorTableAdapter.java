package com.aldadex.general.exhibitorTableView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.NameObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Cells of the exhibitor list (exhibitor_cell). The cell's onClick handlers live in the activity
 * (ExhibitorListView): the cell's id is its position, the star's tag is the ExhibitorObject, and
 * the map, quiz and author buttons are tagged with the Integer position.
 */
public class ExhibitorTableAdapter extends BaseAdapter {
    public static final String TAG = "ExhibitorTableAdapter";

    private Activity activity;
    private Global appState;
    private ArrayList<ExhibitorObject> pdfList;
    private int mColumns;
    // Logos are decoded once per exhibitor id
    private HashMap<String, Bitmap> logos = new HashMap<String, Bitmap>();
    // Companies and institutions of the people (lower case), built on first use
    private HashSet<String> peopleCompanies;

    public ExhibitorTableAdapter(Activity activity, ArrayList<ExhibitorObject> pdfList, int columns) {
        this.activity = activity;
        this.appState = (Global) activity.getApplicationContext();
        this.pdfList = pdfList;
        this.mColumns = columns;
    }

    public void setData(ArrayList<ExhibitorObject> pdfList) {
        this.pdfList = pdfList;
    }

    public void setColumnCount(int columns) {
        this.mColumns = columns;
    }

    @Override
    public int getCount() {
        return pdfList.size();
    }

    @Override
    public Object getItem(int position) {
        return pdfList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the activity, so the layout's onClick handlers reach it
            convertView = LayoutInflater.from(activity).inflate(R.layout.exhibitor_cell, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.exhibitor_cell_logo);
            holder.title = (TextView) convertView.findViewById(R.id.exhibitor_cell_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.exhibitor_cell_sub_title);
            holder.updated = (TextView) convertView.findViewById(R.id.exhibitor_cell_updated);
            holder.star = (ImageView) convertView.findViewById(R.id.exhibitor_cell_star);
            holder.mapButton = (Button) convertView.findViewById(R.id.exhibitor_cell_map_button);
            holder.quizButton = (Button) convertView.findViewById(R.id.exhibitor_cell_quiz_button);
            holder.authorButton = (Button) convertView.findViewById(R.id.exhibitor_cell_author_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExhibitorObject eo = pdfList.get(position);
        SettingsList sl = appState.getSL();
        String project = appState.getProjectName();

        convertView.setId(position);

        Bitmap logo = logos.get(eo.getId());
        if (logo == null) {
            logo = appState.getExhibitorOuterBitmapFromExhibitor(eo, false, project);
            logos.put(eo.getId(), logo);
        }
        holder.logo.setImageBitmap(logo);

        holder.title.setText(eo.getTitle());
        // The grid's narrow cells keep the title to three lines
        holder.title.setMaxLines(mColumns > 1 ? 3 : Integer.MAX_VALUE);

        // Booth and categories, e.g. "Booth: A12 · Devices"
        StringBuilder sub = new StringBuilder();
        if (eo.getRoom().length() > 0) {
            sub.append(activity.getString(R.string.exhibitor_booth, eo.getRoom()));
        }
        for (Category c : eo.getCategories()) {
            sub.append(sub.length() > 0 ? " · " : "").append(c.getName());
        }
        holder.subTitle.setText(sub.toString());
        holder.subTitle.setVisibility(sub.length() > 0 ? View.VISIBLE : View.GONE);

        holder.updated.setVisibility(appState.getUpdatedExhibitorIDs().contains(eo.getId()) ? View.VISIBLE : View.GONE);

        holder.star.setTag(eo);
        holder.star.setImageDrawable(appState.exhibitorIsInFavorites(eo) ? appState.getStarSelected() : appState.getStar());

        holder.mapButton.setTag(position);
        holder.mapButton.setVisibility(appState.getMapRoomIds().contains(eo.getRoomId()) ? View.VISIBLE : View.GONE);

        // The quiz walk is asked at every exhibitor, or only at the quiz companies when those are set
        HashSet<String> quizIds = appState.getExhibitorQuizCompanyIds();
        holder.quizButton.setTag(position);
        holder.quizButton.setVisibility(sl.isUseExhibitorQuiz() && (quizIds == null || quizIds.contains(eo.getId())) ? View.VISIBLE : View.GONE);

        // The exhibitor's people are those whose company or institution is its title (AuthorMain)
        holder.authorButton.setTag(position);
        holder.authorButton.setVisibility(eo.getTitle().length() > 0 && getPeopleCompanies().contains(eo.getTitle().toLowerCase()) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    private HashSet<String> getPeopleCompanies() {
        if (peopleCompanies == null) {
            peopleCompanies = new HashSet<String>();
            // A lookup loads the name objects when they are not loaded yet
            appState.getNameObject(-1);
            if (appState.getNameObjectsMap() != null) {
                for (NameObject no : appState.getNameObjectsMap().values()) {
                    peopleCompanies.add(no.getCompany().toLowerCase());
                    peopleCompanies.add(no.getInstitution().toLowerCase());
                }
            }
        }
        return peopleCompanies;
    }

    static class ViewHolder {
        ImageView logo;
        TextView title;
        TextView subTitle;
        TextView updated;
        ImageView star;
        Button mapButton;
        Button quizButton;
        Button authorButton;
    }
}
