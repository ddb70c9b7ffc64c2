package com.aldadex.general.global;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.browser.customtabs.CustomTabsIntent;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.config.SlideMenuConfig;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.chromeCustomTabs.CustomTabsHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.webBrowser.WebBrowser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenedListener;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Address;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class Global extends Application {

	public enum GAClickName {
		/*
		 * Names of the buttons and areas reported with analytics events through addEvent().
		 */
		HOME("Home"), PROGRAM("Program"), INFO("Info"), EXHIBITOR("Exhibitor"), MY_EVENT("My Meeting"), MAP("Map"), CME("CME"), SPEAKER(
				"Speakers"), ABSTRACTS("Abstracts"), ATTENDERS("Attenders"), SPLASH("Splash"), BECAME_ACTIVE("Became Active"), SLIDING_MENU(
				"Sliding Menu"), PROJECT("Project"), SPONSOR("Sponsor"), CPUP("CPUP"), ACTA(
				"ACTA"), PATIENT("Patient");

		private final String text;

		GAClickName(String text) {
			this.text = text;
		}

		public String toString() {
			return this.text;
		}

	}

	public void addPersonToContacts(NameObject person, Activity activity) {

		// Creates a new Intent to insert a contact
		Intent intent = new Intent(android.content.Intent.ACTION_INSERT);
		// Sets the MIME type to match the Contacts Provider
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

		intent.putExtra(ContactsContract.Intents.Insert.NAME, person.getFirstLastName());

		intent.putExtra(ContactsContract.Intents.Insert.PHONE, person.getPhone());
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, person.getEmail());

		intent.putExtra(ContactsContract.Intents.Insert.POSTAL, person.getCity());

		intent.putExtra(ContactsContract.Intents.Insert.COMPANY, person.getCompany());
		intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, person.getInstitution());
		intent.putExtra(ContactsContract.Intents.Insert.NOTES, person.geteInfo());

		// Asks the contacts app to return to this app once the contact is saved, but only on API
		// levels above 14.
		if (Build.VERSION.SDK_INT > 14) {
			intent.putExtra("finishActivityOnSaveCompleted", true);
		}

		activity.startActivity(intent);

	}

	public void sendMail(String emailAddress, Activity activity) {
		// The mailto scheme limits the chooser to mail apps. When none is installed, a toast is
		// shown instead.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
		try {
			activity.startActivity(Intent.createChooser(intent, "Skicka mail..."));
		} catch (ActivityNotFoundException e) {
			// cannot send email for some reason
			Toast.makeText(activity, "Det finns ingen email-klient installerad.", Toast.LENGTH_SHORT).show();
		}
	}

	public void makeCall(String number, Activity activity) {

		try {

			// Surrounding whitespace is trimmed before the number goes into the tel URI. A missing
			// dialer only shows a toast.
			String uriString = "tel:" + number.trim();
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(uriString));

			activity.startActivity(intent);
		} catch (ActivityNotFoundException activityException) {
			activityException.printStackTrace();
			Toast.makeText(activity, R.string.es_could_not_make_the_call, Toast.LENGTH_SHORT).show();
		}
	}

	public void openBrowser(String url, String title, Activity activity) {

		// Bare hosts get an http prefix. Values already starting with "http", including https, are
		// left as they are.
		if (!(url.startsWith("http"))) {
			url = "http://" + url;
		}

		SettingsList settings = this.getSL();

		// A Custom Tab is used only when the setting is on and a supporting browser exists.
		// Otherwise the in-app browser gets the url and title as extras.
		if (settings.isUseChromeCustomTab() && CustomTabsHelper.isChromeCustomTabsAvailable(activity)) {

			CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
			intentBuilder.setToolbarColor(settings.colorNavigationBarBack);
			intentBuilder.setShowTitle(true);
			CustomTabsIntent intent = intentBuilder.build();
			intent.launchUrl(activity, Uri.parse(url));
		} else {

			Intent browser = new Intent(this, WebBrowser.class);
			browser.putExtra("url", url);
			browser.putExtra("title", title);
			activity.startActivity(browser);
		}
	}

	public void openVCardString(String vCardString, Activity activity) {

		Intent shareIntent = new Intent();
		shareIntent.setAction(android.content.Intent.ACTION_VIEW);
		// The vCard travels inline as a base64 data URI, so no file has to be written for the
		// viewer.
		shareIntent.setDataAndType(
				Uri.parse(
						"data:text/x-vcard;base64," + Base64.encodeToString(vCardString.getBytes(), Base64.DEFAULT)),
				"text/x-vcard");
		activity.startActivity(shareIntent);
	}

	/**
	 * Returns null only when every collected field is null. Otherwise the person carries whatever
	 * fields were found.
	 */
	public NameObject parseVCardString(String vCardString) {
		LogHelper.debug("Global", "parseVCardString()");

		NameObject person = null;
		VCard vcard = Ezvcard.parse(vCardString).first();
		LogHelper.debug("Global", "vcard: " + vcard);
		LogHelper.debug("Global", "vcard.getStructuredName(): " + vcard.getStructuredName());

		String first;
		String last;
		String organisation = "";
		String tel = null;
		String email = "";
		String address = null;

		// The structured name is preferred. Otherwise the formatted name is split at the first
		// word, e.g. "Anna Maria Berg" gives first "Anna" and last "Maria Berg".
		if (vcard.getStructuredName() != null) {
			first = vcard.getStructuredName().getGiven();
			last = vcard.getStructuredName().getFamily();
		} else {
			String formattedName = vcard.getFormattedName().getValue();
			String[] names = formattedName.split(" ");
			if (names.length > 1) {
				first = names[0].trim();
				last = formattedName.replace(first, "").trim();
			} else {
				first = formattedName.trim();
				last = "";
			}
		}

		if (vcard.getOrganization() != null) {
			organisation = vcard.getOrganization().getValues().get(0);
		}
		// Takes the first telephone entry as text, or as a tel URI number when it has no text. The
		// first URL is the last fallback.
		if (vcard.getTelephoneNumbers().size() > 0) {
			tel = vcard.getTelephoneNumbers().get(0).getText();
			if (tel == null) {
				tel = vcard.getTelephoneNumbers().get(0).getUri().getNumber();
			}
			LogHelper.debug("Global", "tel: " + tel);

			// fall back to the first url when the telephone entry holds no number
			if (tel == null && vcard.getUrls().size() > 0) {
				if (vcard.getUrls().get(0) != null) {
					tel = vcard.getUrls().get(0).getValue();
				}
			}
		}
		if (vcard.getEmails() != null && vcard.getEmails().size() > 0) {
			email = vcard.getEmails().get(0).getValue();
		}
		if (vcard.getAddresses().size() > 0) {
			Address firstAddress = vcard.getAddresses().get(0);

			// Street and locality are joined with a space, or the locality alone when there is no
			// street. The result is stored as the person's city.
			String thisAdress = firstAddress.getStreetAddress();
			if (thisAdress == null) {
				address = firstAddress.getLocality();
			} else {
				address = thisAdress + " " + firstAddress.getLocality();
			}
			LogHelper.debug("Global", "StreetAddress: " + address);
		}

		LogHelper.debug("Global", "first: " + first);
		LogHelper.debug("Global", "last: " + last);
		LogHelper.debug("Global", "organisation: " + organisation);
		LogHelper.debug("Global", "tel: " + tel);
		LogHelper.debug("Global", "email: " + email);
		LogHelper.debug("Global", "address: " + address);

		boolean attendeeDataAvailable = false;

		person = new NameObject();

		if (first != null) {
			attendeeDataAvailable = true;
			person.setFirstName(first);
		}

		if (last != null) {
			attendeeDataAvailable = true;
			person.setLastName(last);
		}

		if (organisation != null) {
			attendeeDataAvailable = true;
			person.setInstitution(organisation);
		}

		if (tel != null) {
			attendeeDataAvailable = true;
			person.setPhone(tel);
		}

		if (email != null) {
			attendeeDataAvailable = true;
			person.setEmail(email);
		}

		if (address != null) {
			attendeeDataAvailable = true;
			person.setCity(address);
		}

		if (attendeeDataAvailable) {
			return person;
		} else {
			return null;
		}

	}

	public ArrayList<String> getDayStringsLongToSchedule(String settingsName) {
		final ArrayList<String> dayStrings = new ArrayList<String>();
		SettingsList settings = this.getSL(settingsName);

		DateTime startDate = settings.getStartDateDate();
		DateTime endDate = settings.getEndDateDate();

		// The default gives e.g. "Monday, 3 Mar". The US pattern puts the full month name before
		// the day, e.g. "Monday March 3".
		String type = "EEEE, d MMM";
		if (settings.isUseUSTimeSettings()) {
			type = "EEEE MMMMM d";
		}

		LogHelper.debug("Global", "startDate: " + startDate.toString(type));
		LogHelper.debug("Global", "endDate: " + endDate.toString(type));

		// Both ends are inclusive, so a start on Monday and an end on Wednesday give three
		// entries. An end before the start gives an empty list. The comparison includes the time
		// of day, so the last day is listed only if its time is not earlier than the start's time.
		while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
			String weekDay = startDate.toString(type);

			// Upper-cases only the first character, for locales whose day names are lower case.
			// The rest of the string keeps the formatter's casing.
			weekDay = weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1);

			dayStrings.add(weekDay);
			startDate = startDate.plusDays(1);
		}

		return dayStrings;
	}

	public ArrayList<String> getDayStringsToSchedule(String settingsName) {
		ArrayList<String> dayStrings = new ArrayList<String>();

		DateTime startDate = getSL(settingsName).getStartDateDate();
		DateTime endDate = getSL(settingsName).getEndDateDate();

		LogHelper.debug("Global", "startDate: " + startDate.toString("EEEE"));
		LogHelper.debug("Global", "endDate: " + endDate.toString("EEEE"));

		// Same inclusive day walk as the long variant, but each entry is only the weekday name,
		// left as the formatter returns it.
		while (startDate.isBefore(endDate) || startDate.isEqual(endDate)) {
			String weekDay = startDate.toString("EEEE");

			dayStrings.add(weekDay);
			startDate = startDate.plusDays(1);
		}

		return dayStrings;
	}

	public SlidingMenu addSlidingMenuToActivity(final SlidingMenuActivity activity) {

		SlidingMenu slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		slidingMenu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				LogHelper.debug("Global", "Sliding menu did open");
				addEvent(GAClickName.SLIDING_MENU, "didOpen", "Slide");
			}
		});

		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_WINDOW);

		populateSlidingMenu(slidingMenu, activity);

		return slidingMenu;
	}

	public void populateSlidingMenu(SlidingMenu slidingMenu, final SlidingMenuActivity activity) {

		// Returns without changes when no sliding menu exists for this activity.
		if (slidingMenu == null) {
			return; // safe guard in case of checking that the sliding menu is enabled or not
		}

		final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final View burgerMenuView = layoutInflater.inflate(R.layout.burger_menu, null);

		SlideMenuConfig slideMenuConfig = getSlideMenuConfig(getProjectName());
		ArrayList<HomeButton> topMenuButtons = slideMenuConfig.getTopMenu();
		SettingsList settingsList = getSL();
		int slidingMenuHeaderBackColor = settingsList.colorSlidingMenuHeaderBackground;

		RelativeLayout slidingMenuLayoutHolder = (RelativeLayout) burgerMenuView
				.findViewById(R.id.sliding_menu_header_buttons_layout_holder);
		slidingMenuLayoutHolder.setBackgroundColor(slidingMenuHeaderBackColor);

		LinearLayout slidingMenuLayout = (LinearLayout) burgerMenuView
				.findViewById(R.id.sliding_menu_header_buttons_layout);
		// Clears whatever the inflated layout already holds, so only the configured buttons
		// remain. The weight sum of 1 pairs with the per-button weights below.
		slidingMenuLayout.removeAllViews();
		slidingMenuLayout.setWeightSum(1);

		int desiredHeaderfontColor = settingsList.colorSlidingMenuHeaderFront;
		// A multiply of 0 drops the icon's own RGB and adds the header colour, while alpha stays.
		// Every icon becomes a flat silhouette in the header font colour.
		LightingColorFilter colorFilter = new LightingColorFilter(0x00000000, desiredHeaderfontColor);

		OnClickListener onClickListenerForIntentButton = new OnClickListener() {

			@Override
			public void onClick(View view) {

				HomeButton homeButton = (HomeButton) view.getTag();
				LogHelper.debug("Global", "click on: " + homeButton.getLocalizedText());

				Intent mainIntent = new Intent(activity, ConferenceHomeActivity.class);

				// Brings back an existing home screen and finishes the activities above it. The
				// chosen button's action then runs from there, like a tap on the home screen.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				activity.startActivity(mainIntent);
				homeButtonOnClick(new Pushable(homeButton), activity, GAClickName.SLIDING_MENU);
			}

		};

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View view) {

				HomeButton homeButton = (HomeButton) view.getTag();
				LogHelper.debug("Global", "click on: " + homeButton.getLocalizedText());

				homeButtonOnClick(new Pushable(homeButton), activity, GAClickName.SLIDING_MENU);
			}
		};

		for (HomeButton button : topMenuButtons) {

			final View slidingLayoutButton = layoutInflater.inflate(R.layout.burger_menu_header, null);

			TextView textView = (TextView) slidingLayoutButton.findViewById(R.id.sliding_header_text);
			ImageView imageView = (ImageView) slidingLayoutButton.findViewById(R.id.sliding_header_image);

			textView.setText(button.getLocalizedText());
			textView.setTextColor(desiredHeaderfontColor); // set the menu text color

			String image = button.getForegroundImage();
			// An empty image name hides the icon view, so the text alone fills the button.
			if (image.length() > 0) {
				imageView.setVisibility(View.VISIBLE);
				Bitmap bitmap = Global.this.getBitmapFromStringWithoutDefaultAndScaleDown(image, getProjectName(),
						getDip(30), getDip(30), 1);
				imageView.setImageBitmap(bitmap);
				imageView.getDrawable().setColorFilter(colorFilter); // set the icon color
			} else {
				imageView.setVisibility(View.GONE);
			}

			slidingLayoutButton.setTag(button);
			slidingLayoutButton.setOnClickListener(onClickListener);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					1.0f / topMenuButtons.size());
			slidingLayoutButton.setLayoutParams(layoutParams);

			slidingMenuLayout.addView(slidingLayoutButton);

		}

		slidingMenu.setMenu(burgerMenuView);

		ArrayList<HomeButton> concateArray = new ArrayList<HomeButton>();

		ArrayList<HomeButton> myEventMenu = slideMenuConfig.getMyEventMenu();
		for (HomeButton button : myEventMenu) {
			// Items from the my-event menu are flagged as head entries and always listed before
			// the main-menu items.
			button.setHeadSlideMenu(true);
			concateArray.add(button);
		}

		ArrayList<HomeButton> mainMenu = slideMenuConfig.getMainMenu();
		for (HomeButton button : mainMenu) {
			concateArray.add(button);
		}

		RelativeLayout footerHolder = (RelativeLayout) burgerMenuView
				.findViewById(R.id.slidingMenuFooterLayout);

		ListView listView = (ListView) burgerMenuView.findViewById(R.id.sliding_menu_list_view);
		SlidingMenuAdapter adapter = new SlidingMenuAdapter(activity, R.id.aboutHomeButton, concateArray,
				onClickListenerForIntentButton, onClickListener);
		listView.setAdapter(adapter);

		int slidingMenuBackgroundColor = settingsList.colorSlidingMenuMainBackground;
		listView.setBackgroundColor(slidingMenuBackgroundColor);
		footerHolder.setBackgroundColor(slidingMenuBackgroundColor);

		ImageView footerImageView = (ImageView) burgerMenuView.findViewById(R.id.slidingMenuFooterImage);
		ImageHelper.setImageToViewWithHideIfNotFound(slideMenuConfig.getBottomImageName(), "", footerImageView,
				getDip(200), getDip(50), this);

	}

	/**
	 * Synchronized on the application object, shared with the read below and the reminder
	 * settings. A write and a read therefore never interleave. Failures are swallowed, so a caller
	 * cannot tell whether the file was written.
	 */
	private synchronized void saveFileToDisk(String filename, Object object) {
		try {
			FileOutputStream fileOutputStream = getFileOutputStream(filename);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(object);

			objectOutputStream.flush();
			objectOutputStream.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			// ignored
		}
	}

	/**
	 * Returns null when the file cannot be opened or read, or its class is unknown. Callers must
	 * handle null before casting.
	 */
	private synchronized Object readFileFromDisk(String filename) {

		Object o = null;

		try {
			FileInputStream fileInputStream = getFileInputStream(filename);

			ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
			o = objectInputStream.readObject();
			objectInputStream.close();

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Returns whether reminders for favourite events are switched on.
	 *
	 * @return the stored setting, false if it was never set
	 */
	public synchronized boolean getUseLocalPush() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences("use_local_push",
				Context.MODE_PRIVATE);

		return sp.getBoolean("use_local_push", false);
	}

	public synchronized void setUseLocalPush(boolean useLocalPush, String eventSection) {

		SharedPreferences sp = getApplicationContext().getSharedPreferences("use_local_push",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putBoolean("use_local_push", useLocalPush);

		// The flag is committed synchronously before reminders are added or removed, so the stored
		// value already matches when they run.
		editor.commit();

		if (useLocalPush == true) {

			addRemindersFromFavourites();

		} else { // clean up old reminders

			removeRemindersFromFavourites();
		}

	}

	public synchronized ArrayList<ExhibitorObject> getSettingsList(String settingsName) {

		ArrayList<ExhibitorObject> settings = new ArrayList<ExhibitorObject>();

		SettingsList settingsList = getSL(settingsName);

		// The list holds only this row when internal push is enabled for the event settings,
		// otherwise it is empty.
		if (settingsList.isUseInternalPushForEvent()) {
			ExhibitorObject push = new ExhibitorObject();

			push.setType("useLocalPush");
			push.setTitle("Använd påminnelser");
			push.setE_info("Lägger till en påminnelse 5 minuter innan varje favoriserat event");

			settings.add(push);
		}

		return settings;
	}

	public int getDip(int pixel) {
		// Get the screen's density scale
		final float scale = this.getBaseContext().getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixel * scale + 0.5f);
	}
}
