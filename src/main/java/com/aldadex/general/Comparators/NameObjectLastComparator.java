package com.aldadex.general.Comparators;

import com.aldadex.general.objects.NameObject;

import java.util.Comparator;

/**
 * People by last name, then first name, ignoring case. Favourited people come first, as the
 * lists give them their own section. A person without a last name sorts by the first name.
 */
public class NameObjectLastComparator implements Comparator<NameObject> {

    @Override
    public int compare(NameObject lhs, NameObject rhs) {
        if (lhs.isFavorited() != rhs.isFavorited()) {
            return (lhs.isFavorited() ? -1 : 1);
        }
        int c = NameObjectFirstComparator.key(lhs.getLastName(), lhs.getFirstName())
                .compareToIgnoreCase(NameObjectFirstComparator.key(rhs.getLastName(), rhs.getFirstName()));
        return (c != 0 ? c : lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName()));
    }
}
