/*
 * Checks whether Custom Tabs can be used by asking the package manager for services that handle
 * the Custom Tabs connection action.
 */
package com.aldadex.general.helper.chromeCustomTabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.browser.customtabs.CustomTabsService;

import java.util.List;

public class CustomTabsHelper {

	/**
	 * True when an installed browser offers the Custom Tabs service.
	 */
	public static boolean isChromeCustomTabsAvailable(Context context) {
		Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
		// A null or empty result means no installed browser can host a tab.
		return services != null && !services.isEmpty();
	}
}
