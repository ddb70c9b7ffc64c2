package com.aldadex.general.Comparators;

import com.aldadex.general.objects.NameObject;

import java.util.Comparator;

/**
 * People by first name, then last name, ignoring case. Favourited people come first, as the
 * lists give them their own section. A person without a first name sorts by the last name.
 */
public class NameObjectFirstComparator implements Comparator<NameObject> {

    @Override
    public int compare(NameObject lhs, NameObject rhs) {
        if (lhs.isFavorited() != rhs.isFavorited()) {
            return (lhs.isFavorited() ? -1 : 1);
        }
        int c = key(lhs.getFirstName(), lhs.getLastName()).compareToIgnoreCase(key(rhs.getFirstName(), rhs.getLastName()));
        return (c != 0 ? c : lhs.getLastName().compareToIgnoreCase(rhs.getLastName()));
    }

    static String key(String first, String second) {
        return (first.length() > 0 ? first : second);
    }
}
