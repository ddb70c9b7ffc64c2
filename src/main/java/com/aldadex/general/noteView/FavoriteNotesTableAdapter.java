/*
 * Adapts a list of Note objects into list rows and a fast-scroll section index. setData only swaps
 * the list; updateSectionList must run after it, because getSections, getPositionForSection and
 * getSectionForPosition read only the cached section names and start positions and never look at
 * the data. Row views are recycled, and getView rewrites both texts and the ids on each call.
 */
package com.aldadex.general.noteView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.objects.Note;

import java.util.ArrayList;

/**
 * The rows of FavoriteNotesListView: the note's owner (or "General note") and its text. Each
 * row and its edit button get the row's position as id, which the screen's cellOnClick and
 * editNoteOnClick read. The sections, for fast scroll, are the id prefixes (scheme_, author_,
 * exhibitor_, other) in the order of the sorted list.
 */
public class FavoriteNotesTableAdapter extends BaseAdapter implements SectionIndexer {
	private final Context context;
	private final int layout;
	/**
	 * Starts empty, so getCount is 0 until setData is called. setData keeps the caller's list
	 * itself, so later changes to that list show up here.
	 */
	private ArrayList<Note> data = new ArrayList<Note>();
	/**
	 * Parallel to sectionStarts: index i holds a section's name, and sectionStarts holds the
	 * position of its first row.
	 */
	private final ArrayList<String> sections = new ArrayList<String>();
	private final ArrayList<Integer> sectionStarts = new ArrayList<Integer>();

	public FavoriteNotesTableAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	public void setData(ArrayList<Note> data) {
		this.data = data;
	}

	/**
	 * One pass over the rows. For ids scheme_1, scheme_4, author_2, -1 the sections are the
	 * schedule, authors and general names, with starts 0, 2 and 3.
	 */
	public void updateSectionList() {
		sections.clear();
		sectionStarts.clear();
		for (int i = 0; i < data.size(); i++) {
			String section = getSectionName(data.get(i));
			// Duplicates are detected by the displayed name, so a name seen before does not open a
			// new section.
			if (!sections.contains(section)) {
				sections.add(section);
				sectionStarts.add(i);
			}
		}
	}

	/**
	 * Prefixes are tested in this order; any other id, such as "-1", goes to the general section.
	 */
	private String getSectionName(Note note) {
		if (note.getNoteId().startsWith("scheme_")) {
			return context.getString(R.string.note_from_schedule);
		} else if (note.getNoteId().startsWith("author_")) {
			return context.getString(R.string.note_from_authors);
		} else if (note.getNoteId().startsWith("exhibitor_")) {
			return context.getString(R.string.note_from_exhibitors);
		}
		return context.getString(R.string.note_general);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		Note note = data.get(position);
		((TextView) cell.findViewById(R.id.note_cell_title)).setText(
				note.getTypeName().length() > 0 ? note.getTypeName() : context.getString(R.string.note_general));
		((TextView) cell.findViewById(R.id.note_cell_text)).setText(note.getNoteText());
		cell.setId(position);
		cell.findViewById(R.id.note_cell_edit).setId(position);
		return cell;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Only the upper end is clamped. With starts 0, 2 and 3, index 5 gives 3; with no sections
		// the result is 0.
		return sectionStarts.isEmpty() ? 0 : sectionStarts.get(Math.min(sectionIndex, sectionStarts.size() - 1));
	}

	@Override
	public int getSectionForPosition(int position) {
		// Keeps the last section whose start is not after the position. With starts 0, 2 and 3,
		// position 2 gives section 1; with no sections it gives 0.
		int section = 0;
		for (int i = 0; i < sectionStarts.size(); i++) {
			if (sectionStarts.get(i) <= position) {
				section = i;
			}
		}
		return section;
	}
}
