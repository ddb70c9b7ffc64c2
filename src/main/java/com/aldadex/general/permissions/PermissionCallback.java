package com.aldadex.general.permissions;

/**
 * What to do when the permissions asked for by SlidingMenuActivity.requestPerms are granted or not.
 */
public interface PermissionCallback {
	void permissionGranted();

	void permissionNotGranted();
}
