package com.aldadex.general.actionBar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * Static helpers that tint action bar, menu and search view icons and text with colors from
 * SettingsList.
 */
public class ActionBarHelper {

	private final static String TAG = "ActionBarHelper";

	public static void setShareIconColor(Activity act) {
		SettingsList sl = Global.getAppState().getSL();
		// Colors the share icon
		Drawable d = Helper.getDrawable(R.drawable.action_bar_share);
		int tc = sl.colorNavigationBarFront;
		// The home screen uses its own foreground color. The match is a substring of the class
		// name, so any class whose name contains it qualifies.
		if (act.getClass().getName().contains("ConferenceHomeActivity")) {
			tc = sl.colorHomeNavigationBarFront;
		}
		// Multiplying RGB by 0 and adding tc turns every visible pixel exactly tc while keeping
		// alpha. For example, with tc 0xFF3366 a white icon becomes #FF3366. The drawable is
		// tinted in place and not returned.
		LightingColorFilter f = new LightingColorFilter(0x000000, tc);
		d.setColorFilter(f);
	}

	public static void setup(ActionBar actionBar, Activity act) {
		SettingsList sl = Global.getAppState().getSL();

		// Setting background color
		actionBar.setBackgroundDrawable(new ColorDrawable(sl.colorNavigationBarBack));

		// Masking with 0xFFFFFF drops the alpha byte so the log shows six hex digits, e.g.
		// 0xFF336699 logs as "#336699".
		LogHelper.debug(ActionBarHelper.TAG, "setup(), colorNavigationBarFront: " + String.format("#%06X", (0xFFFFFF & sl.colorNavigationBarFront)));

		// Sets back button color
		Drawable draw = Helper.getDrawable(R.drawable.nav_back);
		LightingColorFilter filt = new LightingColorFilter(0x000000, sl.colorNavigationBarFront);
		draw.setColorFilter(filt);
		actionBar.setHomeAsUpIndicator(draw);

		// Forces the overflow menu to show even on devices with a menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(act);
			// Private framework field reached by reflection. If it is missing or inaccessible the
			// exception is swallowed and the device default stays.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}
	}

	public static void setImageFilter(Menu menu, Activity act) {
		setImageFilter(menu, act, null);
	}

	/**
	 * excludedIds lists item ids left untouched; null colors every item. Only top-level items are
	 * visited.
	 */
	public static void setImageFilter(Menu menu, Activity act, HashSet<Integer> excludedIds) {
		//Sets text color in menu
		SettingsList sl = Global.getAppState().getSL();
		int textColor = sl.colorNavigationBarFront;

		if (act.getClass().getName().contains("ConferenceHomeActivity")) {
			textColor = sl.colorHomeNavigationBarFront;
		}

		Log.d(ActionBarHelper.TAG, "setImageFilter, textColor: " + String.format("#%06X", (0xFFFFFF & textColor)));

		LightingColorFilter cf = new LightingColorFilter(0x000000, textColor);

		LogHelper.debug(ActionBarHelper.TAG, "excludedIds: " + excludedIds);
		LogHelper.debug(ActionBarHelper.TAG, "hamburgerItem: " + menu.findItem(R.id.action_burger_menu));

		for (int i = 0; i < menu.size(); ++i) {
			final MenuItem menuItem = menu.getItem(i);
			
			LogHelper.debug(ActionBarHelper.TAG, "menuItem." + menuItem.getItemId());
			LogHelper.debug(ActionBarHelper.TAG, "menuItem.getTitle(): " + menuItem.getTitle());
			if (excludedIds == null || !excludedIds.contains(menuItem.getItemId())) {
				// Colors the title
				SpannableString s = new SpannableString(menuItem.getTitle());

				s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), 0);
				menuItem.setTitle(s);
				Drawable draw = menuItem.getIcon();
				LogHelper.debug(ActionBarHelper.TAG, "draw: " + draw);

				// Colors icons, except the language icon
				if (draw != null && menuItem.getItemId() != R.id.action_choose_language) {
					LogHelper.debug(ActionBarHelper.TAG, "setColorFilter");
					// mutate() keeps the filter from reaching other drawables loaded from the same
					// resource.
					Drawable draw_copy = draw.mutate();
					draw_copy.setColorFilter(cf);
					menuItem.setIcon(draw_copy);
				}
			}
		}
	}

	public static void setImageFilterToSearchView(SearchView searchView, SlidingMenuActivity act) {
		SettingsList sl = Global.getAppState().getSL();
		// Fetches search icons by id's and sets color
		int[] images = new int[] {
            R.id.search_button,
            R.id.search_mag_icon,
            R.id.search_close_btn,
            R.id.search_go_btn,
            R.id.search_voice_btn,
            androidx.appcompat.R.id.search_close_btn
        };

        int tc = sl.colorNavigationBarFront;
        LightingColorFilter cf = new LightingColorFilter(0x000000, tc);

        for(int image : images) {
            // Each id must resolve to an ImageView in this SearchView; a missing one throws here.
            Drawable cur = ((ImageView)searchView.findViewById(image)).getDrawable();

            LogHelper.debug(ActionBarHelper.TAG, "setImageFilterToSearchView, draw: " + cur);

            if (cur != null) {
                cur.mutate();

                cur.setColorFilter(cf);
                ((ImageView)searchView.findViewById(image)).setImageDrawable(cur);
            }
        }

		Resources res = act.getResources();

		res.getDrawable(R.drawable.abc_back_arrow).setColorFilter(cf);

		Drawable[] delImgs = new Drawable[]{res.getDrawable(R.drawable.nav_back),res.getDrawable(R.drawable.ic_menu_back),res.getDrawable(R.drawable.abc_back_arrow)};

		for (Drawable delImg : delImgs) {
			if (delImg != null) {
				delImg.setColorFilter(cf);
			}
		}

		if (searchView.findViewById(androidx.appcompat.R.id.search_src_text) != null) {
			EditText txtSearch = ((EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text));
			txtSearch.setHintTextColor(sl.colorNavigationBarFront);
		}

		SearchView.SearchAutoComplete actv = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
		if (actv != null) {
			actv.setBackgroundColor(sl.colorNavigationBarBack);
		}

		// Every TextView at any depth gets the foreground text color. Hint color is set separately
		// above.
		Collection<TextView> textViews = ActionBarHelper.findChildrenByClass(searchView, TextView.class);
		for (TextView view : textViews) {
			view.setTextColor(sl.colorNavigationBarFront);
		}
	}

	/**
	 * Depth-first in child order. The given group itself is never tested, and subclasses of clazz
	 * match too.
	 */
	public static <V extends View> Collection<V> findChildrenByClass(ViewGroup viewGroup, Class<V> clazz) {
		return gatherChildrenByClass(viewGroup, clazz, new ArrayList<V>());
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> Collection<V> gatherChildrenByClass(ViewGroup viewGroup, Class<V> clazz, Collection<V> childrenFound) {

		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			final View child = viewGroup.getChildAt(i);
			if (clazz.isAssignableFrom(child.getClass())) {
				childrenFound.add((V) child);
			}
			// A matching ViewGroup is still searched, so nested matches are added after it.
			if (child instanceof ViewGroup) {
				ActionBarHelper.gatherChildrenByClass((ViewGroup) child, clazz, childrenFound);
			}
		}
		return childrenFound;
	}

	public static void colorMenu(Activity activity, Menu menu, final int color) {
		colorMenu(activity, menu, color, 0);
	}

	/**
	 * Colors menu icons, including sub menu icons, with provided color.<br>
	 * Also colors overflow icon, which is done in a post on the home view.
	 *
	 * @param menu
	 *            the menu to color
	 * @param color
	 *            color to use for coloring actionBar icons, e.g. red is 0xFFFF0000
	 * @param alpha
	 *            alpha of actionBar menu icons. 0 to invoke default, which is high alpha.
	 */
	public static void colorMenu(final Activity activity, Menu menu, final int color, final int alpha) {
		// Only one submenu level is colored; deeper submenus are left as they are.
		int size = menu.size();
		for (int i = 0; i < size; ++i) {
			final MenuItem menuItem = menu.getItem(i);
			colorMenuItem(menuItem, color, alpha);
			if (menuItem.hasSubMenu()) {
				SubMenu subMenu = menuItem.getSubMenu();
				for (int j = 0; j < subMenu.size(); ++j) {
					colorMenuItem(subMenu.getItem(j), color, alpha);
				}
			}
		}
		// Without a home view the overflow icon is left untinted.
		View parent = activity.findViewById(android.R.id.home);
		if (parent != null) {
			parent.post(new Runnable() {
				@Override
				public void run() {
					colorOverflow(activity, color, alpha);
				}
			});
		}
	}

	/**
	 * Colors menu item icon with provided color.
	 *
	 * @param menuItem
	 *            the menu item to color
	 * @param color
	 *            color to use for coloring the icon, e.g. red is 0xFFFF0000
	 */
	public static void colorMenuItem(MenuItem menuItem, final int color) {
		colorMenuItem(menuItem, color, 0);
	}

	/**
	 * Colors menu item icon with provided color.
	 *
	 * @param menuItem
	 *            the menu item to color
	 * @param color
	 *            color to use for coloring the icon, e.g. red is 0xFFFF0000
	 * @param alpha
	 *            alpha of actionBar menu icons. 0 to invoke default, which is high alpha.
	 */
	public static void colorMenuItem(MenuItem menuItem, final int color, final int alpha) {
		Drawable drawable = menuItem.getIcon();
		if (drawable != null) {
			drawable.mutate();
			// SRC_ATOP keeps the icon's shape and transparency and paints the color over its
			// opaque pixels.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			// An alpha of 0 or less leaves the drawable's current alpha.
			if (alpha > 0) {
				drawable.setAlpha(alpha);
			}
		}
	}

	/**
	 * Colors overflow icon with provided color.
	 *
	 * @param activity
	 *            activity to search for overflow icon
	 * @param color
	 *            color to use for coloring, e.g. red is 0xFFFF0000
	 */
	public static void colorOverflow(Activity activity, final int color) {
		colorOverflow(activity, color, 0);
	}

	/**
	 * Colors overflow icon with provided color.
	 *
	 * @param activity
	 *            activity to search for overflow icon
	 * @param color
	 *            color to use for coloring, e.g. red is 0xFFFF0000
	 * @param alpha
	 *            alpha of overflow icon. 0 to invoke default, which is high alpha.
	 */
	public static void colorOverflow(Activity activity, final int color, final int alpha) {
		ImageButton overflow = getOverflowMenu(activity);
		if (overflow != null) {
			overflow.setColorFilter(color);
			if (alpha > 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					overflow.setImageAlpha(alpha); // imageAlpha, added in API 16
				} else {
					overflow.setAlpha(alpha); // deprecated, but old way to set alpha to image
				}
			}
		}
	}

	/**
	 * Finds overflow menu.
	 *
	 * @param activity
	 *            activity overflow menu belongs to
	 * @param viewGroups
	 *            view group to search from; if none is given the action bar or the root view is searched
	 * @return overflow ImageButton or null if not found
	 */
	private static ImageButton getOverflowMenu(Activity activity, ViewGroup... viewGroups) {
		// Gets the parent view
		ViewGroup rootView = null;
		// An empty varargs means the top-level call, which picks the start view itself.
		if (viewGroups == null || viewGroups.length == 0) {
			// Looks up the platform action bar id by name. When it does not exist, or no view
			// carries it (the compat action bar), the whole window hierarchy is searched.
			int id = activity.getResources().getIdentifier("action_bar", "id", "android");
			if (id != 0) {
				rootView = (ViewGroup) activity.findViewById(id);
			}
			if (rootView == null) {
				rootView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
			}
		} else {
			rootView = viewGroups[0];
		}

		// Loops trough the views and returns the overflow when found
		ImageButton overflowMenu = null;
		if (rootView != null) {
			final int count = rootView.getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = rootView.getChildAt(i);
				// Matching relies on the button's class simple name being exactly
				// "OverflowMenuButton".
				if (child instanceof ImageButton && child.getClass().getSimpleName().equals("OverflowMenuButton")) {
					overflowMenu = (ImageButton) child;
				} else if (child instanceof ViewGroup) {
					// The recursive result replaces overflowMenu, but the loop stops at the first
					// non-null one, so the first match in depth-first order wins.
					overflowMenu = getOverflowMenu(activity, (ViewGroup) child);
				}
				if (overflowMenu != null) {
					break;
				}
			}
		}
		return overflowMenu;
	}
}
