/*
 * Builds the home screen from the settings list and the project's home configuration. onCreate
 * paints the backgrounds and action bar, then addHomeButtons lays one inflated button per
 * HomeButton into weighted rows and tags each button and its badge with that HomeButton.
 * updateBadges recounts the badges on every resume, and again whenever the app state calls
 * badgeNumberChanged. onPause stores the pause time in the shared app state, and onResume compares
 * against it to start the splash screen or a background refresh. The options menu may offer a
 * language chooser, which reloads the data and recreates the screen.
 */
package com.aldadex.general;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;

import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.global.Global.GAClickName;
import com.aldadex.general.global.Global.GAScreenName;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The home screen: one button per HomeButton of the project's home_config, each dispatched through
 * Global.homeButtonOnClick, in the home colours of the settings.
 */
public class ConferenceHomeActivity extends SlidingMenuActivity implements BadgeListener {

	private static final String TAG = "ConferenceHomeActivity";

	/**
	 * Set in onCreate before addHomeButtons runs. addHomeButtons and onCreateOptionsMenu both read
	 * its colours and flags, so it must be set before either runs.
	 */
	private SettingsList sl;
	/**
	 * Holds one badge per home button, filled only by addHomeButtons. Each badge is tagged with
	 * its HomeButton, so updateBadges can recount every badge without keeping any other mapping.
	 */
	private ArrayList<TextView> badges = new ArrayList<TextView>();
	/**
	 * Starts false and becomes true only at the end of the first onResume. The first resume after
	 * creation therefore never starts the splash or a refresh.
	 */
	private boolean shouldShowSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);

		// Must come before addHomeButtons and the background set-up below, since both read their
		// colours from it.
		sl = appState.getSL();

		Helper.setBackgroundDrawabledView(findViewById(R.id.main_background), new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { sl.colorHomeBackgroundTop, sl.colorHomeBackgroundBottom }));

		//Actionbar
		ActionBar bar = getSupportActionBar();
		ActionBarHelper.setup(bar, this);
		bar.setBackgroundDrawable(new ColorDrawable(sl.colorHomeNavigationBarBack));
		setActionBarTitle(getString(R.string.app_name));

		ImageHelper.setImageToView("home_logo.png", "", null, (ImageView) findViewById(R.id.home_logo),
				appState.getScreenPixelsX(), appState.getDip(120), R.drawable.home_logo, true, appState);

		addHomeButtons();

		// Asked once: the permission to show push notifications, which Android 13 and later need.
		if (!appState.hasAnsweredPushNotificationsQuestion()) {
			// Marked as answered before the version check. On versions below Android 13, and when
			// the permission is already granted, the question is recorded as done and never asked
			// again.
			appState.setHasAnsweredPushNotificationsQuestion();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasPermission(Manifest.permission.POST_NOTIFICATIONS)) {
				requestPerms(new String[] { Manifest.permission.POST_NOTIFICATIONS }, REQUEST_PERMISSION_NONE, null);
			}
		}
	}

	/**
	 * The buttons fill rows of cols_portrait buttons, in the order of home_config.
	 */
	private void addHomeButtons() {
		LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.home_buttons_layout);
		int columns = getResources().getInteger(R.integer.cols_portrait);
		// LightingColorFilter computes each colour channel as source times mul plus add. A zero
		// multiplier wipes the image's own colours, so every button icon is drawn in the front
		// colour, with its alpha kept.
		LightingColorFilter colorFilter = new LightingColorFilter(0x000000, sl.colorHomeButtonFront);

		// A single listener is shared by all buttons. It learns which button was tapped from the
		// HomeButton stored in the view tag further down.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HomeButton hb = (HomeButton) view.getTag();
				LogHelper.debug(TAG, "click on: " + hb.getLocalizedText());
				appState.homeButtonOnClick(new Pushable(hb), ConferenceHomeActivity.this, GAClickName.HOME);
			}
		};

		LinearLayout row = null;
		for (HomeButton hb : appState.getHomeConfig(appState.getProjectName()).getHomeButtons()) {
			// A new row starts when there is none yet or the current one is full. For example,
			// with 3 columns and 7 buttons this gives rows of 3, 3 and 1. The weight sum equal to
			// the column count keeps the lone last button at one third of the width instead of
			// stretching it.
			if (row == null || row.getChildCount() == columns) {
				row = new LinearLayout(this);
				row.setWeightSum(columns);
				buttonsLayout.addView(row);
			}
			View button = getLayoutInflater().inflate(R.layout.home_button, row, false);
			((LinearLayout.LayoutParams) button.getLayoutParams()).weight = 1;

			// Each button gets its own gradient drawable with rounded corners built from the
			// settings colours.
			GradientDrawable back = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { sl.colorHomeButtonBackStart, sl.colorHomeButtonBackEnd });
			back.setCornerRadius(appState.getDip(6));
			Helper.setBackgroundDrawabledView(button, back);

			TextView text = (TextView) button.findViewById(R.id.home_button_text);
			text.setText(hb.getLocalizedText());
			text.setTextColor(sl.colorHomeButtonText);
			if (sl.isUseLargerFontInHome()) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

			ImageView image = (ImageView) button.findViewById(R.id.home_button_image);
			// An empty foreground image name hides the icon, leaving only the text.
			if (hb.getForegroundImage().length() > 0) {
				ImageHelper.setImageToView(hb.getForegroundImage(), "", null, image, appState.getDip(48), appState.getDip(48),
						0, true, appState);
				image.setColorFilter(colorFilter);
			} else {
				image.setVisibility(View.GONE);
			}

			TextView badge = (TextView) button.findViewById(R.id.home_button_badge);
			GradientDrawable badgeBack = new GradientDrawable();
			badgeBack.setColor(sl.colorBadgeInset);
			badgeBack.setStroke(appState.getDip(2), sl.colorBadgeFrame);
			badgeBack.setCornerRadius(appState.getDip(12));
			Helper.setBackgroundDrawabledView(badge, badgeBack);
			badge.setTextColor(sl.colorBadgeString);
			// The badge carries its HomeButton so getBadgeNumber can tell which count belongs to
			// it.
			badge.setTag(hb);
			badges.add(badge);

			button.setTag(hb);
			button.setOnClickListener(onClickListener);
			row.addView(button);
		}
	}

	/**
	 * Unread pushes on the push button; changed favourite events and exhibitors on the my-event
	 * button.
	 */
	private int getBadgeNumber(HomeButton hb) {
		// "PUSH" is matched ignoring case, while the two my-event method names must match exactly.
		// Any other method gets 0, which hides its badge.
		String method = hb.getMethod();
		if (method.equalsIgnoreCase("PUSH")) {
			return appState.getNbrOfNotReadPush();
		}
		if (method.equals("MY_EVENT") || method.equals("personalButtonOnClick")) {
			// For example, 2 updated favourite events and 1 updated exhibitor give a badge of 3.
			return appState.getUpdatedSchemeIDs().size() + appState.getUpdatedExhibitorIDs().size();
		}
		return 0;
	}

	private void updateBadges() {
		for (TextView badge : badges) {
			int number = getBadgeNumber((HomeButton) badge.getTag());
			badge.setText(String.valueOf(number));
			// A count of zero hides the badge rather than showing "0".
			badge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void badgeNumberChanged() {
		// May be told from a background thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateBadges();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The chooser is offered only when enabled in the settings and there are at least two
		// languages to choose between.
		if (sl.isUseLanguageChooserInHome() && sl.getSupportedLanguages().size() > 1) {
			MenuItem languageItem = menu.add(0, R.id.action_choose_language, 0, R.string.choose_language);
			MenuItemCompat.setShowAsAction(languageItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_choose_language) {
			showLanguageChooser();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The chosen language is stored for the next starts, and the project's data is read again in
	 * it.
	 */
	private void showLanguageChooser() {
		final ArrayList<String> languages = sl.getSupportedLanguages();
		// names has the same order as languages, so the dialog's index "which" picks the matching
		// language code.
		String[] names = new String[languages.size()];
		for (int i = 0; i < names.length; i++) {
			Locale locale = Helper.createLocale(languages.get(i));
			// Each language is named in its own language, using the locale built from its code.
			names[i] = locale.getDisplayLanguage(locale);
		}
		new AlertDialog.Builder(this)
				.setTitle(R.string.choose_language)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Order matters here. The choice is stored for later starts, made the
						// default for this run, the cached data is reset, and recreate() runs
						// onCreate again so every text and the home buttons are rebuilt in the new
						// language.
						appState.storeChoosenLanguage(languages.get(which));
						Global.sDefSystemLanguage = languages.get(which);
						appState.resetAllFields();
						recreate();
					}
				}).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pause time lives in the shared app state and is also written by the other screens.
		// Whichever screen resumes next measures the time away from it.
		appState.setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this screen again on each resume, so badge changes reported while it is shown
		// reach badgeNumberChanged.
		appState.setBadgeListener(this);
		updateBadges();
		appState.addScreenView(GAScreenName.HOME, null);

		// The splash or background refresh runs only after a pause longer than the splash time,
		// not on the first resume.
		if (System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash) {
			if (appState.getSL().isUseSplash()) {
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				BackgroundThread backgroundThread = new BackgroundThread(this.getBaseContext(), appState);
				backgroundThread.start();
			}
		}
		// Set after the check, so only resumes after the first one can trigger it.
		shouldShowSplash = true;
	}

	/**
	 * Shows the dialog where the Centuri and Medinet credentials are entered, over the given
	 * activity.
	 */
	public static MovementCredentialsFragment showMovementCredentials(Global appState, Activity activity) {
		LogHelper.debug(TAG, "showMovementCredentials: " + appState.getProjectName());
		MovementCredentialsFragment movementCredentialsFragment = new MovementCredentialsFragment();
		// The dialog is shown only over a FragmentActivity. For other activities the fragment is
		// returned without being shown.
		if (activity instanceof FragmentActivity) {
			movementCredentialsFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "MovementCredentialsFragment");
		}
		return movementCredentialsFragment;
	}
}
