package com.aldadex.general.Comparators;

import com.aldadex.general.objects.Note;

import java.util.Comparator;

/**
 * Notes grouped by type, in the order of the notes list's sections: general notes, schedule,
 * authors, exhibitors. Within a group by title, ignoring case.
 */
public class NoteComparator implements Comparator<Note> {

    @Override
    public int compare(Note lhs, Note rhs) {
        int c = Integer.compare(group(lhs), group(rhs));
        return (c != 0 ? c : lhs.getTypeName().compareToIgnoreCase(rhs.getTypeName()));
    }

    private static int group(Note note) {
        if (note.getNoteId().startsWith("scheme_")) {
            return 1;
        } else if (note.getNoteId().startsWith("author_")) {
            return 2;
        } else if (note.getNoteId().startsWith("exhibitor_")) {
            return 3;
        }
        return 0;
    }
}
