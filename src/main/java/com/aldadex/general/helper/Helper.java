package com.aldadex.general.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.NameHolder;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Small static helpers shared by the screens: colours, resources, files and lookups through Global.
 */
public class Helper {
	private static final String TAG = "Helper";

	/**
	 * Gives the view the screen background of the project: a vertical gradient from the settings'
	 * backgroundTop to backgroundBottom colour.
	 */
	public static void setBackgroundColorToView(View view) {
		if (view == null) {
			return;
		}
		SettingsList sl = Global.getAppState().getSL();
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { sl.colorBackgroundTop, sl.colorBackgroundBottom });
		setBackgroundDrawabledView(view, gd);
	}

	public static void setBackgroundDrawabledView(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The context may be a detached fragment's null activity; the application is used then.
	 */
	public static String getString(int resId, Context context) {
		return (context != null ? context : Global.getAppState()).getString(resId);
	}

	public static Drawable getDrawable(int resId) {
		return ContextCompat.getDrawable(Global.getAppState(), resId);
	}

	/**
	 * "#RRGGBB", "#AARRGGBB" or the short "#RGB"; the "#" may be left out.
	 */
	public static int parseColor(String colorString) {
		String hex = colorString.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (hex.length() == 3) {
			hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
		}
		return Color.parseColor("#" + hex);
	}

	/**
	 * The colour as "#RRGGBB"; the alpha is dropped.
	 */
	public static String createHexColorFromInt(int color) {
		return String.format("#%06X", (0xFFFFFF & color));
	}

	public static Spanned convertToHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		}
		return Html.fromHtml(html);
	}

	/**
	 * "sv", "en_US" or "en-US".
	 */
	public static Locale createLocale(String language) {
		String[] parts = language.split("[_-]");
		if (parts.length > 1) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(language);
	}

	/**
	 * A content:// uri that other apps may read, through the FileProvider "<package>.provider".
	 */
	public static Uri getUriFromFile(File file) {
		Global appState = Global.getAppState();
		return FileProvider.getUriForFile(appState, appState.getPackageName() + ".provider", file);
	}

	/**
	 * The Google Play package of a free viewer for the file's type, offered when no installed app
	 * can open it.
	 */
	public static String getPackageNameFromFilename(String filename) {
		String name = filename.toLowerCase(Locale.US);
		if (name.endsWith(".doc") || name.endsWith(".docx")) {
			return "com.microsoft.office.word";
		} else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
			return "com.microsoft.office.excel";
		} else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
			return "com.microsoft.office.powerpoint";
		}
		return "com.adobe.reader";
	}

	/**
	 * Reads one serialized object from the file in the current project's storage folder.
	 */
	public static Object readObjectFromDisk(String filename) throws IOException, ClassNotFoundException {
		FileInputStream fis = Global.getAppState().getFileInputStream(filename);
		ObjectInputStream ois = new ObjectInputStream(fis);
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * Writes the object, replacing the file in the current project's storage folder.
	 */
	public static void writeObjectToDisk(String filename, Object object) throws IOException {
		FileOutputStream fos = Global.getAppState().getFileOutputStream(filename);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(object);
			oos.flush();
		} finally {
			oos.close();
		}
	}

	/**
	 * The person with this id, or null when unknown.
	 */
	public static NameObject getNameObjectWithId(int id) {
		return Global.getAppState().getNameObject(id);
	}

	/**
	 * The people the holders point at, in the holders' order; unknown ids are skipped.
	 */
	public static ArrayList<NameObject> convertHolderToNameObjectsArray(ArrayList<NameHolder> holders) {
		ArrayList<NameObject> list = new ArrayList<NameObject>();
		if (holders == null) {
			return list;
		}
		for (NameHolder nh : holders) {
			NameObject no = getNameObjectWithId(nh.getId());
			if (no != null) {
				list.add(no);
			}
		}
		return list;
	}

	/**
	 * The events that belong to the block with this id (never null).
	 */
	public static ArrayList<PdfObject> getEventsWithBlockId(int blockId) {
		Global appState = Global.getAppState();
		ArrayList<PdfObject> list = new ArrayList<PdfObject>();
		// Loads the scheme, which also fills the block to events map.
		appState.getSchemeList();
		if (appState.getBlockToEventIds() == null) {
			return list;
		}
		HashSet<Integer> ids = appState.getBlockToEventIds().get(blockId);
		if (ids != null) {
			for (Integer id : ids) {
				PdfObject event = appState.getEventWithId(id);
				if (event != null) {
					list.add(event);
				}
			}
		}
		LogHelper.debug(TAG, "getEventsWithBlockId(" + blockId + "): " + list.size());
		return list;
	}

	/**
	 * Whether a block's events are listed in its general page: only when there are any and the
	 * settings neither disable the corresponding events nor force them into a separate tab.
	 */
	public static boolean showEventsInGeneral(ArrayList<PdfObject> events) {
		SettingsList sl = Global.getAppState().getSL();
		return events != null && events.size() > 0
				&& !sl.isUseDisableAutoCorrespondingEvents()
				&& !sl.isUseForceCorrespondingEventsInSeperateTab();
	}
}
