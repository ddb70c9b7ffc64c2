/*
 * Base activity whose subclasses get a locale pinned from configured languages, a styled action
 * bar, an optional sliding menu, a reusable progress dialog, a chat relogin on every resume and a
 * runtime permission flow. attachBaseContext picks the default locale before onCreate runs, and
 * onCreate then reads the settings list from the Global application object to decide whether a
 * sliding menu is attached in onPostCreate. The menu, back key and options handlers all branch on
 * that same useHideSlider flag. requestPerms stores a PermissionCallback that
 * onRequestPermissionsResult later invokes, and a per-permission shared-preferences flag records
 * whether the system prompt has already been shown.
 */
package com.aldadex.general.slidingMenu;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.config.HomeConfig;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.Helper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.permissions.PermissionCallback;
import com.aldadex.general.quickblox.utils.ErrorUtils;
import com.aldadex.general.quickblox.utils.SharedPrefsHelper;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base activity that populates the action bar, handles the sliding menu, the progress dialog,
 * chat relogin on resume and runtime permissions.
 */
public class SlidingMenuActivity extends androidx.appcompat.app.AppCompatActivity {
	
	/**
	 * The application context cast to Global; attachBaseContext sets it first, since it runs
	 * before onCreate, and onCreate assigns it again.
	 */
	public Global appState;
	private SettingsList sl;
	protected SlidingMenu slidingMenu;
	private boolean useHideSlider, isPortal;
	private static final String TAG = "SlidingMenuActivity";

	public static final int REQUEST_PERMISSION_NONE = 1;
	/**
	 * Only the callback from the latest requestPerms call is kept; an earlier pending request's
	 * callback is overwritten.
	 */
	private PermissionCallback pc; //our callback for what to do when permissions are granted/not granted
	public static final int REQUEST_PERMISSION_OPEN_INFO = 100;

	private View coordinatorLayoutView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appState = (Global) getApplicationContext();
		sl = appState.getSL();
		isPortal = sl.isPortal();
		useHideSlider = sl.isUseHideSlider();

		getSupportActionBar().setElevation(0);

		// The locale is forced only when exactly one language is supported; with several, the
		// choice made in attachBaseContext is left alone.
		if (sl.getSupportedLanguages() != null) {
			if (sl.getSupportedLanguages().size() == 1) {
				final Configuration config = getBaseContext().getResources().getConfiguration();

				LogHelper.debug(TAG, "Configuration.locale: " + config.locale.getLanguage());

				String preferredLang = sl.getSupportedLanguages().get(0);

				// Compares only the language part, so "sv" matches a configured "sv" whatever the
				// device's country.
				if (!preferredLang.equals(config.locale.getLanguage())) {
					LogHelper.debug(TAG, "Configuration.locale, UPDATE LOCALE TO LANGUAGE: " + preferredLang);

					Global.sDefSystemLanguage = preferredLang;
					Locale newLocale = Helper.createLocale(preferredLang);
					Locale.setDefault(newLocale);
					config.locale = newLocale;
					// Changes this activity's resources as well as the JVM default, so strings
					// loaded afterwards come from the preferred language.
					getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
				}
				else
					LogHelper.debug(TAG, "Configuration.locale, No need to update locale");
			}
		}
	}
	
	@Override
	protected void attachBaseContext(Context newBase){
		appState = ((Global)newBase.getApplicationContext());

		String storedChoosenLanguage = appState.getStoredChoosenLanguage();
		ArrayList<String> supportedLanguages = appState.getSL().getSupportedLanguages();

		LogHelper.debug(TAG, "attachBaseContext, chosen language: " + storedChoosenLanguage);
		LogHelper.debug(TAG, "attachBaseContext, supportedLanguages: " + supportedLanguages);

		// A stored choice outside the supported list is replaced by the first supported language:
		// stored "de" with supported ["sv","en"] gives "sv". If the list is null the stored value
		// is kept, and a null choice leaves the default locale unchanged.
		if (storedChoosenLanguage == null || supportedLanguages == null || !supportedLanguages.contains(storedChoosenLanguage))
			if (supportedLanguages != null && supportedLanguages.size() > 0)
				storedChoosenLanguage = supportedLanguages.get(0); //set default locale
		//Create Locale
		if (storedChoosenLanguage != null)
			Locale.setDefault(new Locale(storedChoosenLanguage));

		// newBase is passed on unchanged, so only Locale.getDefault is affected here, not the
		// resource configuration.
		super.attachBaseContext(newBase);
	}
	
	/**
	 * Two layouts: the RK design bakes a custom bar into a bitmap used as the action bar
	 * background, otherwise the title is set as coloured HTML text.
	 */
	protected void setActionBarTitle(String aTitle) {
		ActionBar ab = getSupportActionBar();

		SettingsList sl = appState.getSL();

		int navigationBarBack = sl.colorNavigationBarBack;
		int navigationBarFront = sl.colorNavigationBarFront;

		// Subclasses are recognised by class name, so any activity whose name contains this text
		// gets the home colours.
		if (getClass().getName().contains("ConferenceHomeActivity")) {
			navigationBarBack = sl.colorHomeNavigationBarBack;
			navigationBarFront = sl.colorHomeNavigationBarFront;
		}

		LogHelper.debug(TAG, "setActionBarTitle, navigationBarBack: " + Helper.createHexColorFromInt(navigationBarBack));
		LogHelper.debug(TAG, "setActionBarTitle, navigationBarFront: " + Helper.createHexColorFromInt(navigationBarFront));

		if (sl.isUseRKDesignNavBar()) {
			//NEW STYLE NAVIGATION BAR
			HomeConfig hc = appState.getHomeConfig(appState.getProjectName());

			LayoutInflater aInflater = LayoutInflater.from(appState);

			View v = aInflater.inflate(R.layout.clinic_custom_action_bar, null, false);
			v.setBackgroundColor(navigationBarBack);

			LogHelper.debug(TAG, "setActionBarTitle, title: " + aTitle);
			
			TextView titleView = (TextView) v.findViewById(R.id.title_text);
			titleView.setText(aTitle);
			titleView.setTextColor(navigationBarFront);

			TextView tv_toptitle = (TextView) v.findViewById(R.id.text_right);

			tv_toptitle.setTextColor(navigationBarFront);

			LinearLayout ruler = (LinearLayout) v.findViewById(R.id.ruler);
			ruler.setBackgroundColor(navigationBarFront);

			ImageView iv = (ImageView) v.findViewById(R.id.logo_left);
			iv.setImageBitmap(ImageHelper.loadImage("top_mini.png", "icon_180.png", R.drawable.top_mini, 200, appState.getDip(25), appState));

			LogHelper.debug(TAG, "setActionBarTitle, isUseOnlyTopLogo: " + sl.isUseOnlyTopLogo() + ", isUseOnlyTopTitle: " + sl.isUseOnlyTopTitle());
			
			// Only-logo mode hides the ruler and the top title text and centres the logo; the top
			// title text is then never set.
			if (sl.isUseOnlyTopLogo()) {
				ruler.setVisibility(View.GONE);
				tv_toptitle.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

				iv.setLayoutParams(rlp);
			}
			else {
				// An empty configured top title falls back to the app name string.
				if (appState.getSL().getTopTitle().length() > 0)
					tv_toptitle.setText(appState.getSL().getTopTitle());
				else
					tv_toptitle.setText(getString(R.string.app_name));
			}

			if (hc.getTopLogoHeightMultiplier() > 0) { //scales the top title text size
				LogHelper.debug(TAG, "setActionBarTitle, hc.getTopLogoHeightMultiplier(): " + hc.getTopLogoHeightMultiplier());
				// Base size 14sp times the multiplier, so a multiplier of 1.5 gives 21sp.
				tv_toptitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f * hc.getTopLogoHeightMultiplier());
			}

			// This check runs after the logo one, so when both only-logo and only-title flags are
			// true the title is shown and the logo hidden.
			if (sl.isUseOnlyTopTitle()) {
				ruler.setVisibility(View.GONE);
				tv_toptitle.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);

				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)tv_toptitle.getLayoutParams();
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

				tv_toptitle.setLayoutParams(rlp);
			}

			// Render the custom bar into a bitmap and use it as the action bar background
			LogHelper.debug(TAG, "setActionBarTitle, screenPixelsX: " + appState.getScreenPixelsX());
			v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The view is never attached to a window, so it must be measured and laid out by hand,
			// screen width by 75dip, before it can be drawn.
			v.measure(View.MeasureSpec.makeMeasureSpec(appState.getScreenPixelsX(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(appState.getDip(75), View.MeasureSpec.EXACTLY));
			v.layout(0, 0, appState.getScreenPixelsX(), appState.getDip(75));

			v.setDrawingCacheEnabled(true);
			v.buildDrawingCache();
			// The bitmap is a snapshot; text or colour changes need another call to this method to
			// show up.
			Bitmap bmp = v.getDrawingCache();
			LogHelper.debug(TAG, "setActionBarTitle navbar, w: " + appState.getScreenPixelsX() + ", h: " + appState.getDip(75));
			LogHelper.debug(TAG, "setActionBarTitle bitmap, w: " + bmp.getWidth() + ", h: " + bmp.getHeight());

			BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
			bd.setGravity(Gravity.CENTER);
			ab.setBackgroundDrawable(bd);

			// Hides the normal title so that only the bitmap's text is visible.
			ab.setDisplayShowTitleEnabled(false);
		}
		else {
			// This branch uses the plain navigation bar front colour even for the home activity,
			// unlike the RK branch.
			Spanned spanned = Helper.convertToHtml("<font color='" + Helper.createHexColorFromInt(sl.colorNavigationBarFront)+ "'>" + aTitle + "</font>");
			ab.setTitle(spanned);
		}
	}
	
	/**
	 * Subtitle always uses the plain navigation bar front colour, wrapped in a font tag like the
	 * non-RK title.
	 */
	protected void setActionBarSubTitle(String aTitle) {
		ActionBar ab = getSupportActionBar();
		
		int navigationBarFront = appState.getSL().colorNavigationBarFront;
			
		Spanned spanned = Helper.convertToHtml("<font color='" + Helper.createHexColorFromInt(navigationBarFront)+ "'>" + aTitle + "</font>");
		ab.setSubtitle(spanned);
	}


	/**
	 * slidingMenu is only set in onPostCreate when useHideSlider is false. This method and
	 * reloadSlidingMenu rely on it.
	 */
	public void hideSlidingMenu() {
		slidingMenu.showContent(true);
	}

	public void reloadSlidingMenu() {
		// Clearing the cached menu config makes populateSlidingMenu rebuild it from scratch rather
		// than reuse the old one.
		appState.setSlideMenuConfig(null);
		appState.populateSlidingMenu(slidingMenu, this);
		slidingMenu.requestLayout();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// When the slider is hidden, slidingMenu stays null.
		if (!useHideSlider)
			slidingMenu = appState.addSlidingMenuToActivity(this);

		LogHelper.debug(TAG, "SlidingMenuActivity, isPortal: " + isPortal);
		LogHelper.debug(TAG, "SlidingMenuActivity, useHideSlider: " + useHideSlider);

		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The hamburger item is looked up before adding so repeated menu invalidations do not add
		// duplicates; order 100 places it after items with lower order values.
		if (!useHideSlider) {
			MenuItem hamburgerItem = menu.findItem(R.id.action_burger_menu);

			if (hamburgerItem == null) {
				hamburgerItem = menu.add(0, R.id.action_burger_menu, 100, "");
				hamburgerItem.setIcon(R.drawable.action_bar_menu_burger);

				MenuItemCompat.setShowAsAction(hamburgerItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			}
		}

		LogHelper.debug(TAG, "hamburgerItem: " + menu.findItem(R.id.action_burger_menu));

		// Runs on every prepare, including for items added by subclasses.
		ActionBarHelper.setImageFilter(menu, this);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!useHideSlider) {
			// The hamburger toggles: it opens the menu when closed and closes it when open.
			if (item.getItemId() == R.id.action_burger_menu) {

				if (!slidingMenu.isMenuShowing())
					slidingMenu.showMenu(true);
				else
					slidingMenu.showContent(true);
				return true;
			}
		}

		// The action bar's up button just finishes this activity instead of navigating to a
		// parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// With the menu open, back closes it instead of leaving the activity.
		if (!useHideSlider && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return;
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogHelper.debug(TAG, "onActivityResult: " + requestCode + ", result: " + resultCode);

		// ZXing returns null when the result does not belong to its scan request, so other results
		// skip the QR handling and go only to the superclass.
		final IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);


		if (scanResult != null) {

			String scanResultContent = scanResult.getContents();
			LogHelper.debug(TAG, "raw scanning result: " + scanResultContent);
			// resultCode is passed along so a cancelled scan, whose content may be null, can be
			// told apart from a real one.
			appState.handleQRScan(resultCode, scanResultContent, this, appState.getProjectName());
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Created lazily on first use and then reused; hiding only dismisses it, so later calls just
	 * change the message and show it again.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * aTextToShow is a string resource id, resolved with getString on every call.
	 */
	public void showProgressDialog(Integer aTextToShow) {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);

			//SHOW INDETERMINATE ROTATING PROGRESS WHEEL
			progressDialog.setIndeterminate(true);

			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);

			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener(){
				public boolean onKey(final DialogInterface dialog, final int keyCode,
				                     final KeyEvent event){
					// Consuming the back key, together with the non-cancelable settings, means the
					// dialog only goes away through hideProgressDialog.
					if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
						return true;
					}
					else{
						return false; // pass on to be processed as normal
					}
				}};

			progressDialog.setOnKeyListener(keyListener);
		}

		progressDialog.setMessage(getString(aTextToShow));

		// Any exception from show is logged and swallowed so the caller carries on.
		try {
			progressDialog.show();
		}
		catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	public void hideProgressDialog() {
		// The isShowing check lets this be called any number of times, or before the dialog was
		// ever created.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isProgressDialogShowing() {
		if (progressDialog != null)
			return progressDialog.isShowing();

		return false;
	}

	/**
	 * The snackbar is attached to the window's content view and offers a retry action wired to
	 * clickListener; nothing is shown if that view is missing.
	 */
	public void showErrorSnackbar(int resId, Exception e, View.OnClickListener clickListener) {
		View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
		if (rootView != null)
			ErrorUtils.showSnackbar(rootView, resId, e, R.string.quickblox_dlg_retry, clickListener);
	}

	public void restartApp(Context context) {
		// Uses the package's own launch intent; FLAG_IMMUTABLE is required for PendingIntents on
		// newer Android versions.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires RESTART_DELAY ms later in wall-clock time, e.g. now + 200, relaunching
		// the app after the process has exited.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, intent);
		// Ends the whole process at once; nothing after this line in the caller runs.
		System.exit(0);
	}

	/**
	 * Empty hook for subclasses; each path through onResume ends in one call to it, after the
	 * asynchronous login callbacks when a relogin is attempted.
	 */
	public void onResumeFinished() {
	}

	private static final int RESTART_DELAY = 200;

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume cancels all notifications this app has posted.
		hideNotifications();

		SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
		QBUser qbCurrentUser = sharedPrefsHelper.getQbUser();

		// Relogin happens only when a stored user exists and the chat service is not logged in.
		// onResumeFinished runs whether the login succeeds or fails.
		if (qbCurrentUser != null && !QBChatService.getInstance().isLoggedIn()) {
			Log.d(TAG, "Resuming with Relogin");

			// First step of the relogin: login with the stored user; only on success does
			// reloginToChat open the chat connection as the second step.
			ChatHelper.getInstance().login(qbCurrentUser, new QBEntityCallback<QBUser>() {
				@Override
				public void onSuccess(QBUser result, Bundle params) {
					Log.d(TAG, "Relogin Successful");
					reloginToChat();
				}

				@Override
				public void onError(QBResponseException responseException) {
					Log.d(TAG, responseException.getMessage());
					onResumeFinished();
				}
			});
		}
		else {
			Log.d(TAG, "Resuming without Relogin to Chat");
			onResumeFinished();
		}
	}

	/**
	 * Reads the user from shared preferences again rather than taking the one from onResume.
	 */
	private void reloginToChat() {
		SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
		QBUser qbCurrentUser = sharedPrefsHelper.getQbUser();

		ChatHelper.getInstance().loginToChat(qbCurrentUser, new QBEntityCallback<Void>() {
			@Override
			public void onSuccess(Void result, Bundle bundle) {
				Log.d(TAG, "Relogin to Chat Successful");
				onResumeFinished();
			}

			@Override
			public void onError(QBResponseException e) {
				Log.d(TAG, "Relogin to Chat Error: " + e.getMessage());
				onResumeFinished();
			}
		});
	}

	private void hideNotifications() {
		NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
	}

	/**
	 * Each permission's state is re-checked with hasPermission instead of reading grantResults;
	 * requestCode is only passed on to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(
			final int requestCode, final String[] permissions, final int[] grantResults) {

		boolean allowed = true;
		// One settings dialog lists them all, however many are blocked.
		boolean settingsDialogShown = false;

		LogHelper.debug(getLocalClassName(), "onRequestPermissionsResult(), result: " + grantResults);


		for (String perm : permissions) {
			boolean res = hasPermission(perm);
			if (!res) {
				// shouldShowRequestPermissionRationale returning false after a denial means the
				// system will not prompt again, so the user is sent towards the app settings
				// instead.
				if (!settingsDialogShown && !shouldShowRequestPermissionRationale(perm)) {
					settingsDialogShown = true;
					String rString = "";
					// The message concatenates the labels of every permission in the request, held
					// or not, with no separator between them.
					for (int i = 0; i < permissions.length; i++) {
						rString += getPermissionLabel(permissions[i], getPackageManager());
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Rättigheter")
							.setMessage("För att använda den här funktionen måste du tillåta följande rättigheter: " + rString)
							.setPositiveButton("Till inställningar", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// Opens the system app-details screen for this package, where
									// permissions can be changed by hand.
									Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package",
											getPackageName(), null);
									intent.setData(uri);
									startActivityForResult(intent, 0);

								}
							}).setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}

				// A single missing permission makes the whole request count as not granted.
				allowed = false;
			}
		}

		// With an empty permissions array the loop does nothing and permissionGranted is called.
		if (allowed) {
			if (pc != null) {
				Runnable doPermissionGrantedStuffs = new Runnable() {

					public void run() {
						pc.permissionGranted();
					}
				};
				// run is called directly, so the callback runs at once on the current thread.
				doPermissionGrantedStuffs.run();
			}
		} else {
			if (pc != null){
				Runnable doPermissionsNotGrantedStuffs = new Runnable() {

					public void run() {
						pc.permissionNotGranted();
					}
				};
				doPermissionsNotGrantedStuffs.run();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * True from API 23 upward, the first level where permissions are granted at runtime and
	 * checkSelfPermission applies.
	 */
	public boolean canMakeSmores(){
		return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	/**
	 * Below API 23 permissions are granted at install, so this reports true without checking.
	 */
	public boolean hasPermission(String permission){
		if(canMakeSmores()){
			return(checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
		}
		return true;
	}

	/**
	 * Stops at the first missing permission; an empty array or an API level below 23 gives true.
	 */
	public boolean hasPermissions(String[] permissions){
		if(canMakeSmores()){
			for (String s : permissions) {
				if (!(checkSelfPermission(s) == PackageManager.PERMISSION_GRANTED)) {
					return false;	
				}
			}
		}
		return true;
	}

	/**
	 * The permission name itself is the preference key; false means the system prompt has already
	 * been shown for it.
	 */
	private void markAsAsked(String perm){
		appState.getSharedPreferences().edit().putBoolean(perm,false).commit();
	}

	/**
	 * A key that was never written defaults to true, so a permission is asked about once before it
	 * counts as rejected.
	 */
	private boolean shouldWeAsk(String perm){
		return appState.getSharedPreferences().getBoolean(perm,true);
	}

	/**
	 * Falls back to an empty label when the permission name is unknown to the package manager.
	 */
	private String getPermissionLabel(String permission, PackageManager pm){
		PermissionInfo pi;
		try {
			pi = pm.getPermissionInfo(permission, 0);
			return pi.loadLabel(pm)+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Setting the flag back to true lets the next requestPerms call prompt for this permission
	 * again.
	 */
	private void clearMarkAsAsked(String perm){
		SharedPreferences sharedPreference = appState.getSharedPreferences();
		sharedPreference.edit().putBoolean(perm,true).commit();
	}

	/**
	 * Missing permissions whose ask flag is still true; missing ones with the flag false go to
	 * findRejectedPermissions, so together they cover every missing permission.
	 */
	public ArrayList<String> checkIfShouldRequestPermissions(String[] permissions){
		ArrayList<String> askPerms = new ArrayList<String>();

		for (String perm : permissions) {
			if(!hasPermission(perm))
				if(shouldWeAsk(perm)){
					askPerms.add(perm);
				}
		}

		return askPerms;
	}

	private ArrayList<String> findRejectedPermissions(String[] permissions){
		ArrayList<String> rejectedPerms = new ArrayList<String>();
		for (String perm : permissions) {
			if(!hasPermission(perm)) {
				if (!shouldWeAsk(perm)){
					rejectedPerms.add(perm);
				}
			}
		}
		return rejectedPerms;
	}

	/**
	 * Example: CAMERA held and RECORD_AUDIO missing and never asked puts RECORD_AUDIO in ask,
	 * flags it as asked and prompts; if it had already been asked, ask is empty, prevAsk holds it
	 * and the re-ask dialog appears instead.
	 */
	public void requestPerms(String[] permissions, int requestCode, PermissionCallback pc){
		this.pc = pc;
		ArrayList<String> ask = checkIfShouldRequestPermissions(permissions);
		ArrayList<String> prevAsk = findRejectedPermissions(permissions);
		LogHelper.debug(TAG, "ask.size(): " + ask.size());

		// Permissions to ask take priority; previously rejected ones are not reported while any
		// prompt is shown.
		if(ask.size() > 0){
			String[] askArr = new String[ask.size()];
			for(int i = 0; i < ask.size(); i++){
				askArr[i] = ask.get(i);
				// The flag is written before the system prompt appears, so a denial there leaves
				// the permission counted as rejected for the next call.
				markAsAsked(ask.get(i));
				LogHelper.debug(getLocalClassName(), "requestPerms - Show dialog, askArr: " + askArr[i]);
			}

			// The result arrives later in onRequestPermissionsResult, which uses the callback
			// stored above.
			requestPermissions(askArr, requestCode);
		}
		else if (prevAsk.size() == 0) { // every permission is already held
			// Called directly with no prompt, because nothing is missing.
			if (pc != null) {
				pc.permissionGranted();
			}
		}
		else { //show Change Perms dialog
			LogHelper.debug(TAG, "Show snackbar");
			// The count is put into the message and a plural suffix is added to both words when
			// more than one permission was rejected.
			String message = prevAsk.size() + " rättighet" + (prevAsk.size() > 1 ? "er" : "") + " var tidigare nekad" + (prevAsk.size() > 1 ? "er" : "");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Rättigheter")
					.setMessage(message)
					.setPositiveButton("Tillåt att fråga igen", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The positive button only resets the flags; it does not prompt again
							// and no callback runs in this branch, so the user must trigger
							// requestPerms once more.
							for (String perm : prevAsk) {
								clearMarkAsAsked(perm);
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
