package com.aldadex.general.scheduleView.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldadex.general.Comparators.RoomComparator;
import com.aldadex.general.Comparators.TimeComparator;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.PdfObject;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One page of the programme: the events of one day (DAY) or, with SEARCH_STRING, the search hits
 * of every day, narrowed by the room, category and day extras and by the category filter of the
 * settings. listType SCHEDULE_FAVORITES keeps only the favourites; ABSTRACTS lists the approved
 * abstracts and PROGRAM_ONGOING the events whose ids are in "events". Sorted by CURRENT_SORT;
 * SCROLL_TO (today) scrolls to the first event not yet over.
 */
public class ProgramListFragment extends Fragment {

	private static final String TAG = "ProgramListFragment";

	private Global appState;
	private ProgramListAdapter adapter;
	private ListView listView;
	private TextView emptyText;
	private final ArrayList<PdfObject> events = new ArrayList<PdfObject>();

	private ListType listType;
	private Sort sort;
	private int day;
	private String searchString;
	private String filterRoomId;
	private String filterCategoryId;
	private int filterDayStart;
	private int filterDayEnd;
	private ArrayList<Integer> eventIds;
	private DateTime scrollTo;

	public ProgramListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appState = (Global) getActivity().getApplicationContext();
		Bundle args = getArguments();
		listType = (ListType) args.getSerializable(ProgramListView.LIST_TYPE);
		sort = (Sort) args.getSerializable("CURRENT_SORT");
		if (sort == null) {
			sort = Sort.TIME;
		}
		day = args.getInt("DAY", -1);
		searchString = args.getString("SEARCH_STRING");
		filterRoomId = args.getString(ProgramListView.FILTER_ROOM_ID, "");
		filterCategoryId = args.getString("filter_category_id");
		filterDayStart = args.getInt("filter_day_start", -1);
		filterDayEnd = args.getInt("filter_day_end", -1);
		eventIds = (ArrayList<Integer>) args.getSerializable("events");
		scrollTo = (DateTime) args.getSerializable("SCROLL_TO");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.program_list_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.program_list);
		emptyText = (TextView) view.findViewById(R.id.program_list_empty);
		emptyText.setText(searchString != null ? R.string.no_hits : R.string.schedule_no_events);

		View.OnClickListener cellListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cellOnClick((PdfObject) v.getTag(R.id.program_cell_title));
			}
		};
		View.OnClickListener starListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteOnClick((PdfObject) v.getTag(R.id.program_cell_title));
			}
		};
		adapter = new ProgramListAdapter(getActivity(), events, sort, cellListener, starListener);
		if (searchString != null) {
			adapter.setDayHeaders(DateHelper.getDayMonthDateStringsToSchedule());
		}
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also after the event screen, which may have changed a favourite or the filter
		filterProgram(getSourceList());
		scrollToTime();
	}

	private ArrayList<PdfObject> getSourceList() {
		if (listType == ListType.ABSTRACTS) {
			return appState.getAbstractsList(appState.getProjectName());
		} else if (listType == ListType.PROGRAM_ONGOING) {
			ArrayList<PdfObject> list = new ArrayList<PdfObject>();
			for (int id : (eventIds != null ? eventIds : new ArrayList<Integer>())) {
				PdfObject pdf = appState.getEventWithId(id);
				if (pdf != null) {
					list.add(pdf);
				}
			}
			return list;
		}
		return appState.getSchemeList(appState.getProjectName());
	}

	/**
	 * Shows the events of the list that belong on this page, in the current sort.
	 */
	public void filterProgram(ArrayList<PdfObject> list) {
		events.clear();
		for (PdfObject pdf : list) {
			if (isShown(pdf)) {
				events.add(pdf);
			}
		}
		LogHelper.debug(TAG, "filterProgram, day: " + day + ", search: " + searchString + ", shown: " + events.size());
		if (adapter != null) {
			adapter.setSelectedCategories(appState.getSelectedCategoriesIdNew(appState.getProjectName()));
		}
		sortProgram(sort);
	}

	private boolean isShown(PdfObject pdf) {
		if (listType == ListType.ABSTRACTS || listType == ListType.PROGRAM_ONGOING) {
			return true;
		}
		if (listType == ListType.SCHEDULE_FAVORITES && !appState.pdfIsInFavorites(pdf)) {
			return false;
		}
		if (searchString != null) {
			if (!matches(pdf, searchString)) {
				return false;
			}
			if (filterDayStart >= 0 && filterDayEnd >= 0 && (pdf.getSchemeDetail() < filterDayStart || pdf.getSchemeDetail() > filterDayEnd)) {
				return false;
			}
		} else if (pdf.getSchemeDetail() != day) {
			return false;
		}
		if (filterRoomId.length() > 0 && !filterRoomId.equals(pdf.getRoomId())) {
			return false;
		}
		if (filterCategoryId != null) {
			boolean inCategory = false;
			for (Category category : pdf.getCategories()) {
				inCategory |= filterCategoryId.equals(String.valueOf(category.getId()));
			}
			if (!inCategory) {
				return false;
			}
		}
		// As in the graphical schedule: in highlight mode the filter only colours the events
		SettingsList sl = appState.getSL();
		return !sl.isUseFilter() || sl.isUseFilterAsHighlight() || appState.isInFilter(pdf);
	}

	/** The query, ignoring case, in the title, abstract number, people, room or categories. */
	private boolean matches(PdfObject pdf, String query) {
		String q = query.toLowerCase();
		for (String text : new String[] { pdf.getTitle(), pdf.getAbstractNbr(), pdf.getAllPeople(), pdf.getRoomName(), pdf.getCategoriesLongText() }) {
			if (text.toLowerCase().contains(q)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Orders the shown events by time or by room (then time); TITLE by the title.
	 */
	public void sortProgram(Sort sort) {
		this.sort = sort;
		Comparator<PdfObject> comparator = new TimeComparator();
		if (sort == Sort.ROOM) {
			comparator = new RoomComparator();
		} else if (sort == Sort.TITLE) {
			comparator = new Comparator<PdfObject>() {
				public int compare(PdfObject p1, PdfObject p2) {
					return p1.getTitle().compareToIgnoreCase(p2.getTitle());
				}
			};
		}
		Collections.sort(events, comparator);
		if (adapter != null) {
			adapter.setSort(sort);
			adapter.notifyDataSetChanged();
			emptyText.setVisibility(events.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** Once, scrolls to the first event that has not ended at SCROLL_TO. */
	private void scrollToTime() {
		if (scrollTo == null || sort != Sort.TIME) {
			return;
		}
		int now = scrollTo.getMinuteOfDay();
		scrollTo = null;
		for (int i = 0; i < events.size(); i++) {
			PdfObject pdf = events.get(i);
			if (pdf.getEndHour() * 60 + pdf.getEndMinute() > now) {
				listView.setSelection(i);
				return;
			}
		}
	}

	private void cellOnClick(PdfObject pdf) {
		appState.removeUpdatedFromSchedule(pdf.getId());
		Intent intent = new Intent(getActivity(), AbstractSlideView.class);
		intent.putExtra("pdf", pdf);
		startActivity(intent);
		appState.addEvent(Global.GAClickName.PROGRAM, "cellOnClick", pdf.getTitle());
	}

	private void favoriteOnClick(PdfObject pdf) {
		appState.checkIfFirstTimeFavourising(getActivity(), appState.getProjectName());
		appState.addOrDeletePdfToFavorites(pdf, appState.getProjectName());
		// My program drops an event that is no longer a favourite
		filterProgram(getSourceList());
	}
}
