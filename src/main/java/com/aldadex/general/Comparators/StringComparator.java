package com.aldadex.general.Comparators;

import java.util.Comparator;

/**
 * Strings in alphabetical order, ignoring case.
 */
public class StringComparator implements Comparator<String> {

    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareToIgnoreCase(rhs);
    }
}
