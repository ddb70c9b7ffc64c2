/*
 * Lists form sections in custom_row_view rows, one per section.
 */
package com.aldadex.general.formView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldadex.general.R;

import java.util.ArrayList;

/**
 * The rows of FormTableView: one per form section, showing its title.
 */
public class FormTableAdapter extends ArrayAdapter<FormSectionObject> {

	public FormTableAdapter(Context context, ArrayList<FormSectionObject> sections) {
		super(context, R.layout.custom_row_view, R.id.title, sections);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates or recycles the row and writes the item's toString into
		// R.id.title; that text is then replaced with the section title.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.title)).setText(getItem(position).getTitle());
		return row;
	}
}
