/*
 * Shows the detail page of one program entry, a PdfObject read from the hosting activity's intent,
 * and wires up what the user can do with it. onCreateView fills in the title, people, HTML info,
 * time, local time, room and categories. It also builds an option list through ChoiceListAdapter,
 * whose rows are chosen from SettingsList flags. Each row's view id is its option constant, and
 * one shared click listener switches on that id to ask a moderator, vote, send feedback, contact
 * the submitter or open a link. fillEvents lists the child events of this block again on every
 * resume, and that list also feeds the learning-objective text and the session-feedback picker.
 * Question, feedback and contact messages all go through showAskModerator and AskModeratorThread.
 */
package com.aldadex.general.abstractView.slideFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.authorView.slide.AuthorSlideView;
import com.aldadex.general.callBack.Callback;
import com.aldadex.general.cme.CMEHelper;
import com.aldadex.general.cme.objects.CMESelfTest;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.global.Global.GAClickName;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mentometer.MentometerVote;
import com.aldadex.general.mentometer.MentometerVoteFragment;
import com.aldadex.general.objects.LongShortCombo;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.MapRoomObject;
import com.aldadex.general.objects.NameHolder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Utility;
import com.aldadex.general.quickblox.ui.activity.ChatActivity;
import com.aldadex.general.quickblox.utils.qb.QbDialogHolder;
import com.aldadex.general.threads.AskModeratorThread;
import com.google.gson.Gson;
import com.quickblox.chat.model.QBChatDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TimeZone;

public class GeneralFragment extends Fragment {
	/**
	 * Preference key under which onActivityResult keeps a JSON array of the URI strings of
	 * captured photos.
	 */
	public static final String PHOTO_ARRAY = "photo_array";
	public static final String TAG = "GeneralFragment";

	/**
	 * Its rows are not ArrayAdapter items but the ids list built in the constructor. getView reads
	 * the outer static mActivity for strings, so that field must be set before any row is bound;
	 * onCreateView sets it before creating the adapter.
	 */
	public static class ChoiceListAdapter extends ArrayAdapter<String> {
		/**
		 * These codes double as row view ids, and the fragment's click listener switches on
		 * View.getId() against them, so they must stay distinct.
		 */
		public static final int						HEADER				= 0;
		public static final int						ADD_TO_EVENT		= 1;
		public static final int						EDIT_NOTE			= 2;
		public static final int						SEE_MAP				= 3;
		public static final int						ASK_MODERATOR		= 4;
		public static final int						MENTOMETER			= 5;
		public static final int						TAKE_PICTURE		= 6;
		public static final int						SHARE				= 7;
		public static final int						URL					= 8;
		public static final int						SESSION_FEEDBACK	= 9;
		public static final int						MESSAGE_TO_SUBMITTER	= 10;

		private Drawable							telIcon;
		private Drawable							mailIcon;
		private Drawable							wwwIcon;
		private Drawable							shareIcon;
		private Drawable							mapIcon;
		private Drawable							moderatorIcon;
		private LayoutInflater						mInflater;
		private Global								appState;
		private PdfObject							pdf;
		private ExhibitorObject						eo;
		/**
		 * One option code per row, in display order. URL codes are appended after all other codes,
		 * one per link, and getView relies on this to map a position to a link index.
		 */
		private ArrayList<Integer>					ids;
		/**
		 * Shared by every row; it tells which option was tapped from the view id that getView
		 * assigns.
		 */
		private View.OnClickListener				listener;
		private Drawable							noteIcon;
		private Drawable							noteIconSelected;
		private Drawable							cameraIcon;
		private Drawable							mentometerIcon;

		private Drawable							feedbackIcon;

		private Drawable							messageToSubmitterIcon;

		/**
		 * pdf and eo select the row source. With pdf non-null, settings-gated options plus one row
		 * per URL are used and eo is ignored. With only eo set, its contact entries become URL
		 * rows. With both null the list is empty.
		 */
		public ChoiceListAdapter(Context context, int resource,
				PdfObject pdf, ExhibitorObject eo,
				View.OnClickListener listener) {
			super(context, resource);
			this.pdf = pdf;
			this.eo = eo;
			this.listener = listener;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState = (Global) context.getApplicationContext();
			SettingsList sl = appState.getSL();
			ids = new ArrayList<Integer>();
			if (pdf != null) {
				LogHelper.debug(TAG, "CL: " + sl.isUseAskModerator()
						+ ", pdf: " + pdf.isAskModerator()
						+ ", inAll: " + sl.isUseAskModeratorInAll()
						+ ", sl.isUseOnlyScheduleBlockInteractions(): " + sl.isUseOnlyScheduleBlockInteractions());
				// Ask-moderator is offered when it is enabled for every entry, or when both this
				// entry and the global setting enable it.
				if (sl.isUseAskModeratorInAll()
						|| (pdf.isAskModerator() && sl.isUseAskModerator())) {
					// When interactions are limited to schedule blocks, the row is kept only for
					// an entry with a negative block id and a type other than "Annat". The same
					// gate is repeated for feedback and mentometer below.
					if (sl.isUseOnlyScheduleBlockInteractions()) {
						if (pdf.getBlockId() < 0 && !pdf.getType().equals("Annat")) {
							ids.add(ASK_MODERATOR);
						}
					} else {
						ids.add(ASK_MODERATOR);
					}
				}
				// Either presenter-feedback flag is enough to offer the feedback row.
				if (sl.isUsePresenterFeedback() || sl.isUsePresenterFeedbackInAll()) {
					if (sl.isUseOnlyScheduleBlockInteractions()) {
						if (pdf.getBlockId() < 0 && !pdf.getType().equals("Annat")) {
							ids.add(SESSION_FEEDBACK);
						}
					} else {
						ids.add(SESSION_FEEDBACK);
					}
				}
				if (sl.isUseMentometer()) {
					if (sl.isUseOnlyScheduleBlockInteractions()) {
						if (pdf.getBlockId() < 0 && !pdf.getType().equals("Annat")) {
							ids.add(MENTOMETER);
						}
					} else {
						ids.add(MENTOMETER);
					}
				}

				if (sl.isUseContactAuthor()) {
					// proceed starts true and the checks below can only leave it or clear it, so
					// with neither restriction set the contact row is added.
					boolean proceed = true;
					
					// Only when abstract is approved
					if (sl.isUseContactAuthorAbstractOnly()) {
						// With the approved-only restriction, an abstract that is not approved
						// drops the row.
						proceed = pdf.isAbstractApproved();
					}

					LogHelper.debug(TAG, "MESSAGE_TO_SUBMITTER, proceed 1: " + proceed);

					// Only when it is a poster or there is a poster url
					if (sl.isUseContactAuthorPosterOnly() && !pdf.getTypeShort().equals("PU")
							&& pdf.getPosterUrl().length() <= 0) {
						// Under the poster-only restriction the row survives when the short type
						// is "PU" or a poster URL is present. A different short type with an empty
						// poster URL clears proceed.
						proceed = false;
					}
					
					LogHelper.debug(TAG, "MESSAGE_TO_SUBMITTER, proceed 2: " + proceed);
					LogHelper.debug(TAG, "MESSAGE_TO_SUBMITTER, sl.isUseContactAuthorPosterOnly(): " + sl.isUseContactAuthorPosterOnly());
					LogHelper.debug(TAG, "MESSAGE_TO_SUBMITTER, pdf.getTypeShort().equals(PU): " + pdf.getTypeShort().equals("PU"));
					LogHelper.debug(TAG, "MESSAGE_TO_SUBMITTER, pdf.getPdfUrl().length() > 0: " + (pdf.getPdfUrl().length() > 0));
					
					if (proceed) {
						ids.add(MESSAGE_TO_SUBMITTER);
					}
				}

				// Link rows are appended last so getView can count back from the end of ids to
				// find each link's index.
				if (pdf.getUrls().size() > 0) {
					for (int i = 0; i < pdf.getUrls().size(); i++) {
						ids.add(URL);
					}
				}
			} else if (eo != null) {
				// For an exhibitor, the contact entries supply the URL rows and use the same
				// position-to-index mapping.
				if (eo.getContactArray().size() > 0) {
					for (int i = 0; i < eo.getContactArray().size(); i++) {
						ids.add(URL);
					}
				}
			}
			// Each icon is copied through its constant state into a new Drawable before a colour
			// filter is set on it. The note icon exists twice: black for no note, and starSelected
			// colour when a note exists.
			noteIcon = context.getResources().getDrawable(R.drawable.icon_note)
					.getConstantState().newDrawable().mutate();
			noteIcon.setColorFilter(0xff000000, Mode.SRC_ATOP);
			int greenColor = context.getResources().getColor(
					R.color.starSelected);
			noteIconSelected = context.getResources()
					.getDrawable(R.drawable.icon_note).getConstantState()
					.newDrawable().mutate();
			noteIconSelected.setColorFilter(greenColor, Mode.SRC_ATOP);
			int black = context.getResources().getColor(R.color.black);
			mapIcon = context.getResources().getDrawable(R.drawable.icon_map)
					.getConstantState().newDrawable().mutate();
			mapIcon.setColorFilter(black, Mode.SRC_ATOP);

			moderatorIcon = context.getResources()
					.getDrawable(R.drawable.icon_mic).getConstantState()
					.newDrawable();
			moderatorIcon.setColorFilter(black, Mode.SRC_ATOP);

			shareIcon = context.getResources()
					.getDrawable(R.drawable.icon_share).getConstantState()
					.newDrawable();
			shareIcon.setColorFilter(black, Mode.SRC_ATOP);

			wwwIcon = context.getResources().getDrawable(R.drawable.icon_web)
					.getConstantState().newDrawable();
			wwwIcon.setColorFilter(black, Mode.SRC_ATOP);

			mailIcon = context.getResources().getDrawable(R.drawable.icon_at)
					.getConstantState().newDrawable();
			mailIcon.setColorFilter(black, Mode.SRC_ATOP);

			telIcon = context.getResources().getDrawable(R.drawable.icon_phone)
					.getConstantState().newDrawable();
			telIcon.setColorFilter(black, Mode.SRC_ATOP);

			cameraIcon = context.getResources()
					.getDrawable(R.drawable.icon_camera).getConstantState()
					.newDrawable();
			cameraIcon.setColorFilter(black, Mode.SRC_ATOP);
			
			mentometerIcon = context.getResources()
					.getDrawable(R.drawable.icon_bar_chart).getConstantState()
					.newDrawable();
			mentometerIcon.setColorFilter(black, Mode.SRC_ATOP);
			
			feedbackIcon = context.getResources()
					.getDrawable(R.drawable.icon_attenders).getConstantState()
					.newDrawable();
			feedbackIcon.setColorFilter(black, Mode.SRC_ATOP);
			
			// The contact-submitter row reuses the at-sign icon that mail links use.
			messageToSubmitterIcon = context.getResources()
					.getDrawable(R.drawable.icon_at).getConstantState()
					.newDrawable();
			messageToSubmitterIcon.setColorFilter(black, Mode.SRC_ATOP);
		}

		/**
		 * Overridden because no items are handed to the ArrayAdapter; the row count is the size of
		 * ids, which is zero when no option applied.
		 */
		public int getCount() {
			return ids.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// View recycling: a new cell is inflated and its child views are cached in a
			// ViewHolder stored as the plain tag, and a recycled cell reuses that holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.slide_option_cell,
						parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.slide_option_cell_title);
				holder.subTitle = (TextView) convertView
						.findViewById(R.id.slide_option_cell_sub_title);

				holder.image = (ImageView) convertView
						.findViewById(R.id.slide_option_cell_image);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.progressBar);

				holder.divider = (LinearLayout) convertView
						.findViewById(R.id.slide_option_cell_divider);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For an id without a case below, the title stays empty, yet the row still gets its id
			// and the listener.
			String title = "";
			switch (ids.get(position)) {
			case ADD_TO_EVENT:
				// Wording and star follow the current favourite state; after the click handler
				// toggles it, notifyDataSetChanged rebinds this row.
				if (appState.pdfIsInFavorites(pdf)) {
					title = mActivity.getString(R.string.remove_from_my_Event);
					holder.image.setImageDrawable(appState.getStarSelected()
							.getConstantState().newDrawable());
				} else {
					holder.image.setImageDrawable(appState.getStar()
							.getConstantState().newDrawable());
					title = mActivity.getString(R.string.add_to_my_event);
				}
				break;
			case EDIT_NOTE:
				title = mActivity.getString(R.string.note_edit);
				Note note = appState.getNoteFromNoteListWithPdf(pdf);
				LogHelper.debug(TAG, "Note: " + note + ", note!=null: "
						+ (note != null));
				if (note != null) {
					holder.image.setImageDrawable(noteIconSelected);
				} else {
					holder.image.setImageDrawable(noteIcon);
				}
				break;
			case SEE_MAP:
				title = Helper
						.getString(R.string.cell_button_see_map, mActivity);
				holder.image.setImageDrawable(mapIcon);
				break;
			case ASK_MODERATOR:
				title = Helper.getString(R.string.ask_moderator, mActivity);
				holder.image.setImageDrawable(moderatorIcon);
				break;
			case MENTOMETER:
				title = Helper.getString(R.string.mentometer, mActivity);
				holder.image.setImageDrawable(mentometerIcon);
				break;
				
			case TAKE_PICTURE:
				title = Helper.getString(R.string.take_picture, mActivity);
				holder.image.setImageDrawable(cameraIcon);
				break;
			case SHARE:
				title = Helper.getString(R.string.share, mActivity);
				holder.image.setImageDrawable(shareIcon);
				break;
			case URL:
				LongShortCombo longShort = null;
				if (pdf != null) {
					// URL rows are the last entries of ids, so the distance from the end gives the
					// link index. With ids [ASK_MODERATOR, URL, URL] and two links, position 1
					// gives 2 - (3 - 1) = 0 and position 2 gives 2 - (3 - 2) = 1.
					int count = (pdf.getUrls().size() - (ids.size() - position));
					longShort = pdf.getUrls().get(count);
				} else if (eo != null) {
					int count = (eo.getContactArray().size() - (ids.size() - position));
					longShort = eo.getContactArray().get(count);
				}
				// The short string is the label, and the long string picks the icon: a "tel:"
				// prefix gives the phone icon, any "@" the mail icon, and anything else the web
				// icon.
				title = longShort.getShortStr();
				if (longShort.getLongStr().startsWith("tel:")) {
					holder.image.setImageDrawable(telIcon);
				} else if (longShort.getLongStr().contains("@")) {
					holder.image.setImageDrawable(mailIcon);
				} else {
					holder.image.setImageDrawable(wwwIcon);
				}
				// The link is stored under a keyed tag so it does not replace the ViewHolder kept
				// in the plain tag; the URL click case reads it back with the same key.
				convertView.setTag(R.string.my_event, longShort);
				break;
				
			case SESSION_FEEDBACK:
				title = Helper.getString(R.string.session_feedback, mActivity);
				holder.image.setImageDrawable(feedbackIcon);
				break;
				
			case MESSAGE_TO_SUBMITTER:
				LogHelper.debug(TAG, "MESSAGE_TO_SUBMITTER, pdf.isPosterAllowContact(): " + pdf.isPosterAllowContact());
				// When contact is not allowed the row stays visible with the not-allowed label,
				// and the click handler checks the same flag and does nothing.
				if (pdf != null && !pdf.isPosterAllowContact()) {
					title = Helper.getString(R.string.message_to_submitter_not_allowed, mActivity);
				} else {
					title = Helper.getString(R.string.message_to_submitter, mActivity);
				}
				holder.image.setImageDrawable(messageToSubmitterIcon);
				break;
			}
			holder.title.setText(title);
			// Subtitle, progress bar and divider are hidden on every bind, so a recycled cell
			// never carries them over.
			holder.subTitle.setVisibility(View.GONE);
			holder.progress.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			// OR-ing in the underline flag changes nothing the second time, so rebinding a
			// recycled cell is harmless.
			holder.title.setPaintFlags(holder.title.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			// The option constant becomes the view id, which is what the fragment's listener
			// switches on.
			convertView.setId(ids.get(position));
			convertView.setOnClickListener(listener);
			return convertView;
		}

		static class ViewHolder {
			TextView	title;
			TextView	subTitle;
			ImageView	image;
			ProgressBar	progress;
			LinearLayout divider;
		}

	}
	
	/**
	 * Rows of the session-feedback picker. Each row shows a PdfObject's title and its time and
	 * room, carries the object as its view tag, and shares one click listener. The header texts
	 * assume the list built by showSessionFeedback: the block itself at position 0 and its
	 * presentations from position 1.
	 */
	public static class SessionFeedbackAdapter extends RecyclerView.Adapter<SessionFeedbackAdapter.ViewHolder> {
	    private Global appState = Global.getAppState();
	    private ArrayList<PdfObject> mList;
	    private View.OnClickListener ocl;

	    // Provide a reference to the views for each data item
	    public static class ViewHolder extends RecyclerView.ViewHolder {
	        public View viewHolder;
	        public TextView mTitle;
	        public TextView mSubTitle;
	        public ImageView mDisclosure;
	        public ImageView mStar;
	        public RelativeLayout mColorBanner;
	        public RelativeLayout mHeaderHolder;
	        public TextView mHeaderTitle;
	        public RelativeLayout mDivider;

	        
	        /**
	         * Styles each cell once, when it is created: header colours come from settings, the
	         * star and category banner are hidden and the divider is shown. onBindViewHolder only
	         * changes header and divider visibility afterwards.
	         */
	        public ViewHolder(View v) {
	            super(v);
	            
	            Global appState = Global.getAppState();
	    		SettingsList sl = appState.getSL();

	            viewHolder = v;
	    		mTitle = (TextView) v.findViewById(R.id.program_cell_title);
	    		mSubTitle = (TextView) v.findViewById(R.id.program_cell_sub_title);
	    		mDisclosure = (ImageView) v.findViewById(R.id.program_cell_disclosure_arrow);
	    		mStar = (ImageView) v.findViewById(R.id.program_cell_star);
	    		mColorBanner = (RelativeLayout) v.findViewById(R.id.program_cell_category_color);
	    		mHeaderHolder = (RelativeLayout) v.findViewById(R.id.program_cell_header_holder);
	    		mHeaderTitle = (TextView) v.findViewById(R.id.program_cell_header_text);
	    		mDivider = (RelativeLayout) v.findViewById(R.id.program_cell_divider);

	    		mHeaderHolder.setBackgroundColor(sl.colorTableHeaderBack);
	    		mHeaderTitle.setBackgroundColor(sl.colorTableHeaderBack);
	    		mHeaderTitle.setTextColor(sl.colorTableHeaderFront);

	    		mTitle.setPadding(0, 0, 0, appState.getDip(5));
	    		mStar.setVisibility(View.GONE);
	    		mColorBanner.setVisibility(View.GONE);
	    		mDivider.setVisibility(View.VISIBLE);
	        }
	    }

	    public SessionFeedbackAdapter(ArrayList<PdfObject> list, View.OnClickListener ocl) {
	    	mList = list;
	    	this.ocl = ocl;
	    }

	    // Create new views (invoked by the layout manager)
	    @Override
	    public SessionFeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        // create a new view
	        View v = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.program_cell, parent, false);
	        SessionFeedbackAdapter.ViewHolder vh = new SessionFeedbackAdapter.ViewHolder(v);
	        // The listener is attached once per created view; it identifies the row through the
	        // tag that onBindViewHolder refreshes on each rebind.
	        v.setOnClickListener(ocl);
	        return vh;
	    }

	    // Replace the contents of a view (invoked by the layout manager)
	    @Override
	    public void onBindViewHolder(ViewHolder holder, int position) {
	    	PdfObject pdf = mList.get(position);
	    	
	    	SettingsList sl = appState.getSL();

	    	// The picker's click listener reads this tag to learn which event was picked.
	    	holder.viewHolder.setTag(pdf);
	    	holder.mTitle.setText(pdf.getTitle());
	    	
	    	// The subtitle is the time text, replaced by a US-format range when that setting is
	    	// on. The room follows in upper case unless the room name is "#".
	    	String subTitle = pdf.getTime();
	    	if (sl.isUseUSTimeSettings()) {
	    		subTitle = DateHelper.convertToUSTimeFormat(pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute());
	    	}
	    	
	    	if (!pdf.getRoomName().equals("#")) {
	    		subTitle += ", " + pdf.getRoomName().toUpperCase();	
	    	}	    	
	    	holder.mSubTitle.setText(subTitle);
	    	
	    	// Only the first two rows show a header: position 0 the general one and position 1 the
	    	// presentations one. Rows from position 2 on hide it and so sit under the position-1
	    	// header.
	    	if (position == 0) {
		    	holder.mHeaderHolder.setVisibility(View.VISIBLE);
		    	holder.mHeaderTitle.setText(mActivity.getString(R.string.session_feedback_general));
	    	} else if (position == 1) {
		    	holder.mHeaderHolder.setVisibility(View.VISIBLE);
	    		holder.mHeaderTitle.setText(mActivity.getString(R.string.session_feedback_presentations));
	    	} else {
		    	holder.mHeaderHolder.setVisibility(View.GONE);
	    	}
	    	
	    	// The last row drops its divider; with 3 items, position 2 hides it.
	    	if (position == mList.size() - 1) {
	    		holder.mDivider.setVisibility(View.GONE);
	    	} else {
	    		holder.mDivider.setVisibility(View.VISIBLE);
	    	}
	    }

	    // Return the size of your dataset (invoked by the layout manager)
	    @Override
	    public int getItemCount() {
	        return mList.size();
	    }
	}

	/**
	 * Static so the static nested adapters can load strings. It is set in onCreateView, so it
	 * holds the activity of the most recently created instance.
	 */
	private static Activity						mActivity;
	private Global								appState;
	/**
	 * The entry shown, from the "pdf" intent extra; the page content and every option action read
	 * it.
	 */
	private PdfObject							pdf;
	/**
	 * Dialog from the latest showAskModerator call; its send and cancel buttons dismiss it through
	 * this field.
	 */
	private AlertDialog							dialog;
	private SettingsList						sl;
	private ImageView							starButton;
	private ChoiceListAdapter					adapter;
	private ScrollView							scrollview;
	/**
	 * Request code for the camera intent; onActivityResult records a photo only for this code
	 * together with RESULT_OK.
	 */
	private int									TAKE_PHOTO_CODE	= 10;
	/**
	 * Photo counter loaded from the "photo_count" preference and incremented before each capture
	 * to name the next file.
	 */
	private int									count;								

	/**
	 * Child events of this block, set by fillEvents and sorted for display. The learning-objective
	 * text and the feedback picker also read it. It is null until fillEvents has run.
	 */
	private ArrayList<PdfObject>				mEventsList;

	private LinearLayout						mEventsLayout;

	/**
	 * Category ids selected as filters; fillEvents uses them to pick each cell's category colour.
	 */
	private HashSet<Integer>					mFiltersSelected;
	private boolean								mEventsInGeneral;
	
	/**
	 * Event picked in the feedback picker. It must be set before showAskModerator runs in feedback
	 * mode, because send reads its id.
	 */
	private PdfObject selectedSessionFeedbackEvent;
	private MaterialDialog sessionfFeedbackDialog;
	private ImageView toggleArrow;
	private RecyclerView						recyclerView;
	/**
	 * File URI handed to the camera as its output; set in the picture case and read back in
	 * onActivityResult.
	 */
	private Uri									outputFileUri;

	/**
	 * Builds all content in one pass, and the order matters. appState, pdf, sl and mActivity are
	 * set before the adapter exists, because getView reads mActivity. fillEvents runs before the
	 * info HTML is assembled, because the learning-objective block reads mEventsList.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.slide_abstract_general,
				container, false);

		Helper.setBackgroundColorToView(contentView.findViewById(
				R.id.main_background));

		appState = ((Global) getActivity().getApplicationContext());
		pdf = (PdfObject) getActivity().getIntent().getExtras().get("pdf");
		sl = appState.getSL();
		mFiltersSelected = appState.getSelectedCategoriesIdNew(appState
				.getProjectName());
		mActivity = getActivity();
		setHasOptionsMenu(true);

		String folder_main = "picFolder";

		// Creates the public Pictures subfolder that the picture option writes into; mkdirs just
		// returns false when it already exists.
		File f = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ "/" + folder_main  + "/");
		f.mkdirs();
		count = appState.getSharedPreferences().getInt("photo_count", 0);

		// One listener for all option rows; it dispatches on the view id that
		// ChoiceListAdapter.getView set to the option constant.
		OnClickListener optionListener = new OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()) {
				case ChoiceListAdapter.ADD_TO_EVENT:
					appState.addOrDeletePdfToFavorites(pdf,
							appState.getProjectName());
					// Rebinds the list so the add/remove row shows the new favourite state.
					adapter.notifyDataSetChanged();
					break;

				// Moves the activity's navigation to the notes page, found by its index in
				// AbstractSlideView's page list.
				case ChoiceListAdapter.EDIT_NOTE:
					((AppCompatActivity) getActivity()).getSupportActionBar()
							.setSelectedNavigationItem(((AbstractSlideView) getActivity())
									.getPages().indexOf(AbstractSlideView.PAGE_NOTES));
					break;

				case ChoiceListAdapter.SEE_MAP:
					LogHelper.debug(TAG, "See map");
					// A Google Maps room opens GoogleMapsView with the room id; any other room
					// opens MapMain with the MapObject that holds the room.
					MapRoomObject mro = appState.getMapRoomObjectFromId(
							pdf.getRoomId(), appState.getProjectName());
					MapObject mo = appState.getMapObjectFromMapRoomObject(mro,
							appState.getProjectName());
					if (mro.isGoogleMaps()) {
						Intent intent = new Intent(getActivity(),
								GoogleMapsView.class);
						intent.putExtra("location_id",
								pdf.getRoomId());
						LogHelper.debug(TAG,
								"seeGoogleMapOnClick() - Schedule. MO: " + mo
										+ ", roomId: " + pdf.getRoomId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), MapMain.class);
						intent.putExtra("map_object", mo);
						intent.putExtra("room", pdf.getRoomId());
						LogHelper.debug(TAG,
								"seeMapOnClick() - Schedule. MO: " + mo
										+ ", roomId: " + pdf.getRoomId());
						startActivity(intent);
					}
					break;

				case ChoiceListAdapter.ASK_MODERATOR:
					LogHelper.debug(TAG, "Ask Moderator");
					showAskModerator(false, false);
					break;
					
				case ChoiceListAdapter.MENTOMETER:
					LogHelper.debug(TAG, "Mentometer");
					showMentometer();
					break;

				case ChoiceListAdapter.TAKE_PICTURE:
					// The counter is raised first so each capture gets a new name; count 4 gives
					// ".../picFolder/5.jpg".
					count++;
					String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/"+ count + ".jpg";
					File newfile = new File(file);
					try {
				        newfile.createNewFile();
				    } catch (IOException e) {
				    }

				    // The camera app writes the image to this URI, and onActivityResult stores the
				    // same URI as a string.
				    outputFileUri = Uri.fromFile(newfile);

				    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				    startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
					break;

				case ChoiceListAdapter.SHARE:
					LogHelper.debug(TAG, "Share");
					appState.share(pdf.getTitle(), pdf.geteInfo(), getActivity());

					break;

				case ChoiceListAdapter.URL:
					// The link that getView stored under the my_event key. Mail is tested before
					// phone, and anything else goes to the browser.
					LongShortCombo longShort = (LongShortCombo) v
							.getTag(R.string.my_event);
					LogHelper.debug(TAG, "URL onClick: "
							+ longShort.getShortStr() + ", "
							+ longShort.getLongStr());
					String url = longShort.getLongStr();
					if (url.contains("@")) {
						appState.sendMail(url, getActivity());
					} else if (url.contains("tel:")) {
						appState.makeCall(url, getActivity());
					} else {
						AbstractSlideView av = (AbstractSlideView) getActivity();
						av.shouldShowSplash = false;
						appState.openBrowser(url, "", av);
					}
					break;
					
				case ChoiceListAdapter.SESSION_FEEDBACK:
					LogHelper.debug(TAG, "Session feedback");
					showSessionFeedback();
					break;
					
				case ChoiceListAdapter.MESSAGE_TO_SUBMITTER:
					LogHelper.debug(TAG, "Message to submitter");
					// The dialog opens only when the entry allows contact; otherwise the tap does
					// nothing, matching the not-allowed label.
					if (pdf != null && pdf.isPosterAllowContact()) {
						showAskModerator(false, true);
					}
					break;
				}
			}
		};

		ListView choiceList = (ListView) contentView
				.findViewById(R.id.slide_general_contact_list);

		adapter = new ChoiceListAdapter(getActivity(),
				R.layout.slide_option_cell, pdf, null, optionListener);
		choiceList.setAdapter(adapter);
		Utility.setListViewHeightBasedOnChildren(choiceList);

		RelativeLayout contactLayout = (RelativeLayout) contentView
				.findViewById(R.id.slide_general_contact_layout);

		// The whole contact section is hidden when no option applied.
		if (adapter.getCount() == 0) {
			contactLayout.setVisibility(View.GONE);
		} else {
			contactLayout.setVisibility(View.VISIBLE);
		}

		scrollview = (ScrollView) contentView
				.findViewById(R.id.slide_general_scroll_view);

		TextView title = (TextView) contentView
				.findViewById(R.id.slide_general_title_text);

		// The numbered title is used only when the setting is on and the entry has a non-empty
		// abstract number.
		if (sl.isUseAbstractNumbers() && pdf.getAbstractNbr().length() > 0) {
			title.setText(pdf.getTitleWithAbstractNbr());
		} else {
			title.setText(pdf.getTitle());
		}

		TextView authors = (TextView) contentView
				.findViewById(R.id.slide_general_author_text);

		TextView moderator = (TextView) contentView
				.findViewById(R.id.slide_general_moderator_text);

		TextView subjects = (TextView) contentView
				.findViewById(R.id.slide_general_subjects_text);

		setParentText(contentView);
		
		LogHelper.debug(TAG, "Events in general tab: " + appState.getSL(appState.getProjectName()).isEventsInGeneral());
		mEventsLayout = (LinearLayout) contentView
				.findViewById(R.id.slide_general_events_layout);
		// Events are built here only when the project setting asks for them, but onResume calls
		// fillEvents regardless of this setting.
		if (appState.getSL(appState.getProjectName()).isEventsInGeneral()) {
			fillEvents();
		} else {
			mEventsLayout.setVisibility(View.GONE);
		}

		LogHelper.debug(TAG, "isClickOnAuthors: " + sl.isClickableNameObjects());

		WebView eInfoView = (WebView) contentView.findViewById(R.id.slide_general_web_view);
		// Every link in the info HTML is handled by the app and true is returned, so the WebView
		// itself never navigates.
		eInfoView.setWebViewClient(new WebViewClient() {    
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {    	
		    	
		    	LogHelper.debug(TAG, "shouldOverrideUrlLoading(), url: " + url);

		    	if (url.startsWith("chat:")) {
					// Everything after the "chat:" prefix is taken as the dialog id; "chat:room42"
					// gives "room42". That dialog is looked up in QbDialogHolder and ChatActivity
					// is started with request code 165.
					String chatRoomId = url.substring(url.indexOf("chat:") + "chat:".length());
					
					LogHelper.debug(TAG, "shouldOverrideUrlLoading, chat roomId: " + chatRoomId);

					
					QBChatDialog dialog = QbDialogHolder.getInstance().getChatDialogById(chatRoomId);
					ChatActivity.startForResult(getActivity(), 165, dialog);

		    		return true;
		    	}
		    	appState.openBrowser(url, "", getActivity());
		        return true;
		    }
		});

		// Clickable mode builds span texts whose names open a person page; LinkMovementMethod is
		// what lets ClickableSpans receive taps. Each section is hidden when its builder returns
		// an empty result.
		if (sl.isClickableNameObjects()) {
			authors.setMovementMethod(LinkMovementMethod.getInstance());
			subjects.setMovementMethod(LinkMovementMethod.getInstance());
			moderator.setMovementMethod(LinkMovementMethod.getInstance());

			SpannableStringBuilder temp = getAuthorsAndCoAuthorsClickable();
			if (temp.length() > 0) {
				authors.setText(temp);
			} else {
				authors.setVisibility(View.GONE);
			}
			temp = getModeratorsClickable();
			if (temp.length() > 0) {
				moderator.setText(temp);
			} else {
				moderator.setVisibility(View.GONE);
			}
			temp = getSubjectInfoClickable();
			if (temp.length() > 0) {
				subjects.setText(temp);
			} else {
				subjects.setVisibility(View.GONE);
			}

			// In clickable mode subject info has its own text view, so only eInfo goes into the
			// web view.
			String tempInfo = pdf.geteInfo();
			
			// Client specific: put the learning objectives of the events before everything else
			if (mEventsList != null && mEventsList.size() > 0 && getString(R.string.cme_client).equals("kardvask")) {
				// Collects one learning objective for each child event that has a CME self test
				// for the logged-in user; events without a test add nothing.
				ArrayList<String> learningList = new ArrayList<>();
				for (int i = 0; i < mEventsList.size(); i++) {
					PdfObject event = mEventsList.get(i);
					CMESelfTest selfTest = CMEHelper.getSelfTestToSessionId(Global.getLoggedInCMEUser(), getString(R.string.cme_client), event.getId(), appState);
					if (selfTest != null) {
						learningList.add(selfTest.getLearning());
					}
				}
				
				// Assume all the same
				boolean allTheSame = true;
				// Compares neighbours and stops at the first mismatch; an empty or one-item list
				// stays allTheSame.
				for (int i = 0; i < learningList.size() - 1; i++) {
					if (!learningList.get(i).equals(learningList.get(i + 1))) {
						allTheSame = false;
						break;
					}
				}
				
				String learningArticle = "";
				// Identical objectives are shown once and different ones are numbered. ["A", "A"]
				// gives "A<br/>", and ["A", "B"] gives "1: A<br/>2: B<br/>". With no objectives
				// nothing is built and the info stays as it was.
				if (allTheSame && learningList.size() > 0) {
					learningArticle = learningList.get(0) + "<br/>";
				} else {
					for (int i = 0; i < learningList.size(); i++) {
						learningArticle += (i + 1) + ": " + learningList.get(i) + "<br/>";
					}
				}
				
				if (learningArticle.length() > 0) {
					tempInfo = "<br/><strong>Lärandemål:</strong><br/>" + learningArticle + "<br/>" + tempInfo;
				}
			}
			
			if (tempInfo.length() > 0) {
				eInfoView.loadDataWithBaseURL(null, "<body style=\"margin: 0px;\">" + tempInfo + "</body>", "text/html", "utf-8", "about:blank");
			} else {
				eInfoView.setVisibility(View.GONE);
			}
		} else {
			// Plain mode has no subject view; session info and eInfo are merged into the web view
			// instead.
			subjects.setVisibility(View.GONE);
			String tempString = pdf.getAuthorsAndCoAuthors();
			LogHelper.debug(TAG, "Authors: "
					+ pdf.getAuthorsAndCoAuthors());
			if (tempString.length() > 0) {
				authors.setVisibility(View.VISIBLE);
				authors.setText(tempString);
			} else {
				authors.setVisibility(View.GONE);
			}
			LogHelper.debug(TAG, "Moderators: "
					+ pdf.getAuthorsAndCoAuthors());
			tempString = pdf.getModeratorFirstLast();
			if (tempString.length() > 0) {
				moderator.setVisibility(View.VISIBLE);
				// The label is plural when there is more than one moderator.
				if (pdf.getModeratorsArray().size() > 1) {
					moderator.setText(Html.fromHtml("<b>" + getString(R.string.moderators)  + "</b> " + tempString));
				} else {
					moderator.setText(Html.fromHtml("<b>" + getString(R.string.moderator)  + "</b> " + tempString));
				}
			} else {
				moderator.setVisibility(View.GONE);
			}
			tempString = "";
			String subjectInfo = pdf.getSessionInfo(true);
			if (subjectInfo.length() > 0) {
				tempString = subjectInfo;
			}
			String eInfo = pdf.geteInfo();
			if (eInfo.length() > 0) {
				// The break goes between the parts only when both exist; session "S" and info "I"
				// give "S<br><br>I".
				if (subjectInfo.length() > 0) {
					tempString += "<br><br>";
				}
				tempString += eInfo;
			}
			LogHelper.debug(TAG, "eInfo: "
					+ tempString);
			if (tempString.length() > 0) {
				eInfoView.loadDataWithBaseURL(null, "<body style=\"margin: 0px;\">" + tempString + "</body>", "text/html", "utf-8", "about:blank");
			} else {
				eInfoView.setVisibility(View.GONE);
			}
		}

		starButton = (ImageView) contentView
				.findViewById(R.id.slide_general_add_to_event_image);
		// A favourite shows the filled star. A non-favourite's star is hidden when personal import
		// star is in use, and shown empty otherwise.
		if (appState.pdfIsInFavorites(pdf)) {
			starButton.setImageDrawable(appState.getStarSelected()
					.getConstantState().newDrawable());
			starButton.setVisibility(View.VISIBLE);
		} else {
			starButton.setImageDrawable(appState.getStar().getConstantState()
					.newDrawable());
			if (sl.isUsePersonalImportStar()) {
				starButton.setVisibility(View.GONE);
			}
		}
		
		
		// Tap toggling is wired only without personal import star. The icon is chosen from the
		// state before the toggle, so a favourite switches to the empty star and is then removed.
		if (!sl.isUsePersonalImportStar()) {

			starButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					if (appState.pdfIsInFavorites(pdf)) {
						starButton.setImageDrawable(appState.getStar()
								.getConstantState().newDrawable());
					} else {
						starButton.setImageDrawable(appState.getStarSelected()
								.getConstantState().newDrawable());
					}
					appState.addOrDeletePdfToFavorites(pdf,
							appState.getProjectName());
				}
			});
		} 

		RelativeLayout timeLayout = (RelativeLayout) contentView
				.findViewById(R.id.slide_general_time_layout);
		TextView timeText = (TextView) contentView
				.findViewById(R.id.slide_general_time_text);

		// A negative scheme detail means no schedule day: posters ("PU") show a fixed poster-time
		// text and others their time string. Otherwise the value indexes the day strings (1 picks
		// the second day), and that day is put in front of the time.
		if (pdf.getSchemeDetail() < 0) {
			if (pdf.getTypeShort().equals("PU")) {
				timeText.setText(getString(R.string.poster_time));
			} else {
				timeText.setText(pdf.getTime().toUpperCase());
			}
		} else {
			ArrayList<String> scheduleDayStrings = DateHelper
					.getDayStringsToSchedule();
			if (sl.isUseUSTimeSettings()) {
				timeText.setText((scheduleDayStrings.get(pdf
						.getSchemeDetail())
						+ " "
						+ DateHelper.convertToUSTimeFormat(pdf.getStartHour(),
								pdf.getStartMinute(), pdf.getEndHour(),
								pdf.getEndMinute())).toUpperCase());
			} else {
				timeText.setText((scheduleDayStrings.get(pdf.getSchemeDetail())
						+ " " + pdf.getTime()).toUpperCase());
			}
		}

		RelativeLayout localTimeLayout = (RelativeLayout) contentView.findViewById(R.id.slide_general_local_time_layout);
		TextView localTimeText = (TextView) contentView.findViewById(R.id.slide_general_local_time_text);
		
		// Check if local time equals project time, than hide the label. Otherwise show as it differs
		if (sl.isUseDisplayLocalTimeZone() && sl.getProjectTimeZone() != null && !TimeZone.getDefault().getID().equals(sl.getProjectTimeZone().toTimeZone().getID())) {
			// Shown only when the setting is on, a project time zone exists and its id differs
			// from the device default. The text is the entry's day and start and end converted to
			// local time.
			localTimeLayout.setVisibility(View.VISIBLE);
			
			ArrayList<String> scheduleDayStrings = DateHelper
					.getDayStringsToSchedule();
			
			
			localTimeText.setText(Helper.getString(R.string.your_timezone, getActivity()) + " " + DateHelper.convertToLocalDateTimeFormat(pdf.getSchemeDetail(), pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute()));
		} else {
			localTimeLayout.setVisibility(View.GONE);
		}
		
		RelativeLayout mapLayout = (RelativeLayout) contentView
				.findViewById(R.id.slide_general_map_layout);
		TextView mapRoomText = (TextView) contentView
				.findViewById(R.id.slide_general_map_text);

		boolean contains;
		// "#" marks an entry without a room, which hides the whole row.
		if (!pdf.getRoomName().equals("#")) {
			mapRoomText.setText(pdf.getRoomName().toUpperCase());
			mapLayout.setVisibility(View.VISIBLE);
			MapRoomObject mro = appState.getMapRoomObjectFromId(
					pdf.getRoomId(), appState.getProjectName());
			contains = appState.getMapRoomIds().contains(
					pdf.getRoomId());

			// The room is underlined and tappable only when it is on an in-app map or is a Google
			// Maps location; otherwise the name shows without a click action.
			if (contains || (mro != null && mro.isGoogleMaps())) {
				mapRoomText.setPaintFlags(mapRoomText.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
				// Google Maps takes precedence when both apply.
				if (mro != null && mro.isGoogleMaps()) {
					mapLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									GoogleMapsView.class);
							intent.putExtra("location_id",
									pdf.getRoomId());
							LogHelper.debug(TAG,
									"seeGoogleMapOnClick() - Schedule. roomId: "
											+ pdf.getRoomId());
							startActivity(intent);
						}
					});
				} else if (contains) {
					// The MapObject is looked up when the row is tapped, not while the page is
					// built.
					mapLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									MapMain.class);
							MapObject mo = appState
									.getMapObjectFromMapRoomObject(appState.getMapRoomObjectFromId(pdf.getRoomId(), appState.getProjectName()), appState.getProjectName());
							intent.putExtra("map_object", mo);
							intent.putExtra("room", pdf.getRoomId());
							LogHelper.debug(TAG,
									"seeMapOnClick() - Schedule. MO: " + mo
											+ ", roomId: " + pdf.getRoomId());
							startActivity(intent);
						}
					});
				}
			}
		} else {
			mapLayout.setVisibility(View.GONE);
		}

		RelativeLayout categoryLayout = (RelativeLayout) contentView
				.findViewById(R.id.slide_general_category_layout);
		TextView categoryText = (TextView) contentView
				.findViewById(R.id.slide_general_category_text);

		if (pdf.getCategories().size() > 0) {
			String text = "";
			// Upper-cased names joined with ", "; "a" and "b" give "A, B".
			for (int i = 0; i < pdf.getCategories().size(); i++) {
				text += pdf.getCategories().get(i).getName().toUpperCase();
				if (i != pdf.getCategories().size() - 1) {
					text += ", ";
				}
			}
			categoryLayout.setVisibility(View.VISIBLE);
			categoryText.setText(text);
		} else {
			categoryLayout.setVisibility(View.GONE);
			categoryText.setText("");
		}

		return contentView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


	}

	public void onResume() {

		// Rebuilds the child list on each resume, so star icons are read again from the current
		// favourites.
		fillEvents();
		super.onResume();


	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a camera result with RESULT_OK is recorded; any other result leaves the stored list
        // untouched.
        if (requestCode == TAKE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
        	LogHelper.debug(TAG, "Picture saved");

    		SharedPreferences prefs = appState
    				.getSharedPreferences();

    		String photo_string = PHOTO_ARRAY;
    		
    		ArrayList<String> array = new ArrayList<String>();
    		
    		// The stored JSON is parsed into a list and the new URI is appended, so the array
    		// grows by one per photo; ["a"] becomes ["a", "b"].
    		if (prefs.contains(photo_string)) {
				Gson gson = new Gson();
				String storedArray = prefs.getString(photo_string, "");

				String[] temp = gson.fromJson(storedArray, String[].class);

				array = new ArrayList<String>(Arrays.asList(temp));
			}
    		
    		// outputFileUri is the URI set when this capture was started.
    		array.add(outputFileUri.toString());
    		SharedPreferences.Editor prefsEditor = prefs.edit();
    		Gson gson = new Gson();
    		String json = gson.toJson(array.toArray());
    		prefsEditor.putString(photo_string, json);
    		// commit writes the preferences synchronously before it returns.
    		prefsEditor.commit();
        }
		

	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added elsewhere, so the menu holds only what menu_empty
		// inflates.
		menu.clear();
		LogHelper.debug(this.getClass().toString(), "onCreateOptionsMenu()");
		inflater.inflate(R.menu.menu_empty, menu);

		ActionBarHelper.setImageFilter(menu, getActivity());
	}
	
	// Lists the events belonging to this block, sorted by order or by time. Clicking a cell opens the event.
	private void fillEvents() {
		int Version = Build.VERSION.SDK_INT;
		SettingsList sl = appState.getSL();

		// Old cells are removed first because this runs repeatedly (on create, on resume and after
		// star taps) and appends fresh cells each time.
		mEventsLayout.removeAllViews();

		// mEventsList is assigned inside this statement, and the helper decides from that list
		// whether to show it. When the helper says no, the layout stays empty but mEventsList
		// keeps the events, which still feed the learning objectives and the feedback picker.
		mEventsInGeneral = Helper.showEventsInGeneral(mEventsList = Helper.getEventsWithBlockId(pdf.getId()));

		if (!mEventsInGeneral) {
			return;
		}

		LogHelper.debug(TAG, "pdf.isUseOrder(): " + pdf.isUseOrder());
		
		if (pdf.isUseOrder()) {
			LogHelper.debug(TAG, "Sort according to order");

			Collections.sort(mEventsList, new Comparator<PdfObject>() {
				public int compare(PdfObject lhs, PdfObject rhs) {
					
					LogHelper.debug(TAG, "lhs.order:" + lhs.getOrder() + ", title: " + lhs.getTitle());

					// Sorts ascending by order; with orders 3 and 1 the result is 2, so the
					// order-1 event comes first.
					return lhs.getOrder()- rhs.getOrder();
				}
			});
		} else {
			// Without order, TimeComparator decides the sequence.
			Collections.sort(mEventsList, new TimeComparator());
		}


		// The two listeners are created once per call and shared by every cell; each reads its
		// event from the keyed tag.
		if (mEventsList.size() > 0) {

			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogHelper.debug(TAG, "Cell on click");

					PdfObject selectedPdf = (PdfObject) v
							.getTag(R.id.program_cell_title);

					// Opening an event clears its updated mark in the schedule and starts a new
					// detail page for it.
					appState.removeUpdatedFromSchedule(selectedPdf.getId());
					Intent intent = new Intent(getActivity(),
							AbstractSlideView.class);
					intent.putExtra("pdf", selectedPdf);
					startActivity(intent);
					appState.addEvent(GAClickName.PROGRAM, "cellOnClick",
							selectedPdf.getTitle());
				}
			};

			OnClickListener starListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogHelper.debug(TAG, "Cell on click");

					PdfObject selectedPdf = (PdfObject) v
							.getTag(R.id.program_cell_title);

					// Toggles the event's favourite state, then rebuilds the whole list so its
					// star redraws.
					appState.addOrDeletePdfToFavorites(selectedPdf,
							appState.getProjectName());
					fillEvents();
				}
			};

			LayoutInflater mInflater = getActivity().getLayoutInflater();

			for (int i = 0; i < mEventsList.size(); i++) {
				// Inflated without a parent, so the cell has no layout params until addView below
				// gives it LinearLayout ones.
				View convertView = mInflater.inflate(R.layout.program_cell,
						null, false);
				ViewHolder holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.program_cell_title);

				holder.subTitle = (TextView) convertView
						.findViewById(R.id.program_cell_sub_title);

				holder.headerHolder = (RelativeLayout) convertView
						.findViewById(R.id.program_cell_header_holder);

				holder.star = (ImageView) convertView
						.findViewById(R.id.program_cell_star);

				holder.colorLayout = (RelativeLayout) convertView
						.findViewById(R.id.program_cell_category_color);

				convertView.setTag(holder);

				// The subtitle is the time (US format when set) followed by all people, limited to
				// one line.
				PdfObject tempPdf = mEventsList.get(i);
				if (sl.isUseAbstractNumbers()
						&& tempPdf.getAbstractNbr().length() > 0) {
					holder.title.setText(tempPdf.getTitleWithAbstractNbr());
				} else {
					holder.title.setText(tempPdf.getTitle());
				}
				String temp = tempPdf.getTime();
				if (sl.isUseUSTimeSettings()) {
					temp = DateHelper.convertToUSTimeFormat(
							tempPdf.getStartHour(), tempPdf.getStartMinute(),
							tempPdf.getEndHour(), tempPdf.getEndMinute());
				}
				String allPeople = tempPdf.getAllPeople();
				if (allPeople.length() > 0) {
					temp += ", " + allPeople;
				}
				holder.subTitle.setMaxLines(1);
				holder.subTitle.setText(temp);

				// The star shows the event's favourite state at the time this list is built.
				if (appState.pdfIsInFavorites(tempPdf)) {
					holder.star.setImageDrawable(appState.getStarSelected());
				} else {
					holder.star.setImageDrawable(appState.getStar());
				}

				if (sl.isUseCategoryColors()) {
					holder.colorLayout.setVisibility(View.VISIBLE);
					LogHelper.debug(TAG, "isUseCategoryColors: true");

					// In highlight mode, the colour of the first category that matches a selected
					// filter is drawn at full strength. With no match the banner is dimmed to 0.2
					// alpha: it takes the first category's colour when that colour is non-zero,
					// and otherwise keeps its inflated background.
					if (appState.getSL(appState.getProjectName())
							.isUseFilterAsHighlight()) {
						int selectedColor = appState
								.getSL(appState
										.getProjectName())
								.getCategoryColor(
										tempPdf.getCategoryFirstIdWithSelected(mFiltersSelected));
						if (selectedColor == 0
								&& appState
										.getSL(appState.getProjectName())
										.getCategoryColor(
												tempPdf.getCategoryFirstId()) != 0) {
							holder.colorLayout.setBackgroundColor(appState
									.getSL(appState.getProjectName())
									.getCategoryColor(
											tempPdf.getCategoryFirstId()));
							if (Version >= Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(0.2f);
							}
						} else if (selectedColor == 0
								&& appState
										.getSL(appState.getProjectName())
										.getCategoryColor(
												tempPdf.getCategoryFirstId()) == 0) {
							if (Version >= Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(0.2f);
							}
						} else {
							holder.colorLayout.setBackgroundColor(selectedColor);
							if (Version >= Build.VERSION_CODES.HONEYCOMB) {
								holder.colorLayout.setAlpha(1f);
							}
						}
					} else {
						// In normal mode the filter-matched category colour falls back to the
						// first category's colour, drawn at 0.8 alpha; a colour of 0 is applied as
						// it is.
						int color = appState
								.getSL(appState
										.getProjectName())
								.getCategoryColor(
										tempPdf.getCategoryFirstIdWithSelected(mFiltersSelected));
						if (color == 0) {
							color = appState
									.getSL(appState
											.getProjectName())
									.getCategoryColor(
											tempPdf.getCategoryFirstId());
						}
						LogHelper.debug(TAG, "Color: " + color);

						holder.colorLayout.setBackgroundColor(color);
						if (Version >= Build.VERSION_CODES.HONEYCOMB) {
							holder.colorLayout.setAlpha(0.8f);
						}
					}
				} else {
					holder.colorLayout.setVisibility(View.GONE);
				}

				holder.headerHolder.setVisibility(View.GONE);

				// The star and the cell carry the event under the same keyed tag, so both
				// listeners read it the same way.
				holder.star.setOnClickListener(starListener);
				holder.star.setTag(R.id.program_cell_title, mEventsList.get(i));
				convertView.setOnClickListener(listener);

				convertView.setTag(R.id.program_cell_title, mEventsList.get(i));
				mEventsLayout.addView(convertView);

				// A 1-dip bottom margin separates the cells and is skipped for the last one; the
				// cast works because addView above gave the cell LinearLayout params.
				if (i != mEventsList.size() - 1) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView
							.getLayoutParams();
					params.bottomMargin = appState.getDip(1);
					convertView.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * Span that opens the parent event's detail page. It is abstract, so callers create it as an
	 * anonymous subclass, as setParentText does.
	 */
	public abstract class TouchableSpanParentEvent extends ClickableSpan {
		private PdfObject parent;

		public void setTag(PdfObject parent) {
			this.parent = parent;
		}

		public PdfObject getTag() {
			return parent;
		}

		@Override
		public void onClick(View v) {
			LogHelper.debug(TAG, "TouchableSpanParentEvent, onClick()");
			// isAdded stops taps after the fragment is detached, when getActivity would give null.
			if (isAdded()) {
				Intent intent = new Intent(getActivity(), AbstractSlideView.class);
				intent.putExtra("pdf", parent);
				startActivity(intent);
				appState.addEvent(
						GAClickName.PROGRAM,
						"cellOnClick", parent.getTitle());
			}
		}
	}

	/**
	 * Span for a person's name: a tap logs a speaker click and opens AuthorSlideView with the
	 * NameObject under "no".
	 */
	public abstract class TouchableSpan extends ClickableSpan {
		private NameObject	mNo;

		public void setTag(NameObject no) {
			mNo = no;
		}

		public NameObject getTag() {
			return mNo;
		}

		@Override
		public void onClick(View v) {
			// Same detach check as the parent-event span.
			if (isAdded()) {
				Intent intent = new Intent(getActivity(),
						AuthorSlideView.class);
				intent.putExtra("no", mNo);
				appState.addEvent(
						GAClickName.SPEAKER,
						"cellOnClick", mNo.getFirstLastName());
				startActivity(intent);
			}
		}
	}

	/**
	 * Holder for the cells built by fillEvents; it is separate from the adapters' ViewHolder
	 * classes.
	 */
	class ViewHolder {
		TextView			title;
		TextView			subTitle;
		ImageView			star;
		RelativeLayout		headerHolder;
		RelativeLayout		colorLayout;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button closes the activity.
		case android.R.id.home:
			getActivity().finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setParentText(View contentView) {
		TextView parentText = (TextView) contentView
				.findViewById(R.id.slide_general_parent_text);

		// Only a positive block id has a parent. If the lookup returns null, the text view keeps
		// its layout visibility and gets no text.
		if (pdf.getBlockId() > 0) {
	        PdfObject parent = appState.getEventWithId(pdf.getBlockId());
	
			if (parent != null) {
				parentText.setVisibility(View.VISIBLE);

				SpannableStringBuilder str = new SpannableStringBuilder();
				str.clear();
	
				SpannableString spannableStringTitle = new SpannableString(
						appState.getString(R.string.parent_event) + ": ");
				spannableStringTitle
						.setSpan(new ForegroundColorSpan(
								sl.colorCellLabelMain), 0,
								spannableStringTitle.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.append(spannableStringTitle);
	
				// Only the parent's title is tappable; the label in front of it is coloured but
				// not clickable.
				TouchableSpanParentEvent span = new TouchableSpanParentEvent() {
				};
				span.setTag(parent);
	
				SpannableString spannableString = new SpannableString(
						parent.getTitle());
				spannableString.setSpan(
						new ForegroundColorSpan(
								sl.colorCellLabelMain), 0, spannableString.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				spannableString
						.setSpan(span, 0, spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				spannableString
						.setSpan(
								new ForegroundColorSpan(
										sl.colorCellLabelMain),
								0,
								spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	
				str.append(spannableString);
	
				parentText.setMovementMethod(LinkMovementMethod
						.getInstance());
				parentText.setText(str);
	
			} 
		} else {
			parentText.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists authors and then co-authors as comma-separated clickable names. A holder whose id does
	 * not resolve to a NameObject is dropped. A name with a subject (shown by
	 * getSubjectInfoClickable) or without a first or last name is skipped.
	 */
	private SpannableStringBuilder getAuthorsAndCoAuthorsClickable() {
		SpannableStringBuilder currSnB = new SpannableStringBuilder();
		currSnB.clear();
		LogHelper.debug(TAG, "authorsArray: "
				+ pdf.getAuthorsArray());
		ArrayList<NameHolder> both = new ArrayList<NameHolder>(
				pdf.getAuthorsArray());
		both.addAll(pdf.getCoAuthorsArray());
		ArrayList<NameObject> tempNoArray = new ArrayList<NameObject>();
		for (NameHolder nh : both) {
			NameObject no = Helper.getNameObjectWithId(nh.getId());
			if (no != null) {
				tempNoArray.add(no);
			}
		}
		LogHelper.debug(TAG, "curr: " + currSnB.toString());
		LogHelper.debug(TAG, "authorsArray: " + tempNoArray);
		LogHelper.debug(TAG, "Presenting author id: " + pdf.getPresentingAuthorId());
		if (tempNoArray.size() > 0) {
			for (int m = 0; m < tempNoArray.size(); m++) {
				NameObject tempNO = tempNoArray.get(m);

				if (tempNO.getSubject().length() == 0
						&& tempNO.getFirstName().length() != 0
						&& tempNO.getLastName().length() != 0) {
					TouchableSpan span = new TouchableSpan() {
					};
					span.setTag(tempNO);

					SpannableString spannableString = new SpannableString(
							tempNO.getFirstLastCity());
					spannableString.setSpan(
							new ForegroundColorSpan(sl.colorCellLabelMain),
							0, spannableString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					spannableString
							.setSpan(span, 0, spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					spannableString
							.setSpan(new ForegroundColorSpan(
									sl.colorCellLabelMain), 0,
									spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					// When that setting is on, the presenting author, matched by id, is set in
					// bold.
					if (sl.isUsePresentingAuthor()
							&& pdf.getPresentingAuthorId() == tempNO
									.getId()) {
						spannableString.setSpan(new StyleSpan(Typeface.BOLD),
								0, spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					LogHelper.debug(TAG, "span length: "
							+ spannableString.length() + ", title: "
							+ spannableString.toString());

					// The separator goes before each name but the first shown, so a skipped last
					// entry leaves no trailing ", ".
					if (currSnB.length() > 0) {
						SpannableString sTemp = new SpannableString(", ");
						sTemp.setSpan(
								new ForegroundColorSpan(sl.colorCellLabelMain),
								0, sTemp.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						currSnB.append(sTemp);
					}

					currSnB.append(spannableString);
				}

			}

		}
		return currSnB;
	}

	/**
	 * Builds a bold label, plural for two or more moderators and singular for one, followed by
	 * clickable names separated by ", ". With two moderators this gives the plural label, then "A,
	 * B". An empty list yields an empty builder, and the caller then hides the view.
	 */
	private SpannableStringBuilder getModeratorsClickable() {
		String moderatorsString = Helper.getString(R.string.moderators, getContext());

		SpannableStringBuilder currSnB = new SpannableStringBuilder();
		if (pdf.getModeratorsArray() != null) {
			ArrayList<NameObject> tempNoArray = Helper.convertHolderToNameObjectsArray(pdf.getModeratorsArray());
			if (tempNoArray.size() > 1) {
				currSnB.append(Html.fromHtml("<b>" + Helper.getString(R.string.moderators, getContext()) + "</b> "));
			} else if (tempNoArray.size() == 1) {
				currSnB.append(Html.fromHtml("<b>" + Helper.getString(R.string.moderator, getContext()) + "</b> "));
			}
			for (int m = 0; m < tempNoArray.size(); m++) {
				NameObject tempNO = tempNoArray.get(m);

				TouchableSpan span = new TouchableSpan() {
				};
				span.setTag(tempNO);

				SpannableString spannableString = new SpannableString(
						tempNO.getFirstLastCity());
				spannableString
						.setSpan(span, 0, spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString
						.setSpan(new ForegroundColorSpan(sl.colorCellLabelMain),
								0, spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				currSnB.append(spannableString);

				if (m != tempNoArray.size() - 1) {
					currSnB.append(", ");

				}
			}
		}
		return currSnB;
	}

	/**
	 * Groups authors that have a subject. Each new subject starts a heading line followed by a
	 * name, further names with the same subject follow after "; ", and a blank line separates
	 * groups. Only neighbouring authors merge: subjects S, S, T give "S\nX; Y\n\nT\nZ", while S,
	 * T, S give three headings. Authors without a subject are skipped and do not reset the
	 * grouping.
	 */
	private SpannableStringBuilder getSubjectInfoClickable() {
		SpannableStringBuilder currSnB = new SpannableStringBuilder();

		String previousSubject = "";
		ArrayList<NameObject> tempNoArray = Helper
				.convertHolderToNameObjectsArray(pdf.getAuthorsArray());
		for (int m = 0; m < tempNoArray.size(); m++) {
			NameObject tempNO = tempNoArray.get(m);
			if (tempNO.getSubject().length() != 0) {

				if (tempNO.getSubject().equals(previousSubject)) {
					TouchableSpan span = new TouchableSpan() {
					};
					span.setTag(tempNO);

					SpannableString spannableString = new SpannableString(
							tempNO.getFirstLastCity());

					spannableString
							.setSpan(span, 0, spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					spannableString
							.setSpan(
									new ForegroundColorSpan(
											sl.colorCellLabelMain), 0,
									spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					currSnB.append("; ");

					currSnB.append(spannableString);
				} else {
					if (previousSubject.length() > 0) {
						currSnB.append("\n\n");
					}
					currSnB.append(tempNO.getSubject() + "\n");

					TouchableSpan span = new TouchableSpan() {
					};
					span.setTag(tempNO);

					SpannableString spannableString = new SpannableString(
							tempNO.getFirstLastCity());

					spannableString
							.setSpan(span, 0, spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					spannableString
							.setSpan(
									new ForegroundColorSpan(
											sl.colorCellLabelMain), 0,
									spannableString.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					currSnB.append(spannableString);
				}
				previousSubject = tempNO.getSubject();
			}

		}
		return currSnB;
	}

	/**
	 * One dialog serves three kinds of message. Feedback mode sends against
	 * selectedSessionFeedbackEvent to "SessionFeedbackUpload". Contact mode sends against this
	 * entry to "ContactAuthorServlet" and needs a valid e-mail in the first field. Otherwise
	 * AskModeratorThread's default target gets this entry's id. The first field is prefilled from,
	 * and saved to, "username" or "conference_report_email".
	 */
	private void showAskModerator(boolean isSessionFeedback, boolean isMessageToSubmitter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View av = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_ask_moderator, null);

		// The width is 90% of the screen, capped at 1000 px; 1440 px gives 1296, which is capped
		// to 1000. The first field gets half of it.
		int minimumWidth = (int) (appState.getScreenPixelsX() * 0.9);
		if (minimumWidth > 1000) {
			minimumWidth = 1000;
		}
		av.setMinimumWidth(minimumWidth);

		final EditText username = (EditText) av
				.findViewById(R.id.dialog_ask_moderator_edit_username);

		final EditText question = (EditText) av
				.findViewById(R.id.dialog_ask_moderator_edit_question);
		
		if (isMessageToSubmitter) {
			username.setHint(R.string.enter_your_mail);
		} else {
			username.setHint(R.string.name_optional);
		}

		SharedPreferences sp = appState.getSharedPreferences();
		if (!isMessageToSubmitter) {
			username.setText(sp.getString("username", ""));

		} else {
			username.setText(sp.getString("conference_report_email", ""));
			
		}
		username.getLayoutParams().width = (int) (minimumWidth * 0.5);

		int[] colors = new int[] { sl.colorHomeNavigationBarBack,
				sl.colorHomeNavigationBarBack };

		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		int value = appState.getDip(7);
		// Radii come as x/y pairs per corner starting at top-left, so the two top corners are
		// rounded by 7 dip and the bottom two stay square.
		gd.setCornerRadii(new float[] { value, value, value, value, 0, 0, 0, 0 });
		Helper.setBackgroundDrawabledView(av.findViewById(R.id.top_holder),
				gd);

		TextView sendText = (TextView) av
				.findViewById(R.id.dialog_ask_moderator_send);
		sendText.setTextColor(sl.colorNavigationBarFront);
		sendText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				SharedPreferences sp = appState
						.getSharedPreferences();

				// The field is saved before validation, so the typed text is remembered even when
				// the send is refused.
				Editor editor = sp.edit();
				if (!isMessageToSubmitter) {
					editor.putString("username", username.getText()
							.toString());
				} else {
					editor.putString("conference_report_email", username.getText()
							.toString());
					
				}
				editor.commit();
				// An empty message is refused first, and in contact mode an invalid address is
				// refused next; in both cases the dialog stays open.
				if (question.getText().length() == 0) {
					Toast.makeText(getActivity(),
							R.string.write_message_before_send,
							Toast.LENGTH_SHORT).show();
				} else if (isMessageToSubmitter && !isValidEmail(username.getText().toString())) {
					Toast.makeText(getActivity(),
							R.string.send_conference_report_invalid_email,
							Toast.LENGTH_SHORT).show();

				} else {
					LogHelper.debug(TAG, "Username: " + username.getText()
							+ ", question: " + question.getText());

					// The result may arrive after the fragment is detached, so getActivity is
					// checked and the toast is run on the UI thread. The two string callbacks do
					// nothing here.
					Callback cb = new Callback() {

						@Override
						public void onUpdate(boolean upSuccess) {
							if (upSuccess) {
								LogHelper.debug(TAG, "Success");

								if (getActivity() != null) {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															getActivity(),
															getString(R.string.send_successful),
															Toast.LENGTH_SHORT)
															.show();
												}
									});
								}
							} else {
								if (getActivity() != null) {
									getActivity().runOnUiThread(
											new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															getActivity(),
															getString(R.string.send_unsuccessful),
															Toast.LENGTH_SHORT)
															.show();
												}
									});
								}
							}
						}

						@Override
						public void onUpdate(String urlError) {

						}

						@Override
						public void onUpdate(String[] result) {

						}

					};
					
					if (isSessionFeedback) {
						new AskModeratorThread(username.getText().toString(), question.getText().toString(),
								selectedSessionFeedbackEvent.getId() + "", cb, "SessionFeedbackUpload", appState).sendQuestion();

					} else if (isMessageToSubmitter) {
						new AskModeratorThread(username.getText().toString(), question.getText().toString(),
								pdf.getId() + "", cb, "ContactAuthorServlet", appState).sendQuestion();
					} else {
						new AskModeratorThread(username.getText().toString(), question.getText().toString(),
								pdf.getId() + "", cb, appState).sendQuestion();
					}
					
					// Dismissed as soon as the send is started, without waiting for the callback.
					dialog.dismiss();
				}
			}
		});

		TextView cancelText = (TextView) av
				.findViewById(R.id.dialog_ask_moderator_cancel);
		cancelText.setTextColor(sl.colorNavigationBarFront);
		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog = builder.create();
		dialog.setView(av, 0, 0, 0, 0);
		// The window background is transparent so the rounded top holder forms the dialog's
		// visible edge.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();

	}
	
	/**
	 * A null address is invalid; otherwise Android's EMAIL_ADDRESS pattern must match the whole
	 * string.
	 */
	private static final boolean isValidEmail(String target) {
	    if (target == null) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}

	private void showMentometer() {
		double inches = appState.getScreenInches(getActivity());
		LogHelper.debug(TAG, "showMentometer(), inches: " + inches);

		// Screens of 7 inches or more get a dialog fragment and smaller ones open the
		// MentometerVote activity; both receive the entry id.
		if (inches >= 7.0) {
			// display the dialog
			MentometerVoteFragment mentometerVoteFragment = MentometerVoteFragment.newInstance(pdf.getId());
			mentometerVoteFragment.show(getFragmentManager(), "dialog");
		} else {
			Intent intent = new Intent(getActivity(), MentometerVote.class);
			intent.putExtra(MentometerVote.ID, pdf.getId());
			
			startActivity(intent);
		}
	}
	
	private void showSessionFeedback() {
		LogHelper.debug(TAG, "showSessionFeedback()");
		
		// Picker rows are this entry followed by its child events, matching the adapter's headers
		// at positions 0 and 1. With no child events the list holds only this entry.
		final ArrayList<PdfObject> list = new ArrayList<>();
		
		// Add the current presentation
		list.add(pdf);
		
		// Add possibly all the presentations
		if (mEventsList != null && mEventsList.size() > 0) {
			list.addAll(mEventsList);
		}
		
		View.OnClickListener eventClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogHelper.debug(TAG, "onClick()");
				
				// The tapped row's tag is stored before the picker closes, because the feedback
				// dialog's send reads it.
				selectedSessionFeedbackEvent = (PdfObject) v.getTag();
				LogHelper.debug(TAG, "onClick, event: " + selectedSessionFeedbackEvent.getTitle());

				sessionfFeedbackDialog.dismiss();
				showAskModerator(true, false);
				
				
			}
		};
		
		// The picker is coloured from the navigation bar settings and kept in a field so the row
		// click can dismiss it.
		sessionfFeedbackDialog = new MaterialDialog.Builder(getActivity())
        .title("Välj session")
		.backgroundColor(sl.colorNavigationBarBack)
		.titleColor(sl.colorNavigationBarFront)
		.adapter(new SessionFeedbackAdapter(list, eventClickListener), null)
        
        .build();
		
	    sessionfFeedbackDialog.show();
	}
}
