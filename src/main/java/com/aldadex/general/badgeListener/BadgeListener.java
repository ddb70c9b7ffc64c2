package com.aldadex.general.badgeListener;

/**
 * Told when the number of updated favourites (the badge) has changed.
 */
public interface BadgeListener {
	void badgeNumberChanged();
}
