/*
 * An ArrayAdapter of PdfObject events that builds program_cell rows, recycling convertView when
 * the list offers one. It reads the settings on every getView call, so a settings change is
 * applied on the next redraw. The click listeners come from the caller, which finds the tapped
 * event in the tag set on the row or star.
 */
package com.aldadex.general.TableView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.objects.PdfObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Event rows (program_cell) of an inner list: title, time and people, category colour and a
 * favourite star, with the star count for events that use it. The row and the star carry their
 * event under the tag R.id.program_cell_title for the two listeners.
 */
public class TableAdapterAuthorInner extends ArrayAdapter<PdfObject> {

	/**
	 * Inflates rows only when no recycled view is offered.
	 */
	private final LayoutInflater mInflater;
	private final Global appState;
	private final View.OnClickListener starListener;
	private final View.OnClickListener cellListener;

	public TableAdapterAuthorInner(Context context, int resource, int textViewResourceId, ArrayList<PdfObject> list,
			View.OnClickListener starListener, View.OnClickListener cellListener) {
		super(context, resource, textViewResourceId, list);
		this.mInflater = LayoutInflater.from(context);
		// The application context must be the Global application object for this cast.
		this.appState = (Global) context.getApplicationContext();
		this.starListener = starListener;
		this.cellListener = cellListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps whatever the last event set on it. That is why every optional part
		// below, such as the star count and category colour, is set in both its visible and hidden
		// branch.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.program_cell, parent, false);
		}
		SettingsList sl = appState.getSL();
		PdfObject pdf = getItem(position);

		TextView title = (TextView) convertView.findViewById(R.id.program_cell_title);
		TextView subTitle = (TextView) convertView.findViewById(R.id.program_cell_sub_title);
		ImageView star = (ImageView) convertView.findViewById(R.id.program_cell_star);
		TextView starCount = (TextView) convertView.findViewById(R.id.abstract_cell_star_text);
		RelativeLayout colorLayout = (RelativeLayout) convertView.findViewById(R.id.program_cell_category_color);
		convertView.findViewById(R.id.program_cell_header_holder).setVisibility(View.GONE);

		// The title with the abstract number is used only when the setting is on and the event has
		// a non-empty number.
		if (sl.isUseAbstractNumbers() && pdf.getAbstractNbr().length() > 0) {
			title.setText(pdf.getTitleWithAbstractNbr());
		} else {
			title.setText(pdf.getTitle());
		}

		String sub = pdf.getTime();
		// The US time format replaces the event's own time text entirely.
		if (sl.isUseUSTimeSettings()) {
			sub = DateHelper.convertToUSTimeFormat(pdf.getStartHour(), pdf.getStartMinute(), pdf.getEndHour(), pdf.getEndMinute());
		}
		if (pdf.getAllPeople().length() > 0) {
			// For time T and people P the subtitle becomes "T, P". With an empty time it is just
			// "P", without a leading comma.
			sub += (sub.length() > 0 ? ", " : "") + pdf.getAllPeople();
		}
		subTitle.setMaxLines(1);
		subTitle.setText(sub);

		boolean isFavorite = appState.pdfIsInFavorites(pdf);
		star.setImageDrawable(isFavorite ? appState.getStarSelected() : appState.getStar());

		// The unconference count: how many have starred the event
		if (pdf.getUseCount()) {
			HashMap<String, Integer> unconferenceMap = appState.getUnconferenceMap(appState.getProjectName());
			// The map is keyed by the event id as a string. An event with no entry shows 0.
			Integer count = unconferenceMap.get("" + pdf.getId());
			starCount.setText("" + (count == null ? 0 : count));
			// The counter colour follows the same favourite state as the star image.
			starCount.setTextColor(getContext().getResources().getColor(isFavorite ? R.color.starCounterSelected : R.color.starCounterNormal));
			starCount.setVisibility(View.VISIBLE);
		} else {
			starCount.setVisibility(View.GONE);
		}

		if (sl.isUseCategoryColors()) {
			colorLayout.setVisibility(View.VISIBLE);
			colorLayout.setBackgroundColor(sl.getCategoryColor(pdf.getCategoryFirstId()));
		} else {
			colorLayout.setVisibility(View.GONE);
		}

		// The key R.id.program_cell_title is what the supplied listeners must use with getTag to
		// read the event back.
		star.setTag(R.id.program_cell_title, pdf);
		star.setOnClickListener(starListener);
		convertView.setTag(R.id.program_cell_title, pdf);
		convertView.setOnClickListener(cellListener);
		return convertView;
	}
}
