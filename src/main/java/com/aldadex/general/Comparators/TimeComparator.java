package com.aldadex.general.Comparators;

import com.aldadex.general.objects.PdfObject;

import java.util.Comparator;

/**
 * Events by day, then start time, then end time. Events without a day (negative) come first.
 */
public class TimeComparator implements Comparator<PdfObject> {

    @Override
    public int compare(PdfObject lhs, PdfObject rhs) {
        int c = Integer.compare(lhs.getSchemeDetail(), rhs.getSchemeDetail());
        if (c == 0) {
            c = Integer.compare(lhs.getStartHour() * 60 + lhs.getStartMinute(), rhs.getStartHour() * 60 + rhs.getStartMinute());
        }
        if (c == 0) {
            c = Integer.compare(lhs.getEndHour() * 60 + lhs.getEndMinute(), rhs.getEndHour() * 60 + rhs.getEndMinute());
        }
        return c;
    }
}
