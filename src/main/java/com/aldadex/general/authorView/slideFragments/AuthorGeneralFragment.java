/*
 * Shows the general tab of an author detail screen: name, a city and institution line, a photo,
 * HTML info in a WebView, and a toggle that adds the author to or removes them from the favorites
 * held by the Global application object. The author comes from the hosting activity's intent
 * extras, and Global's current project name selects the scheme, day labels, category filters and
 * settings used here. When the project settings allow it, fillEvents lists each scheme event this
 * author appears in as a program cell that opens the event or toggles its favorite star, and
 * onResume rebuilds that list. ChoiceListAdapter is a separate adapter that turns a list of action
 * ids into option rows and passes their clicks to a listener supplied by the caller.
 */
package com.aldadex.general.authorView.slideFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.HashSet;

public class AuthorGeneralFragment extends Fragment {
    private static final String TAG = "AuthorGeneralFragment";
    /**
     * The author shown by this tab, read from the activity intent in onCreateView and used by
     * every later step, including the click listeners.
     */
    private NameObject no;
    private ImageView starButton;
    private TextView starText;
    private Global appState;
    private RelativeLayout starLayout;
    /**
     * Category ids currently selected as filters for the project, read once in onCreateView and
     * used in fillEvents to pick each event's highlight color.
     */
    private HashSet<Integer> mFiltersSelected;
    private LinearLayout mEventsLayout;
    /**
     * Events in the scheme that list this author, rebuilt from scratch on every fillEvents call.
     */
    private ArrayList<PdfObject> mEventsList;
    private ChoiceListAdapter adapter;
    private ScrollView scrollview;
    private ImageView toggleArrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.slide_author_general, container, false);

        Helper.setBackgroundColorToView(view.findViewById(R.id.main_background));

        // The hosting activity must carry the author under the extra key "no"; everything below
        // dereferences this object.
        no = (NameObject) this.getActivity().getIntent().getExtras().get("no");

        appState = ((Global) this.getActivity().getApplicationContext());
        mFiltersSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());

        setHasOptionsMenu(true);
        ((TextView) view.findViewById(R.id.slide_author_general_author_text)).setText(no.getFirstLastName());

        final TextView extra = ((TextView) view.findViewById(R.id.slide_author_general_author_extra));
        // Builds the subtitle from whichever parts are non-empty: city "Bergen" with institution
        // "UiB" gives "Bergen, UiB", city alone gives "Bergen", and with both empty the view is
        // hidden instead of showing a blank line.
        if ((no.getCity().length() > 0) && (no.getInstitution().length() > 0)) {
            extra.setText(no.getCity() + ", " + no.getInstitution());
        } else if (no.getCity().length() > 0) {
            extra.setText(no.getCity());
        } else if (no.getInstitution().length() > 0) {
            extra.setText(no.getInstitution());
        } else {
            extra.setVisibility(View.GONE);
        }

        final ImageView img = ((ImageView) view.findViewById(R.id.slide_author_general_author_image));
        // An empty photo string hides the image view; otherwise the helper loads it at 150 dip
        // square and hides the view if the image can't be found.
        if (no.getPhoto().length() == 0) {
            img.setVisibility(View.GONE);
        } else {
            ImageHelper.setImageToViewWithHideIfNotFound(no.getPhoto(), "", img,
                    appState.getDip(150), appState.getDip(150), appState);
        }

        starText = (TextView) view.findViewById(R.id.slide_author_add_to_event_text);
        // OR-ing in the underline flag keeps the paint flags already set on the text view.
        starText.setPaintFlags(starText.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        starButton = (ImageView) view.findViewById(R.id.slide_author_add_to_event_image);
        starLayout = (RelativeLayout) view.findViewById(R.id.slide_author_add_to_event_layout);

        // Sets the initial star icon and label from the current favorite state; newDrawable gives
        // each view its own Drawable built from the shared constant state.
        if (appState.authorIsInAuthorList(no.getId())) {
            starButton.setImageDrawable(appState.getStarSelected()
                    .getConstantState().newDrawable());
            starText.setText(this.getString(R.string.remove_from_my_Event)
                    .toUpperCase());
        } else {
            starButton.setImageDrawable(appState.getStar()
                    .getConstantState().newDrawable());
            starText.setText(this.getString(R.string.add_to_my_event)
                    .toUpperCase());
        }

        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs before the toggle on the last line of this handler, so each
                // branch shows the state the author will have once the toggle is done: a favorite
                // author switches to the empty star and the "add" label.
                if (appState.authorIsInAuthorList(no.getId())) {
                    starButton.setImageDrawable(appState.getStar()
                            .getConstantState().newDrawable());
                    starText.setText(AuthorGeneralFragment.this.getString(R.string.add_to_my_event)
                            .toUpperCase());
                } else {
                    starButton.setImageDrawable(appState.getStarSelected()
                            .getConstantState().newDrawable());
                    starText.setText(AuthorGeneralFragment.this.getString(R.string.remove_from_my_Event)
                            .toUpperCase());
                }

                // Flips the author's membership in the favorites list held by Global; it must stay
                // after the UI update because the branch above depends on the state before the
                // flip.
                appState.addOrDeleteNameObjectToAuthorFavorites(no.getId());
            }
        });

        final WebView webView = (WebView) view.findViewById(R.id.slide_author_general_web_view);
        webView.getSettings().setAllowFileAccess(true);
        LogHelper.debug(TAG, "Einfo:" + no.geteInfo());
        // The author info is treated as an HTML fragment; wrapping it in a body with zero margin
        // and padding removes the WebView's default page inset, and "about:blank" is the history
        // URL for the loaded data.
        if (no.geteInfo().length() > 0) {
            webView.loadDataWithBaseURL(null, "<body style='margin:0;padding:0;'>" + no.geteInfo() + "</body>", "text/html", "utf-8", "about:blank");
        } else {
            webView.setVisibility(View.GONE);
        }

        LogHelper.debug(TAG, "Events in general tab: " + appState.getSL(appState.getProjectName()).isEventsInGeneral());

        mEventsLayout = (LinearLayout) view.findViewById(R.id.slide_author_events_layout);
        // The per-project setting decides whether this tab lists the author's events at all; when
        // it is off the whole events area is hidden.
        if (appState.getSL(appState.getProjectName()).isEventsInGeneral()) {
            fillEvents();
        } else {
            mEventsLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Rebuilds the event rows each time the fragment resumes so favorite stars match the
        // current state; on first display this runs after onCreateView has already filled the
        // list, and the removeAllViews at the start of fillEvents keeps rows from doubling.
        fillEvents();
        super.onResume();
    }

    /**
     * Returns true when any author attached to the event has the same id as this fragment's
     * author; ids are compared with ==, so they are matched by value when primitive.
     */
    private boolean isAuthorEqual(NameObject originalAuthor, PdfObject pdf) {
        for (NameObject author : pdf.getNameObjects()) {
            if (author.getId() == no.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the events layout: collects the scheme events that list this author, then inflates
     * one program cell per event with title, day and time, favorite star and category color. Both
     * click listeners are shared by all rows and find their event through the view tag keyed by
     * R.id.program_cell_title.
     */
    private void fillEvents() {
        int sdk = Build.VERSION.SDK_INT;
        // Clearing first makes the method safe to call repeatedly, from onCreateView, onResume and
        // the star listener.
        mEventsLayout.removeAllViews();
        ArrayList<PdfObject> schemeList = appState.getSchemeList(appState.getProjectName());
        mEventsList = new ArrayList<>();
        ArrayList<String> dayStrings = appState.getDayStringsToSchedule(appState.getProjectName());

        for (PdfObject pdf : schemeList) {
            if (isAuthorEqual(no, pdf)) {
                mEventsList.add(pdf);
            }
        }

        if (mEventsList.size() > 0) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.debug(TAG, "Cell on click");
                    // The event was stored on the clicked row under this id as a tag key when the
                    // row was built.
                    PdfObject pdf = (PdfObject) view.getTag(R.id.program_cell_title);

                    LogHelper.debug(TAG, "onClick, pdf: " + pdf.getTitle() + ", type: " + pdf.getType());
                    // Clears the event's updated mark in Global before opening it, then starts
                    // AbstractSlideView with the event as the "pdf" extra and records a click
                    // event named after its title.
                    appState.removeUpdatedFromSchedule(pdf.getId());

                    Intent i = new Intent(getActivity(), AbstractSlideView.class);
                    i.putExtra("pdf", pdf);
                    startActivity(i);

                    appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());
                }
            };

            View.OnClickListener starOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogHelper.debug(TAG, "Star on click");
                    PdfObject pdf = (PdfObject) view.getTag(R.id.program_cell_title);

                    // Toggles the event's favorite state for the current project, then rebuilds
                    // every row so the star icons reflect the new state.
                    appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
                    fillEvents();
                }
            };

            LayoutInflater layoutInflater = getActivity().getLayoutInflater();

            for (int i = 0; i < mEventsList.size(); i++) {
                // Inflated without a parent, so the row gets LinearLayout parameters only when
                // addView attaches it further down.
                View convertView = layoutInflater.inflate(R.layout.program_cell, null, false);

                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.program_cell_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
                holder.headerHolder = (RelativeLayout) convertView.findViewById(R.id.program_cell_header_holder);
                holder.star = (ImageView) convertView.findViewById(R.id.program_cell_star);
                holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);
                // The holder is kept on the row only as a convenience; rows are never recycled
                // here because the layout is rebuilt on each call.
                convertView.setTag(holder);

                final PdfObject pdf = mEventsList.get(i);

                holder.title.setText(pdf.getTitle());
                // A negative scheme detail means the event has no day, so only the time is shown;
                // otherwise it indexes the day labels, e.g. detail 0 with labels ["Monday", ...]
                // and time "10:00" gives "MONDAY 10:00".
                if (pdf.getSchemeDetail() < 0) {
                    holder.subTitle.setText(pdf.getTime());
                } else {
                    holder.subTitle.setText((dayStrings.get(pdf.getSchemeDetail()) + " " + pdf.getTime()).toUpperCase());
                }

                // Check favorites
                if (appState.pdfIsInFavorites(pdf)) {
                    holder.star.setImageDrawable(appState.getStarSelected());
                } else {
                    holder.star.setImageDrawable(appState.getStar());
                }

                // Category color settings are read from getSL() without a project name here,
                // unlike the isEventsInGeneral check in onCreateView.
                if (appState.getSL().isUseCategoryColors()) {
                    holder.colorLayout.setVisibility(View.VISIBLE);
                    LogHelper.debug(TAG, "isUseCategoryColors: true");

                    // Check if filters should be used to color
                    if (appState.getSL().isUseFilterAsHighlight()) {
                        // Background color
                        int color = appState.getSL().getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected));
                        // A color of 0 means the first selected category has no color; the row
                        // then falls back to the event's first category color at 20% opacity, so
                        // events outside the selected filters look faded.
                        if (color == 0) {
                            int defaultColor = appState.getSL().getCategoryColor(pdf.getCategoryFirstId());
                            if (defaultColor != 0) {
                                holder.colorLayout.setBackgroundColor(defaultColor);
                                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                                    holder.colorLayout.setAlpha(0.2f);
                                }
                            } else {
                                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                                    holder.colorLayout.setAlpha(0.2f);
                                }
                            }
                        } else {
                            // The event matches a colored selected category, so it is drawn at
                            // full opacity to stand out as highlighted.
                            holder.colorLayout.setBackgroundColor(color);

                            if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                                holder.colorLayout.setAlpha(1f);
                            }
                        }
                    } else {
                        // Background color
                        int color = appState.getSL().getCategoryColor(pdf.getCategoryFirstIdWithSelected(mFiltersSelected));
                        // Without filter highlighting, the color still prefers a selected category
                        // and falls back to the first category; every row is drawn at 80% opacity,
                        // even when the color is 0.
                        if (color == 0) {
                            color = appState.getSL().getCategoryColor(pdf.getCategoryFirstId());
                        }

                        LogHelper.debug(TAG, "Color: " + color);
                        holder.colorLayout.setBackgroundColor(color);

                    if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                        holder.colorLayout.setAlpha(0.8f);
                    }
                    }
                } else {
                    holder.colorLayout.setVisibility(View.GONE);
                }

                // The section header part of the program cell is not used in this list.
                holder.headerHolder.setVisibility(View.GONE);

                holder.star.setOnClickListener(starOnClickListener);
                // The event is stored on both the star and the whole row so each shared listener
                // can find which event was clicked.
                holder.star.setTag(R.id.program_cell_title, pdf);
                convertView.setOnClickListener(clickListener);
                convertView.setTag(R.id.program_cell_title, pdf);

                mEventsLayout.addView(convertView);

                // Every row except the last gets a 1 dip bottom margin, which shows as a thin
                // divider between cells; the cast works only after addView has given the row
                // LinearLayout parameters.
                if (i != mEventsList.size() - 1) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) convertView.getLayoutParams();

                    llp.bottomMargin = appState.getDip(1);
                    convertView.setLayoutParams(llp);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action bar home button closes the hosting activity; every other item goes to the
        // default handling.
        if (itemId == android.R.id.home) {
            this.getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Holds the views of one program cell in the events list so fillEvents can fill them after a
     * single lookup each.
     */
    class ViewHolder {
        TextView title;
        TextView subTitle;
        RelativeLayout headerHolder;
        ImageView star;
        RelativeLayout colorLayout;
    }



    /**
     * Adapter for a list of action rows about an author, such as adding them to the event or
     * editing a note. ids maps each position to an action constant; only ADD_TO_EVENT is added, so
     * the list has one row. The row's view id is set to its action constant, so the caller's click
     * listener can use view.getId() to decide which action to run.
     */
    public static class ChoiceListAdapter extends ArrayAdapter<String> {
        private LayoutInflater    mInflater;
        private ArrayList<Integer> ids;
        private NameObject        no;
        private Global            appState;
        private Drawable          noteIcon;
        private Drawable          noteIconSelected;
        private Drawable          mapIcon;
        private Drawable          moderatorIcon;
        private Drawable          shareIcon;
        private View.OnClickListener listener;

        /**
         * Caches the child views of one recycled option row so getView can skip findViewById on
         * reuse.
         */
        static class ViewHolder {
            TextView    title;
            TextView    subTitle;
            ImageView   image;
            ProgressBar progress;
        }

        /**
         * Action ids used both as the values in ids and as the view ids of the rows, so they are
         * what the caller's listener receives through getId().
         */
        public final static int HEADER = 0;
        public final static int ADD_TO_EVENT = 1;
        public final static int EDIT_NOTE = 2;
        public final static int SEE_MAP = 3;
        public final static int ASK_MODERATOR = 4;
        public final static int SHARE = 5;

        public ChoiceListAdapter(Context context, int textViewResourceId, NameObject no, View.OnClickListener listener) {
            // No items are passed to the ArrayAdapter; row content comes only from ids, which is
            // why getCount is overridden.
            super(context, textViewResourceId);
            this.no = no;
            this.listener = listener;

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            appState = (Global) context.getApplicationContext();

            ids = new ArrayList<>();
            ids.add(ADD_TO_EVENT);

            int starOverlayColor = context.getResources().getColor(R.color.starNormal);
            // mutate gives the note and map icons their own drawable state, so the color filters
            // set here apply only to these copies.
            noteIcon = context.getResources().getDrawable(R.drawable.note_icon).getConstantState().newDrawable().mutate();
            noteIcon.setColorFilter(starOverlayColor, PorterDuff.Mode.SRC_ATOP);

            // The variable is switched to the selected star color for the filled note icon and
            // back to the normal color for the rest of the icons.
            starOverlayColor = context.getResources().getColor(R.color.starSelected);
            noteIconSelected = context.getResources().getDrawable(R.drawable.note_icon).getConstantState().newDrawable().mutate();
            noteIconSelected.setColorFilter(starOverlayColor, PorterDuff.Mode.SRC_ATOP);

            starOverlayColor = context.getResources().getColor(R.color.starNormal);
            mapIcon = context.getResources().getDrawable(R.drawable.map_icon).getConstantState().newDrawable().mutate();
            mapIcon.setColorFilter(starOverlayColor, PorterDuff.Mode.SRC_ATOP);

            moderatorIcon = context.getResources().getDrawable(R.drawable.author_icon).getConstantState().newDrawable();
            moderatorIcon.setColorFilter(starOverlayColor, PorterDuff.Mode.SRC_ATOP);

            shareIcon = context.getResources().getDrawable(R.drawable.share_icon).getConstantState().newDrawable();
            shareIcon.setColorFilter(starOverlayColor, PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls to findViewById() on each row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.slide_option_cell, parent, false);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.slide_option_cell_sub_title);
                holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            String title = "";

            // HEADER leaves the title empty and keeps whatever image the recycled row had; every
            // other action sets both title and icon.
            switch (ids.get(position)) {
                case HEADER:
                    break;

                case ADD_TO_EVENT:
                    // Mirrors the fragment's star toggle: a favorite author shows the filled star
                    // with the "remove" text, otherwise the empty star with the "add" text.
                    if (appState.authorIsInAuthorList(no.getId())) {
                        title = appState.getString(R.string.remove_from_my_Event);
                        holder.image.setImageDrawable(appState.getStarSelected().getConstantState().newDrawable());
                    } else {
                        holder.image.setImageDrawable(appState.getStar().getConstantState().newDrawable());
                        title = appState.getString(R.string.add_to_my_event);
                    }
                    break;

                case EDIT_NOTE:
                    title = appState.getString(R.string.note_edit);
                    {
                        // The note icon is filled when Global has a note stored for this author
                        // and plain when it returns null.
                        Note note = appState.getNoteFromNoteListWithNO(no);
                        LogHelper.debug(TAG, "Note: " + note + ", note!=null: " + (note != null));
                        if (note != null) {
                            holder.image.setImageDrawable(noteIconSelected);
                        } else {
                            holder.image.setImageDrawable(noteIcon);
                        }
                    }
                    break;

                case SEE_MAP:
                    title = appState.getString(R.string.cell_button_see_map);
                    holder.image.setImageDrawable(mapIcon);
                    break;

                case ASK_MODERATOR:
                    title = appState.getString(R.string.ask_moderator);
                    holder.image.setImageDrawable(moderatorIcon);
                    break;

                case SHARE:
                    title = appState.getString(R.string.share);
                    holder.image.setImageDrawable(shareIcon);
                    break;
            }

            holder.title.setText(title);
            // The subtitle and progress bar in the shared option layout are always hidden for
            // these rows.
            holder.subTitle.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);

            // Done on each call, because a recycled row may previously have shown another action.
            convertView.setId(ids.get(position));
            convertView.setOnClickListener(listener);

            return convertView;
        }

        @Override
        public int getCount() {
            return ids.size();
        }
    }

}
