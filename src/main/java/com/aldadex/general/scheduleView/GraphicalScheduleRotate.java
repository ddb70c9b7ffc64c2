package com.aldadex.general.scheduleView;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.Comparators.RoomComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.linearLayout.MyLinearLayout;
import com.aldadex.general.linearLayout.MyLinearLayoutOnSizeChangedListener;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Room;
import com.aldadex.general.scheduleView.filterView.FilterListView;
import com.aldadex.general.scrollView.OnScrollListener;
import com.aldadex.general.scrollView.TwoDScrollView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Rotated schedule for one day at a time: one column per room placed side by side, event boxes
 * placed by start time and sized by duration, with room headers and hour labels that follow the
 * two-way scroll.
 */
public class GraphicalScheduleRotate extends SlidingMenuActivity implements OnScrollListener, MyLinearLayoutOnSizeChangedListener, View.OnTouchListener, Filterable {

	/**An integer with the GraphicalScheduleRotateView identifier. Used as a constant when calling the activity with the startActivityForResult method.*/
	public static final int GRAPHICAL_SCHEDULE_RESULT = 101;
	/**A string to use for saving the index of currentDay in the savedInstanceState bundles.*/
	public static final String CURRENT_DAY = "currentDay";										// A string to use for saving the index of currentDay in the savedInstanceState bundles
	
	/**String to be used for the xOffset saved in the savedInstanceState bundle.*/
	private static final String X_OFFSET 		= "xOffset";
	/**String to be used for the yOffset saved in the savedInstanceState bundle.*/
	private static final String Y_OFFSET 		= "yOffset";
	
	/**Logging tag.*/
	private final String 		TAG 			= "GraphicalScheduleRotate";									// Logging tag
	
	/**A dip value for specifying the size of each event.*/
	private int eventHeight 	= 130;		// unit: dip
	/**A value used to zoom each event box.*/
	private double eventZoom 	= 2.5;		// unit: none
	/**A value for adjusting the starting position for the event boxes.*/
	private int starOffset		= 0;		// default 0
	/**An integer for setting the preferred star size in the event boxes.*/
	private int starSize 		= 20;		// unit: dip
	/**An integer for setting the height of the bar above the event boxes.*/
	private int barHeight 		= 50;		// unit: dip
	/**An integer for setting the height of the time row displaying all the hours.*/
	private int timeHeight 		= 30;		// unit: dip
	/**An integer for setting the offset position for the hours in the time row to make them visible when scrolling to the current hour.*/
	private int timeOffset 		= 20;		// unit: dip, needs to be higher than starOffset
	/**An integer for setting the width of each room title row.*/
	private int roomWidth 		= 50;		// unit: dip
	/**An integer for setting the pixel width of the hour lines.*/
	private int hourLineWidth 	= 4;		// width of hour lines, unit: pixels

	/**The application context.*/
	private Global 				appState;
	/**A settings list object.*/
	private SettingsList		sl;	
	/**The favourite star that has been selected.*/
	private Drawable 			starSelected;
	/**The favourite star that is not selected.*/
	private Drawable 			starUnselected;
	/**The favourite star that is not selected, for spanning events.*/
	private Drawable 			starUnselectedSpanning;
	/**A filter for the icons displayed in the application.*/
	private LightingColorFilter lc;
	/**A button for the graphical schedule.*/
	private ImageButton 		graphicalScheduleButton;	// Not used!
	/**A button for the "pdf document" displayed in the rotate view.*/
	private ImageButton 		pdfOverviewButton;			// Not used!
	/**A button for the search.*/
	private ImageButton 		searchButton;				// Not used!
	/**A button for the category selection.*/
	private Button				categoryButton;				// Not used!
	/**A TwoDScrollView object used in this view.*/
	private TwoDScrollView      twoDScrollView;

	/**A pdf object that has been clicked in the rotated view.*/
	private PdfObject			pdfClicked;
	/**A list of integers specifying the hours indicating the end of each day's view.*/
	private ArrayList<Integer> 	endHours;
	/**A list of integers specifying the hours indicating the start of each day's view.*/
	private ArrayList<Integer> 	startHours;
	/**A list specifying which index in the schemeList is shown currently.*/
	private int					currentDay;
	/**The total number of days shown in this view.*/
	private int					days;
	
	/**A set of the category ids of the selected categories.*/
	private HashSet<Integer>	mSelected;
	
	/**An array list containing all the abstracts to show.*/
	private ArrayList<ArrayList<PdfObject>> 	schemeList;
	/**An outer layout containing everything in the rotate view.*/
	private MyLinearLayout 		scheduleLayout;
	/**The layout containing the heading of the rotate view.*/
	private RelativeLayout 		scheduleHeadLayout;
	/**The layout containing the hour lines.*/
	private RelativeLayout 		scheduleLinesLayout;
	/**The FrameLayout used if there are no abstracts to show.*/
	private FrameLayout       	nothingToShowLayout;
	/**A layout for the main rooms. Parent of rooms.*/
	private RelativeLayout 		roomLayout;
	/**A layout for the main times. Parent of times.*/
	private LinearLayout   		timeLayout;
	/**A head layout for the main rooms. Base for the view.*/
	private LinearLayout 		roomLayoutHead;
	/**A head layout for the main times. Parent of timeLayout. Base for the view.*/
	private LinearLayout   		timeLayoutHead;
	
	/**A string containing the current workshop if this activity was called for a workshop.*/
	protected String 			workshopType;
	/**A list type object indicating what list that was used before navigating here.*/
	protected ListType			listType;
	/**A boolean that specifies if the animation should be used when navigating back to the list view.*/
	private boolean 			noAnimationOnBack;
	/**A boolean that specifies if the splash screen may be shown when the activity is resumed.*/
	protected boolean 			shouldShowSplash;
	
	/**A button for navigation to the next day of the conference.*/
	private ImageView			nextDayButton;
	/**A button for navigation to the previous day of the conference.*/
	private ImageView			prevDayButton;
	/**A TextView showing the weekday and date of the current displayed day.*/
	private TextView 			titleTextView;
	/**A boolean set to true if the view has to scroll to the current hour of the conference when the rotated view is opened.*/
	private boolean 			useScrollToCorrectTime		= false;

	/**A File object pointing to the program document.*/
	private File 				overviewFile;
	
	/**An integer with the current horizontal scroll offset of the view.*/
	private int 				xOffset						= 0;
	/**An integer with the current vertical scroll offset of the view.*/
	private int 				yOffset						= 0;

	/**Standard Android method called on creation of the Activity.*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphical_schedule_rotate);
		
		Helper.setBackgroundColorToView(findViewById(R.id.slide_abstract_events_holder));
		
		// Setup custom ABS
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		setActionBarTitle("");

		// Get context
		appState 			= (Global)getApplicationContext();
		// Store Shared Preference in local variables
		sl				= appState.getSL();
		mSelected 			= appState.getSelectedCategoriesIdNew(appState.getProjectName());
		mCategories			= appState.getSL(appState.getProjectName()).getCategoriesWithoutNotSpec();
	
		// Get date from calling activity's intent
		Bundle recdBundle = getIntent().getExtras();
		// Get listType
		listType = (ListType)recdBundle.get("listType");
		// Get host class for animation or not
		noAnimationOnBack = recdBundle.getBoolean("noAnimationOnBack", false);
		// Setup objects
		scheduleLayout 			= (MyLinearLayout)findViewById(R.id.graphical_schedule_schedule_layout);
		scheduleHeadLayout 		= (RelativeLayout)findViewById(R.id.graphical_schedule_schedule_head_layout);
		scheduleLinesLayout 	= (RelativeLayout)findViewById(R.id.graphical_schedule_schedule_lines);
		nothingToShowLayout		= (FrameLayout)findViewById(R.id.graphical_schedule_nothing_to_show);
		twoDScrollView			= (TwoDScrollView)findViewById(R.id.graphical_schedule_two_d_scroll_view);
		roomLayout 				= (RelativeLayout)findViewById(R.id.graphical_schedule_room_layout);
		timeLayout 				= (LinearLayout)findViewById(R.id.graphical_schedule_time_layout);
		roomLayoutHead 	= (LinearLayout)findViewById(R.id.graphical_schedule_room_layout_head);
		timeLayoutHead 	= (LinearLayout)findViewById(R.id.graphical_schedule_time_layout_head);
		nextDayButton 		= (ImageView)findViewById(R.id.graphical_schedule_next_day);
		prevDayButton 		= (ImageView)findViewById(R.id.graphical_schedule_previous_day);
		nextDayButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { nextDayOnClick(v);	}});
		prevDayButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { previousDayOnClick(v);	}});
		int textColor 	= sl.colorNavigationBarFront;
		// With multiply 0 and add set to the colour, every pixel's RGB becomes the navigation bar
		// front colour while its alpha is kept, so the arrows turn solid in that colour.
		lc 					= new LightingColorFilter(0, textColor);
		nextDayButton.setColorFilter(lc);
		prevDayButton.setColorFilter(lc);
		
		// Work shops setup
		if (listType == ListType.BREAKOUT_SESSIONS) {
			workshopType = recdBundle.getString("workshopType");
		}
		
		titleTextView 			= (TextView)findViewById(R.id.graphical_schedule_title_text);
		titleTextView.setTextColor(textColor);
		
		// Prepare scroll listener
		twoDScrollView.setOnScrollListener(this);
		// Prepare scheme arrays list
		schemeList 		= new ArrayList<ArrayList<PdfObject>>();
		startHours 		= new ArrayList<Integer>();
		endHours 		= new ArrayList<Integer>();
		// Prepare listener for laid out
		scheduleLayout.setOnSizeChangedListener(this);
		// Prepare icons
		starUnselected 		= appState.getStar().getConstantState().newDrawable(getResources());
		starUnselectedSpanning = appState.getStarSpanning().getConstantState().newDrawable(getResources());
		starSelected   		= appState.getStarSelected().getConstantState().newDrawable(getResources());

		
		// Get number of days in project
		days = getNbrOfDays();
		
		// currentDay comes from saved state first, then the intent's CURRENT_DAY extra, then
		// today's index within the project dates. If none applies, or the start date can't be
		// parsed, it stays 0. The days count above must be set first, because the day lists are
		// padded up to it and fillEvents needs currentDay below that.
		if (savedInstanceState != null) {
			currentDay 	= savedInstanceState.getInt(CURRENT_DAY);
		} else if (recdBundle != null && recdBundle.containsKey(CURRENT_DAY)) {
			currentDay = recdBundle.getInt(CURRENT_DAY);
		} else {
			// Default date is coming day start date
			// Get date for app start
			try {

				Date today 	= new java.util.Date();
				SimpleDateFormat formUS = new SimpleDateFormat("yyyy-MM-dd");
				Date start 	= formUS.parse(appState.getSL(appState.getProjectName()).getStartDate());
				
				DateTime dtToday 	= new DateTime(today.getTime());
				DateTime dtStart 	= new DateTime(start.getTime());
				int tDay;
				for (tDay=0;tDay<days;tDay++) {
					LogHelper.debug(TAG, "today.getYear(): "+dtToday.getYear()+", start.getYear(): "+dtStart.getYear()+", today.getDayOfYear(): "+dtToday.getDayOfYear()+", start.plusDays("+tDay+").getDayOfYear(): "+dtStart.plusDays(tDay).getDayOfYear());
					// A match counts only in the start date's year. If today lies outside the
					// project days the loop ends without a match and currentDay keeps 0.
					if ((dtToday.getYear() == dtStart.getYear()) && (dtToday.getDayOfYear() == dtStart.plusDays(tDay).getDayOfYear())) {
						currentDay = tDay;
						break;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		
		// Fill events in the first day that will be shown
		fillEvents(currentDay);
		
		// Day index that is the current day
		int nowDay = -10;
		// Get currentDay value by comparing start date to now
		try {

			
			SimpleDateFormat formUS = new SimpleDateFormat("yyyy-MM-dd");
			Date start 	= formUS.parse(appState.getSL(appState.getProjectName()).getStartDate());
			
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
			
			// Whole days since the parsed start date, truncated, so 36 hours after it gives 1. On
			// a parse failure nowDay keeps -10, which never equals a day index, so no scroll
			// happens.
			nowDay = (int)((now.getTime() - start.getTime())/(1000 * 60 * 60 * 24));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Set to current hour if possible and necessary
		if (savedInstanceState == null && nowDay == currentDay && useScrollToCorrectTime) { scrollToCorrectTime(currentDay); }
		
		// Read first start flag
		String firstStartKey = ScheduleListView.FIRST_START + getString(R.string.project_name);
		appState.getSharedPreferences().getBoolean(firstStartKey, true);
		
	}
	
	/**
	 * Method used to populate the layouts with room, hour and event objects.
	 * @param day The day of the rotated view.
	 */
	private void fillEvents(int day) {
		
		int sdkVersion = Build.VERSION.SDK_INT;
		
		// The layouts are cleared before rebuilding. calculateStartEndTimesAndFilter replaces
		// schemeList and the hour lists on every call, so category changes take effect.
		scheduleLayout.removeAllViews();
		roomLayout.removeAllViews();
		timeLayout.removeAllViews();
		
		// Calculate start & end hour for building dyanmic stack 
		calculateStartEndTimesAndFilter();
		
		// Sort list based on room
		final ArrayList<Room> rooms = appState.getSL(appState.getProjectName()).getRooms();
		
		// Get current day
		ArrayList<PdfObject> pdfs = schemeList.get(day);
		
		if (rooms.size()>0) {
			// Sorts the day's list in place, so the order inside schemeList changes too.
			Collections.sort(pdfs, new Comparator<PdfObject>() {
				public int compare(PdfObject p1, PdfObject p2) {
					
					// A room missing from the configured list gets index -1, which is replaced by
					// 10000000 so it sorts after every listed room. Both values stay far below the
					// int range, so the subtraction cannot overflow.
					int r1 = rooms.indexOf(p1.getRoom());
					int r2 = rooms.indexOf(p2.getRoom());
					
					if (r1 < 0) {
						r1 = 10000000;
					}
					if (r2 < 0) {
						r2 = 10000000;
					}
					
					return r1 - r2;
				}
			});
		} else {
			Collections.sort(pdfs, new RoomComparator());
		}
		
		// Loop abstracts and fill scheme
		String currentRoom = "k29acas9490a";
		RelativeLayout roomEventsLayout = null;
		int iRoom = 0;
		for (PdfObject pdf : pdfs) {
			// Spanning events never open a column or advance iRoom. A non-spanning event always
			// has a column here, because either this branch creates it or an earlier pass did.
			// roomEventsLayout is null only while spanning events come first in the sorted list.
			if (currentRoom.equals(pdf.getRoomName()) == false && pdf.isSpanning() == false) {
				roomEventsLayout = newRoomLayout();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Columns sit side by side, each eventHeight dip wide. At density 2 the third
				// column (iRoom 2) starts at 260 * 2 = 520 px.
				layoutParams.leftMargin = getDip(eventHeight) * iRoom;
				roomEventsLayout.setLayoutParams(layoutParams);
				scheduleLayout.addView(roomEventsLayout);
				// New room
				fillRooms(pdf.getRoomName(), iRoom++);
				currentRoom = pdf.getRoomName();
			}
			
			View eventView = getLayoutInflater().inflate(R.layout.graphical_schedule_event, null);
			RelativeLayout eventInner = (RelativeLayout)eventView.findViewById(R.id.graphical_schedule_event_main_layout_inner);
			TextView  titleTextView = (TextView)eventView.findViewById(R.id.graphical_schedule_event_title);
			TextView  authorTextView = (TextView)eventView.findViewById(R.id.graphical_schedule_event_author);
			LinearLayout linearLayout = (LinearLayout)eventView.findViewById(R.id.graphical_schedule_event_box);
			LinearLayout categoryBar = (LinearLayout)eventView.findViewById(R.id.graphical_schedule_event_category_bar);
			if (appState.getSL(appState.getProjectName()).isUseCategoryColors()) {
				categoryBar.setVisibility(View.VISIBLE);
				eventView.findViewById(R.id.graphical_schedule_event_main_layout);
				
				if (appState.getSL(appState.getProjectName()).isUseFilterAsHighlight()) {
					int color = 0;
					if (pdf.getCategories().size() > 0) {
						color = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mSelected));
					}
					
					if (color == 0) {
						int catColor = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstId());
						
						
						if(catColor != 0) {
							categoryBar.setBackgroundColor(catColor);
						}
						else {
							// Set opacity for category bar. 0 is completely transparent, 1 is completely opaque
							if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
								categoryBar.setAlpha(0.7f);
							}
						}
					}
					else {
						categoryBar.setBackgroundColor(color);
						// Set opacity for category bar. 0 is completely transparent, 1 is completely opaque
						if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
							categoryBar.setAlpha(0.7f);
						}
					}
				
				}
				else {
					int categoryColor = appState.getSL(appState.getProjectName()).getCategoryColor(pdf.getCategoryFirstIdWithSelected(mSelected));
					categoryBar.setBackgroundColor(categoryColor);
				}
			}
			else {				
				categoryBar.setVisibility(View.GONE);
			}
			
			titleTextView.setText(pdf.getTitle());
			authorTextView.setText(pdf.getPeopleToShowInCell());
			
			
			if (pdf.isSpanning()) {
				eventInner.setBackgroundColor(sl.colorSpanningSchedule); 
				titleTextView.setTextColor(sl.colorSpanningScheduleFront);
				authorTextView.setTextColor(sl.colorSpanningScheduleFront);	
			}
			

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The timed events needs some zooming
			layoutParams.height = getDip((int)(pdf.getDuration() * eventZoom + starOffset));
			// The top margin turns the event's start into a distance below the day's first hour.
			// It is the zoomed start offset, minus startHour * 150 (60 * eventZoom, cast to int),
			// plus timeOffset, so boxes line up with the hour lines that onSizeChanged starts at
			// timeOffset. With a first hour of 8, 8 * 150 = 1200 dip is taken off. startHours is
			// indexed by the event's scheme detail, which is the index of the day list the event
			// was taken from.
			layoutParams.topMargin 	= getDip(pdf.getStartOffset(eventZoom) + timeOffset - (startHours.get(pdf.getSchemeDetail()) * (int)(60.0 * eventZoom)) - starOffset);
			if (pdf.isSpanning() == false) {
				layoutParams.width = getDip(eventHeight);
			}
			
			
			eventView.setLayoutParams(layoutParams);
			eventView.setTag(pdf);
			eventView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { eventOnClick(v); }});
			// Add star		
			View starLayout = eventView.findViewById(R.id.graphical_schedule_event_star);
			starLayout.setTag(pdf);
			starLayout.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { favoriteOnClick(v); }});
			View starLayoutInner = starLayout.findViewById(R.id.graphical_schedule_event_star_inner);
			if (appState.pdfIsInFavorites(pdf)) {
				// Selected star
				starLayoutInner.setBackgroundDrawable(this.starSelected);
				starLayout.setTag(R.string.selected, 1);
			} else {
				// Not selected star
				if (pdf.isSpanning()) {
					starLayoutInner.setBackgroundDrawable(this.starUnselectedSpanning);
				} else {
					starLayoutInner.setBackgroundDrawable(this.starUnselected);
				}
				starLayout.setTag(R.string.selected, 0);
			}
			// Events shorter than 20 minutes, which is under 50 dip at zoom 2.5, hide the
			// favourite star.
			if (pdf.getDuration() < 20) {
				starLayout.setVisibility(View.GONE);
			} else {
				starLayout.setVisibility(View.VISIBLE);
			}
			
			int widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width - appState.getDip(7), View.MeasureSpec.AT_MOST);
			titleTextView.measure(widthSpec, 0);
			authorTextView.measure(widthSpec, 0);
			int height = layoutParams.height;
			int textHeight = height - appState.getDip(30) - titleTextView.getMeasuredHeight();
			
			int contentSize = authorTextView.getMeasuredHeight();
			
			// textHeight is the space left for the authors after 30 dip and the title's measured
			// height. More than twice that hides the authors with 0 lines, more than once allows 1
			// line, otherwise 2.
			if (contentSize > (textHeight*2)) {
				authorTextView.setMaxLines(0);
			} else if (contentSize > textHeight) {
				authorTextView.setMaxLines(1);
			} else {
				authorTextView.setMaxLines(2);
			}
			

			if (pdf.isSpanning()) {
				// Index 0 puts spanning events beneath all room columns in drawing order. With no
				// width set they keep MATCH_PARENT and stretch across the columns.
				scheduleLayout.addView(eventView, 0); // Add spanning events first so they are behind others
			} else {
				roomEventsLayout.addView(eventView);
			}
		}
		
		// Fill time lines 
		fillHours(day);
		
		// Fill view title
		fillTitle(day);
		
		// Check next and prev days
		updateDayArrows();

		LogHelper.debug(TAG, "------Count: "+iRoom);
		// iRoom counts room columns, not events, so a day holding only spanning events still shows
		// the nothing-to-show layout.
		if (iRoom != 0) {
			nothingToShowLayout.setVisibility(View.GONE);
		} else {
			nothingToShowLayout.setVisibility(View.VISIBLE);
		}
		
		// Re-layout to remove height restraints
		roomLayout.invalidate();
		roomLayout.requestLayout();
		
		timeLayout.invalidate();
		timeLayout.requestLayout();
		
		scheduleLayout.invalidate();
		scheduleLayout.requestLayout();
		
		scheduleLayout.refreshDrawableState();
		
	}
	
	/**
	 * Method fills rooms to be displayed in the detailed view.
	 * @param roomName The name of the room the abstract belongs to.
	 * @param pos the position of the room.
	 */
	private void fillRooms(String roomName, int pos) {
		
		TextView roomTextView = new TextView(this);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width 		= getDip(eventHeight);
		// The header uses the same width and left margin as its column in fillEvents, so each
		// header sits above its events.
		layoutParams.leftMargin = getDip(eventHeight) * pos;
		roomTextView.setLayoutParams(layoutParams);
		
		roomTextView.setText(roomName);
		roomTextView.setTextColor(getResources().getColor(R.color.white));
		roomTextView.setGravity(Gravity.CENTER);
		roomTextView.setMaxLines(1);
		
		roomLayout.addView(roomTextView);

	}
	
	/**
	 * Method for filling the hour labels of the rotated view.
	 * @param day The day of the rotated view.
	 */
	private void fillHours(int day) {
		int start 		= startHours.get(day);
		int end 		= endHours.get(day);
		int zoomHeight 	= getDip((int)(60.0 * eventZoom));
	    	    	
    	// Labels run from the start hour to ten hours past the end hour, wrapping with %24. Start
    	// 8 and end 18 give 21 labels, from 08.00 to 04.00.
    	for (int iTime=start;iTime<=end+10;iTime++) {
    		int newTime = iTime%24;
    		String hourString;
    		// Pads single-digit hours, so 8 becomes "08.00".
    		if (newTime < 10) {
    			hourString = "0"+newTime+".00";
    		} else {
    			hourString = ""+newTime+".00";
    		}
    		
    		TextView timeTextView = new TextView(this);
    		
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		layoutParams.height = zoomHeight;
    		
    		if (iTime == start) { layoutParams.topMargin = getDip(5); }
    		timeTextView.setLayoutParams(layoutParams);
    		
    		timeTextView.setText(hourString);
    		timeTextView.setTextColor(getResources().getColor(R.color.white));
    		timeTextView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
    		
    		timeLayout.addView(timeTextView);
    	}
	}
	
	/**
	 * Method for filling the title of the rotated view.
	 * @param day The day of the rotated view.
	 */
	private void fillTitle(int day) {
		
		String dayString = "";
		String dateString = "";
		
		// Get date for app start
		String startDate = appState.getSL(appState.getProjectName()).getStartDate();
		// Show the raw start date if it can't be parsed
		dayString = startDate;
		Date dateToUse ;
		try {
			SimpleDateFormat formUS = new SimpleDateFormat("yyyy-MM-dd");
			dateToUse = formUS.parse(startDate);
			Calendar c = Calendar.getInstance(); 
			c.setTime(dateToUse); 
			c.add(Calendar.DATE, day);
			Date newDate = c.getTime();
			
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
			dayString = sdf.format(newDate);
			
			// Only the first letter of the weekday name is upper-cased.
			dayString =  Character.toUpperCase(dayString.charAt(0)) + (dayString.length() > 1 ? dayString.substring(1) : "");
			
			SimpleDateFormat sdfdate = new SimpleDateFormat("d MMM", Locale.getDefault());
			dateString = sdfdate.format(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		titleTextView.setText(dayString + " " + dateString);
	}
	
	/**
	 * Method that calculates the start and end times of the events to be shown and saves the scheme in a schemeList ArrayList.
	 */
	private void calculateStartEndTimesAndFilter() {

		
		// Get list of what to show
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		
		// Reset 
		schemeList 	= new ArrayList<ArrayList<PdfObject>>();
		startHours 	= new ArrayList<Integer>();
		endHours 	= new ArrayList<Integer>();
		
		// Decide which list to pick
		ArrayList<PdfObject> allAbstracts = new ArrayList<PdfObject>();
		if (listType == ListType.SCHEDULE || listType == ListType.BREAKOUT_SESSIONS) {

			allAbstracts = appState.getSchemeList(appState.getProjectName());
			
		} else {
			
			allAbstracts = appState.getFavoritesList();
			
		}
		
		// Loop list and fill scheme
		for (PdfObject pdf : allAbstracts) {
			// The scheme detail is the zero-based day index. Events with a negative detail never
			// reach any day list.
			int detail = pdf.getSchemeDetail();
			if (detail < 0) {
				continue;
			}
			// Check if the abstract should be added
			boolean add = false;
			// Any list type other than these three leaves add false, so nothing from it is shown.
			if (listType == ListType.SCHEDULE_FAVORITES) {
				add = true;
			} else if (listType == ListType.SCHEDULE) {
				if (pdf.isSchemeApproved()) {
					add = true;
				} else {
					add = false;
				}
			} else if (listType == ListType.BREAKOUT_SESSIONS) {
				if (pdf.getTypeShort().equals(workshopType)) {
					add = true;
				} else {
					add = false;
				}
			}

			if (add) {
				// All three lists grow together so index detail exists in each. They must keep the
				// same length because fillHours, onSizeChanged and scrollToCorrectTime read them
				// with the same day index.
				if (schemeList.size() <= detail) {
					for (int jDetail = 0;jDetail<=detail;jDetail++) {
						// Make sure we have an array in scheme list because we will add pdf
						if (schemeList.size() <= jDetail) {
							schemeList.add(jDetail, new ArrayList<PdfObject>());
							// 23 and 0 are values that any real event narrows, so the first event
							// added replaces both. A day created here that never receives an event
							// keeps start 23 and end 0.
							startHours.add(jDetail, 23);
							endHours.add(jDetail, 0);
						}
					}
				}

				
				// With the filter off, or used only as highlight, every event is added and the
				// category bar marks the selection instead. Otherwise events outside the filter
				// are dropped and do not widen the day's hour range.
				if (appState.getSL(appState.getProjectName()).isUseFilter() == false || appState.getSL(appState.getProjectName()).isUseFilterAsHighlight() == true) {
					// No filtering
					schemeList.get(detail).add(pdf);
					if (pdf.getStartHour() < startHours.get(detail)) {
						startHours.set(detail, pdf.getStartHour());
					}
					// The end is stored as the event's end hour plus one, so the row for that hour
					// is still drawn; an end hour of 17 gives 18.
					if (pdf.getEndHour()+1 > endHours.get(detail)) {
						endHours.set(detail, pdf.getEndHour()+1);
					}
				} else {
					// Check filter
					if (appState.isInFilter(pdf)) {
						// Add same as above
						schemeList.get(detail).add(pdf);
						if (pdf.getStartHour() < startHours.get(detail)) {
							startHours.set(detail, pdf.getStartHour());
						}
						if (pdf.getEndHour()+1 > endHours.get(detail)) {
							endHours.set(detail, pdf.getEndHour()+1);
						}
					}
				}
				
				
				
			}
		}
		
		// Days after the last day with events get 8 to 18, so every index below days exists.
		// schemeList.get(day) in fillEvents depends on this.
		if (schemeList.size() < days) {
			for (int jDetail = schemeList.size();jDetail<days;jDetail++) {
				schemeList.add(new ArrayList<PdfObject>());
				startHours.add(8);
				endHours.add(18);
			}
		}
		
	}

	/**
	 * Method for returning a new RelativeLayout.
	 * @return A new RelativeLayout
	 */
	private RelativeLayout newRoomLayout() {
		RelativeLayout roomLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		roomLayout.setLayoutParams(layoutParams);
		
		// Width is set after setLayoutParams, but on the same params object, so the column still
		// gets eventHeight dip.
		layoutParams.width = getDip(eventHeight);
		
		return roomLayout;
	}
	
	/**
	 * Scroll to the correct time of the day.
	 * @param day The day to scroll to. Usually the current day.
	 */
	private void scrollToCorrectTime(final int day) {    	    
    	
		Calendar cal = Calendar.getInstance();
	    int hour = cal.get(Calendar.HOUR_OF_DAY);	
	    int firstHour =  startHours.get(day);
	    int lastHour = endHours.get(day);
	    
	    // Scrolls only when the current hour is after the day's first hour. With hour 10 and first
	    // hour 8 the target is 1500 + 20 - 1200 = 320 dip.
	    if(hour > firstHour) {
	    	final int scrollX = getDip((int)(hour * 60 * eventZoom + timeOffset - (startHours.get(day) * 60 * eventZoom) - starOffset));
	    	twoDScrollView.post(new Runnable() {
			    public void run() {
			    	try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
					// Scrolls over one second in 50 ms ticks, with x rising linearly from 0 to
					// scrollX. The 500 ms sleep before it runs inside the posted runnable.
					CountDownTimer waitTimer = new CountDownTimer(1000, 50) {
						public void onTick(long millisUntilFinished) {
							int progress = (int)(scrollX * ((1000.0 - millisUntilFinished)/1000.0));
							twoDScrollView.scrollTo(progress, 0);
						}
						public void onFinish() {
							// Finished
						}
					};
					waitTimer.start();
			    }
			});
	    }
    }
	
	/**Method called when an event is clicked in the rotated view.
	 * @param view The view that is clicked.
	 */
	private void eventOnClick(View view) {
		PdfObject pdf = (PdfObject)view.getTag();
		pdfClicked = pdf;
		
		// Remove "updated" information
		appState.removeUpdatedFromSchedule(pdf.getId());
		
		Intent intent = new Intent(this, AbstractSlideView.class);
		intent.putExtra("pdf", pdf);
		startActivity(intent);
		
		appState.addEvent(Global.GAClickName.PROGRAM, "graphCellOnClick", pdf.getTitle());
	}
	
	/**Method that is called when the previous day button is clicked.
	 * @param view The view that is clicked.
	 */
	public void previousDayOnClick(View view) {
		// Clamped at 0, so pressing at the first day redraws the same day.
		if (--currentDay<0) {
			currentDay = 0;
		}
		fillEvents(currentDay);
		xOffset = 0;
		yOffset = 0;
		twoDScrollView.scrollTo(0, 0);
	}
	/**Method that is called when the next day button is clicked.
	 * @param view The view that is clicked.
	 */
	public void nextDayOnClick(View view) {
		// Clamped at days - 1, so pressing at the last day redraws the same day.
		if (++currentDay>= days) {
			currentDay = days -1;
		}
		fillEvents(currentDay);
		xOffset = 0;
		yOffset = 0;
		twoDScrollView.scrollTo(0, 0);
	}
	/**
	 * Method that updates the day arrows at the bottom of the rotated view. Called every time a user navigates through the days.
	 */
	private void updateDayArrows() {
		// With a single day both arrows are hidden.
		if (currentDay == 0 && currentDay == days -1) {
			
			prevDayButton.setVisibility(View.INVISIBLE);
			nextDayButton.setVisibility(View.INVISIBLE);
			
		} else if (currentDay == 0) {
			
			prevDayButton.setVisibility(View.INVISIBLE);
			nextDayButton.setVisibility(View.VISIBLE);

		} else if (currentDay == (days -1)) {
			
			nextDayButton.setVisibility(View.INVISIBLE);
			prevDayButton.setVisibility(View.VISIBLE);

		} else {
			
			nextDayButton.setVisibility(View.VISIBLE);
			prevDayButton.setVisibility(View.VISIBLE);
			
		}
	}
	/**Method that is called when the favorite star on an event is clicked.
	 * @param view The view that is clicked.*/
	private void favoriteOnClick(View view) {
		PdfObject pdf =  (PdfObject)view.getTag();
		
		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());

		// The selected tag, 1 or 0, mirrors whether the star shows as selected. It is set in
		// fillEvents and onResume and flipped here after the favourites change.
		Integer selected = (Integer)view.getTag(R.string.selected);


		final View starLayoutInner = view.findViewById(R.id.graphical_schedule_event_star_inner);

		if (selected == 0) {
			view.setTag(R.string.selected, 1);
			starLayoutInner.setBackgroundDrawable(this.starSelected);
		} else {
			view.setTag(R.string.selected, 0);
			if (pdf.isSpanning()) {
				starLayoutInner.setBackgroundDrawable(this.starUnselectedSpanning);
			} else {
				starLayoutInner.setBackgroundDrawable(this.starUnselected);
			}
		}
		
        // The minimum size is reapplied after each drawable swap, starSize dip on both sides.
        int width = getDip(this.starSize);
        starLayoutInner.setMinimumHeight(width);
        starLayoutInner.setMinimumWidth(width);
		
	}

	
	/**Standard Android method called when the Activity is paused.*/
	@Override
	public void onPause() {
		super.onPause();
		((Global)getApplicationContext()).setLatestPause(System.currentTimeMillis());
	}
	/**Standard Android method called when the Activity is resumed. Shows the splash screen if needed and updates the star of the clicked event.*/
	@Override
	public void onResume() {
		super.onResume();
		// if the current time - the previous pause time is > splashTime then it is time to show the splash screen
		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime() && shouldShowSplash){
			if (appState.getSL(appState.getProjectName()).isUseSplash()) {
		    	Intent intent = new Intent(this, SplashScreen.class);
		    	intent.putExtra("", "");
		    	startActivity(intent);
			} 
			else{
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}
	
		// Reset should show splash screen
		shouldShowSplash = true;
		
		
		// Update favorite star of this schedule list
		if (pdfClicked != null) {

			// The detail view opened from eventOnClick may change the favourite, so the clicked
			// event's star is redrawn from the favourites list. The event view is found through
			// the PdfObject set as its tag.
			View view = scheduleLayout.findViewWithTag(pdfClicked);
			if (view != null) {
				
				View starLayout = view.findViewById(R.id.graphical_schedule_event_star);
				final View starLayoutInner = starLayout.findViewById(R.id.graphical_schedule_event_star_inner);
				
				// Toggle
				if (appState.pdfIsInFavorites(pdfClicked)) {
					starLayoutInner.setBackgroundDrawable(this.starSelected);
					starLayout.setTag(R.string.selected, 1);
				} else {
					if (pdfClicked.isSpanning()) {
						starLayoutInner.setBackgroundDrawable(this.starUnselectedSpanning);
					} else {
						starLayoutInner.setBackgroundDrawable(this.starUnselected);
					}
					starLayout.setTag(R.string.selected, 0);
				}
			}
		}
	}
	
	
	/**Standard Android method for creating menu objects.*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_graphical_schedule, menu);
		
		// Image filter
		ActionBarHelper.setImageFilter(menu, this);

		// Setup search icon
		MenuItem searchMenuItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	    searchView.setIconifiedByDefault(false); // Do not iconify the widget; expand it by default
	    
		searchMenuItem.setVisible(false);
		
		MenuItem graphicalScheduleMenuItem = menu.findItem(R.id.action_graphical_schedule);
		MenuItem pdfOverviewItem = menu.findItem(R.id.action_programme);
		MenuItem categoryItem = menu.findItem(R.id.action_category);
		
		if (!appState.getSL(appState.getProjectName()).isUseGraphicalSchedule()) { graphicalScheduleMenuItem.setVisible(false); }
		if (!appState.getSL(appState.getProjectName()).isUseFilter()) { categoryItem.setVisible(false); }
		//Skapa overviewfilen
		overviewFile = new File(appState.getStoragePath(), "programme.pdf");
		
		// Show pdf Overview as wished and if the pdf exists
		if(appState.getSL(appState.getProjectName()).isUseProgramme() && overviewFile.exists()){
			pdfOverviewItem.setVisible(true);
		}
		else {
			pdfOverviewItem.setVisible(false);
		}
		
		
		if (listType == ListType.SCHEDULE_FAVORITES) {
			categoryItem.setVisible(false);
			searchMenuItem.setVisible(false);
			pdfOverviewItem.setVisible(false);
		}
		if (listType == ListType.BREAKOUT_SESSIONS) {
			searchMenuItem.setVisible(false);
		}
		
		updateDayArrows();
		
		return super.onCreateOptionsMenu(menu);
	}
	/**Standard Android method for menu item functionality.*/ 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
	    if (item.getItemId() == R.id.action_graphical_schedule) {
			graphicalScheduleButtonOnClick();
	    }
	    else if (item.getItemId() == R.id.action_category) {
			showFilterDialog();
	    }
	    
	    else if (item.getItemId() == R.id.action_programme) {
			pdfOverviewButtonOnClick();
	    } 
	    return super.onOptionsItemSelected(item);
	}
    
	/**Method for handling rotation. Will override the saved state bundle where the view offset and current day is saved.*/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(X_OFFSET, xOffset);
		outState.putInt(Y_OFFSET, yOffset);
		outState.putInt(CURRENT_DAY, currentDay);
	}
	/**Method for restoring the view when the user has turned the device. Sets the scrollview in the right position.*/
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		final int xOff = savedInstanceState.getInt(X_OFFSET);
		final int yOff = savedInstanceState.getInt(Y_OFFSET);
		currentDay 	= savedInstanceState.getInt(CURRENT_DAY);
		final TwoDScrollView scrollView = (TwoDScrollView)findViewById(R.id.graphical_schedule_two_d_scroll_view);
	    // Wait until layout has been done then scroll
	    scrollView.post(new Runnable() {
	        public void run() {
	            // Posted so the scroll runs after the pending layout of the rebuilt views.
	            scrollView.scrollTo(xOff, yOff);
	        }
	    });
	}
	
	/**Method converting a dip value to pixels.*/
	public int getDip(int dip) {
		float scale        = this.getBaseContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 7 dip at density 1.5 is 10.5 + 0.5 = 11 px.
        return (int) (dip * scale + 0.5f);
	}
	
	/**
	 * Method called when the view is scrolled
	 */
	@Override
	public void onScrollChanged(int l, int t) {
		
		// Equal offsets mean the headers already match, so the relayout is skipped.
		if(xOffset == l && yOffset == t){
			// Avoid calling this function more than we need to (when the app start/ changes the list type ...)
			return;
		}
		
		xOffset = l;
		yOffset = t;
		
		LinearLayout.LayoutParams roomLayoutParams = (android.widget.LinearLayout.LayoutParams)roomLayout.getLayoutParams();
        // Room headers shift left by the horizontal scroll and time labels up by the vertical
        // scroll, so they stay aligned with the grid. The casts require both parents to be
        // LinearLayouts.
        roomLayoutParams.setMargins(-l, 0, 0, 0);
        roomLayout.setLayoutParams(roomLayoutParams);
        
        LinearLayout.LayoutParams timeLayoutParams = (android.widget.LinearLayout.LayoutParams)timeLayout.getLayoutParams();
        timeLayoutParams.setMargins(0, -t, 0, 0);
        timeLayout.setLayoutParams(timeLayoutParams);
        
        roomLayoutHead.requestLayout();
        timeLayoutHead.requestLayout();
        roomLayout.requestLayout();
        timeLayout.requestLayout();
		
	}
	/**
	 * Method called when the size of the schedule layout has changed. 
	 * Draws the lines in the rotated view. 
	 */
	@Override
	public void onSizeChanged(int w, int h) {	
		
		// Lines are rebuilt from scratch on every size change. startHours and endHours must
		// already hold an entry for currentDay.
		scheduleLinesLayout.removeAllViews();
		
        Rect r = new Rect();
        Window window = getWindow();  
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;

		int height 		= appState.getScreenPixelsY() - statusBarHeight - getDip(barHeight + timeHeight);
		height 			= (int)(height / eventZoom);
		int width 		=  appState.getScreenPixelsX() - getDip(roomWidth);
		int start 		= startHours.get(currentDay);
		int end 		= endHours.get(currentDay);
		int zoomHeight 	= getDip((int)(60.0 * eventZoom));
		
		// Adjust if number of hours won't fill screen
		if (width > w) {
			int hours = (end-start) * zoomHeight;
			if (hours < width) {
				end = start + (width/zoomHeight)+1; 
			}
		} else {
			width = w;
		}
		
		// Hour lines start at timeOffset, the same offset used in the event top margins. Half-hour
		// lines sit 30 * eventZoom = 75 dip below each hour line.
		int startY 		= getDip(timeOffset);
		int startYHalf 	= getDip((int)(timeOffset + 30.0 * eventZoom));
		Bitmap b=Bitmap.createBitmap(width, hourLineWidth, Bitmap.Config.ARGB_8888);
		Canvas c=new Canvas(b);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);		
		p.setColor(getResources().getColor(R.color.gsHourLine));
		p.setStyle(Paint.Style.STROKE);
		p.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

		// One dashed row is drawn per pixel of hourLineWidth, giving a 4 px high strip, 10 px on
		// and 10 px off. The same bitmap is reused for every half-hour line.
		for (int i=0; i < hourLineWidth; i++)
		{
			c.drawLine(0, i, width, i, p);
		}

    	for (int iTime=start;iTime<=end;iTime++) {
    		
    		ImageView hourIV = new ImageView(this);
    		hourIV.setBackgroundColor(getResources().getColor(R.color.gsHourLine));
    		
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    		layoutParams.height 		= hourLineWidth;
    		layoutParams.width			= width;
    		layoutParams.topMargin 		= startY;
    		hourIV.setLayoutParams(layoutParams);
    		
    		// Lines are inserted at index 0, so each new line draws beneath the ones added before
    		// it.
    		scheduleLinesLayout.addView(hourIV, 0);

    		startY += zoomHeight;
    		
    		if (iTime == end-1) {
    			continue;
    		}
    		
    		ImageView halfHourIV = new ImageView(this);
    		halfHourIV.setImageBitmap(b);
    		
    		RelativeLayout.LayoutParams layoutParamsHalf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    		layoutParamsHalf.height = hourLineWidth;
    		layoutParamsHalf.width = width;
    		layoutParamsHalf.topMargin = startYHalf;
    		halfHourIV.setLayoutParams(layoutParamsHalf);
    		
    		scheduleLinesLayout.addView(halfHourIV, 0);
    		
    		startYHalf += zoomHeight;
    	}
    	
    	// Fix re-draw
		scheduleLinesLayout.post(new Runnable() {
		    public void run() {
		    	scheduleLinesLayout.invalidate();
		    	scheduleLinesLayout.requestLayout();
		    }
		});
		
	}
	
	// Get total number of days in app

	/** 
	 * Method that is used to calculate the total number of days of the current event. Outputs an integer.
	 * @return Returns the total number of days of the current event.
	 */
	private int getNbrOfDays() {

		int diffDays = 1;
		
		try {
			
			SimpleDateFormat formUS = new SimpleDateFormat("yyyy-MM-dd");
			Date from = formUS.parse(appState.getSL(appState.getProjectName()).getStartDate());
			Date to = formUS.parse(appState.getSL(appState.getProjectName()).getEndDate());
			
			// Counts days inclusively: equal start and end dates give 1, and an end two days after
			// the start gives 3. Rounding keeps a day lost or gained at a DST change. A parse
			// failure leaves 1.
			diffDays = 1 + (int) Math.round((to.getTime() - from.getTime()) / (1000.0 * 60 * 60 * 24));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return diffDays;
	}
	
	/** Method called when the search button is pressed. Starts the search through onSearchRequested.*/
	private void searchButtonOnClick(View view) {
		onSearchRequested();
	}
	/** Method for returning to last activity.*/
	private void graphicalScheduleButtonOnClick() {
		onBackPressed();
	}
	/**Method for opening the pdf overview document. Prevents the splash screen from being shown when returning.*/
	private void pdfOverviewButtonOnClick(){
		shouldShowSplash = false;
		appState.openPDFInternal(overviewFile, "", this);
		
	}
	/**Method for showing category filter.*/
	public void filterButtonOnClick() {

		Intent intent = new Intent(this, FilterListView.class);								// Intent
		// The category names to choose from, and the names of the selected ones
		ArrayList<String> names = new ArrayList<String>();
		HashSet<String> selectedNames = new HashSet<String>();
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		for (Category cat : mCategories) {
			names.add(cat.getName());
			if (mSelected.contains(cat.getId())) {
				selectedNames.add(cat.getName());
			}
		}
		intent.putExtra("list", names);
		intent.putExtra("selected", selectedNames);
		startActivityForResult(intent, 1);

	}
	/**Standard Android method called when the back button is pressed.*/
	@Override
	public void onBackPressed() {
		if (noAnimationOnBack == true) {
			finish();
		} else {
			// Start animation
			flip();
			overridePendingTransition(R.anim.groove_to_middle, R.anim.shrink_to_middle);
		}
		
	}
	/**Method that handles returning to the previous activity. Returns current day as a bundle to the host class.*/
	private void flip() {
		Intent intent = new Intent();
		intent.putExtra(CURRENT_DAY, currentDay);
		// The caller gets currentDay back in the CURRENT_DAY extra.
		setResult(GRAPHICAL_SCHEDULE_RESULT, intent);
		finish();
	}
	/**Method for listening when a user touches the screen on the star image.*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    ImageView view = (ImageView) v;
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	        view.getDrawable().setColorFilter(getResources().getColor(R.color.starSelected) , PorterDuff.Mode.SRC_ATOP);
	        view.invalidate();
	        break;
	    case MotionEvent.ACTION_UP:

	    	view.getDrawable().setColorFilter(lc);
	        view.invalidate();
	        break;
	    }
	    // Returning false lets click handling continue after the tint is applied.
	    return false;
	}
	
	/**Overridden for categories when a category in the list is clicked.*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code FILTER_RESULT carries the selected categories
		if(resultCode == FilterListView.FILTER_RESULT){
			Bundle bd = data.getExtras();
			HashSet<Integer> result = (HashSet<Integer>)bd.get("selected");
			// FilterListView has stored the selection; show the day with it
			fillEvents(currentDay);
		}
	}

	// NAVIGATION FILTER
	
	/** The categories shown in the filter dialog.*/
	private ArrayList<Category> 	mCategories;
	/**Method called when search is requested.*/
	@Override
	public boolean onSearchRequested() {
		
		// Pass in ListType to activity when starting
        Bundle appData = new Bundle();
        appData.putSerializable("listType", listType);
        
        startSearch(null, false, appData, false);
		
		return true;
	}
	/**Method that shows category filters set in the category filter dialog.*/
	public void showFilterDialog() {
		
		mSelected = appState.getSelectedCategoriesIdNew(appState.getProjectName());
		
        // items and selected run parallel to mCategories, and the dialog edits selected in place.
        final CharSequence[] items 	= new CharSequence[mCategories.size()];
        final boolean[] selected 	= new boolean[mCategories.size()];

        for (int i=0;i<mCategories.size();i++) {
        	Category cat = mCategories.get(i);
        	items[i] = cat.getName();
        	if (mSelected.contains(cat.getId())) {
        		selected[i] = true;
        	}
        }
        
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog;
                
        alertDialogBuilder.setTitle(R.string.filter).setMultiChoiceItems(items, selected, new DialogInterface.OnMultiChoiceClickListener() {
               public void onClick(DialogInterface dialog, int item, boolean isChecked) {
                	
					Category cat = mCategories.get(item);
					int catId = cat.getId(); 
					if (isChecked) {
						mSelected.add(catId);
					} else if (mSelected.contains(catId)) {
						mSelected.remove(catId);
					}
            	}
        	}
        ).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// If nothing is selected, show toast, else update filter in global class
                	if (mSelected.size() > 0) {
                		appState.setSelectedCategoriesId(mSelected);
                		fillEvents(currentDay);
                	} else {

                		Toast.makeText(getApplicationContext(), getString(R.string.choose_category_info_choose_at_least_one), Toast.LENGTH_SHORT).show();
                	}
                }
          }
        ).setNeutralButton(R.string.mark_all_none, null)

        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }
        );
        
        // One bitmap background per category, rendered once at screen width and 75 dip by forcing
        // measure and layout on a detached cell and reading its drawing cache.
        final Drawable[] drawables = new Drawable[mCategories.size()]; // new Drawable
        LayoutInflater inflater = LayoutInflater.from(this.appState);
        
        if(appState.getSL().isUseCategoryColors()) {        
            
            for (int i=0;i<mCategories.size();i++) {
            	
            	View categoryCell;
            	View leftBarLayout;
            	categoryCell = inflater.inflate(R.layout.filter_cell_background, null, false);
            	leftBarLayout = categoryCell.findViewById(R.id.filter_cell_left_bar_layout);
            	int categoryColor = appState.getSL(appState.getProjectName()).getCategoryColor(mCategories.get(i).getId());
            	LogHelper.debug(TAG,"onClick, color: "+categoryColor);
            	leftBarLayout.setBackgroundColor(categoryColor);
            	
            	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            	categoryCell.setLayoutParams(params);
            	
            	int width = appState.getScreenPixelsX();
        		int height = appState.getDip(75);
        	    categoryCell.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        	    categoryCell.layout(0, 0, width, height);

        	    categoryCell.setDrawingCacheEnabled(true);
        	    categoryCell.buildDrawingCache(); 
        	    Bitmap b = categoryCell.getDrawingCache();
        		
        		drawables[i] = new BitmapDrawable(getResources(), b); // Create drawable
            	
            }
        }
        
        alertDialog = alertDialogBuilder.create();
        
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
            
                final ListView list = ((AlertDialog) dialog).getListView();
                
                // Background for list
                if(appState.getSL().isUseCategoryColors()) {                	
                	// Backgrounds are reapplied on every scroll because the list reuses row views.
                	// The child index is the position minus the first visible position, and it is
                	// null for rows not on screen.
                	list.setOnScrollListener(new AbsListView.OnScrollListener() {

        				@Override
        				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        					
                            for (int i = 0; i < list.getCount(); i++) {
                                if (i >= list.getFirstVisiblePosition() && i < list.getCount()) {
                                    // It's visible
                                    int wantedPosition = i - list.getFirstVisiblePosition();
                                    View wantedChild = list.getChildAt(wantedPosition);
                                    if (wantedChild != null) {
                                    	if(Helper.getSDKVersion() <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    		wantedChild.setBackgroundDrawable(drawables[i]);
                                    	}
                                    	else {
		                            		wantedChild.setBackground(drawables[i]);
                                    	}
                                    }
                                }
                            }
        				}

        				@Override
        				public void onScrollStateChanged(AbsListView view, int scrollState) {}
                		
                	});
                }
                
                
                Button button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                
                // Setting the listener on the shown button replaces the dialog's default handling,
                // so mark all/none does not close the dialog.
                button.setOnClickListener(new View.OnClickListener() {
            		@Override
                    public void onClick(View view) {
                		ListView lv = ((AlertDialog) dialog).getListView();
                		
                		boolean markAll = false;
                		
                		// If any item is checked, all are unchecked and removed from mSelected. If
                		// none is checked, all are checked and added.
                		for (int i=0;i<selected.length;i++) {
                			if (selected[i]) {
                				markAll = true;
                				break;
                			}
                		}
                		                		
                        for (int i=0;i<lv.getCount();i++) {
                        	selected[i] = !markAll;
                        	lv.setItemChecked(i, !markAll);
                        	
                        	Category cat = mCategories.get(i);
    						int catId = cat.getId(); 
    						if (markAll) {
    							if (mSelected.contains(catId)) {
    								mSelected.remove(catId);
    							}
    						} else {
    							mSelected.add(catId);
	                		}
                        }
                        
            		}
            	});
            }
        });   
        alertDialog.show();
	}

	
	@Override
	public Filter getFilter() {
		return null;
	}
	
}
