package com.aldadex.general.scheduleView.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.Sort;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The event rows of the programme lists (program_cell): title, time, room and people, the
 * category colour and the favourite star. A header opens each group: the day in search results,
 * else the time (time sort) or the room (room sort). Row and star carry their event under the tag
 * key R.id.program_cell_title.
 */
public class ProgramListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final Global appState;
	private final ArrayList<PdfObject> events;
	private final View.OnClickListener cellListener;
	private final View.OnClickListener starListener;
	private Sort sort;
	private ArrayList<String> dayHeaders;
	private HashSet<Integer> selected = new HashSet<Integer>();

	public ProgramListAdapter(Context context, ArrayList<PdfObject> events, Sort sort, View.OnClickListener cellListener, View.OnClickListener starListener) {
		this.inflater = LayoutInflater.from(context);
		this.appState = (Global) context.getApplicationContext();
		this.events = events;
		this.sort = sort;
		this.cellListener = cellListener;
		this.starListener = starListener;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	/** The selected category ids, for the category colours. */
	public void setSelectedCategories(HashSet<Integer> selected) {
		this.selected = selected;
	}

	/** With day names (one per project day) the groups are days instead. */
	public void setDayHeaders(ArrayList<String> dayHeaders) {
		this.dayHeaders = dayHeaders;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String getTimeText(PdfObject pdf) {
		if (appState.getSL().isUseUSTimeSettings() && pdf.getTime().length() > 0) {
			return DateHelper.convertToUSTimeFormat(pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute());
		}
		return pdf.getTime();
	}

	/** The group the event belongs to; "" for none. */
	private String getHeader(PdfObject pdf) {
		if (dayHeaders != null) {
			int day = pdf.getSchemeDetail();
			return (day >= 0 && day < dayHeaders.size() ? dayHeaders.get(day) : "");
		} else if (sort == Sort.ROOM) {
			return (pdf.getRoomName().equals("#") ? "" : pdf.getRoomName());
		} else if (sort == Sort.TIME) {
			return getTimeText(pdf);
		}
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.program_cell, parent, false);
		}
		SettingsList sl = appState.getSL();
		PdfObject pdf = events.get(position);

		String header = getHeader(pdf);
		boolean newGroup = header.length() > 0 && (position == 0 || !header.equals(getHeader(events.get(position - 1))));
		convertView.findViewById(R.id.program_cell_header_holder).setVisibility(newGroup ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.program_cell_header_text)).setText(header);

		TextView title = (TextView) convertView.findViewById(R.id.program_cell_title);
		if (sl.isUseAbstractNumbers() && pdf.getAbstractNbr().length() > 0) {
			title.setText(pdf.getTitleWithAbstractNbr());
		} else {
			title.setText(pdf.getTitle());
		}

		StringBuilder sub = new StringBuilder(getTimeText(pdf));
		for (String part : new String[] { (pdf.getRoomName().equals("#") ? "" : pdf.getRoomName()), pdf.getAllPeople() }) {
			if (part.length() > 0) {
				sub.append(sub.length() > 0 ? ", " : "").append(part);
			}
		}
		TextView subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
		subTitle.setMaxLines(2);
		subTitle.setText(sub);

		View colorBar = convertView.findViewById(R.id.program_cell_category_color);
		if (sl.isUseCategoryColors()) {
			// The colour of the first selected category; in highlight mode the events outside the
			// selection fade their first category's colour.
			int color = sl.getCategoryColor(pdf.getCategoryFirstIdWithSelected(selected));
			boolean inSelection = color != 0;
			if (!inSelection) {
				color = sl.getCategoryColor(pdf.getCategoryFirstId());
			}
			colorBar.setVisibility(View.VISIBLE);
			colorBar.setBackgroundColor(color);
			colorBar.setAlpha(sl.isUseFilterAsHighlight() ? (inSelection ? 1f : 0.2f) : 0.8f);
		} else {
			colorBar.setVisibility(View.GONE);
		}

		ImageView star = (ImageView) convertView.findViewById(R.id.program_cell_star);
		star.setImageDrawable(appState.pdfIsInFavorites(pdf) ? appState.getStarSelected() : appState.getStar());
		star.setTag(R.id.program_cell_title, pdf);
		star.setOnClickListener(starListener);

		convertView.setTag(R.id.program_cell_title, pdf);
		convertView.setOnClickListener(cellListener);
		return convertView;
	}
}
