package com.aldadex.general.global;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.R;
import com.aldadex.general.badgeListener.BadgeListener;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorScan.ExhibitorScanEditPerson;
import com.aldadex.general.exhibitorScan.ServerHelper.ExhibitorScanServerHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.objects.Category;
import com.aldadex.general.objects.NameObject;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.reminderService.ReminderHelper;
import com.aldadex.general.operation.Operation;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.quizwalk.QuizAnswer;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.gson.Gson;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import org.joda.time.DateTime;

public class Global extends Application {

	protected Gson gson;

	private BadgeListener badgeListener;
	private SettingsList sl;
	private boolean hasPhoneSupport;

	/**
	 * Reads the persisted set of selected category ids. If the file cannot be read, every category
	 * from the settings (without the not-specified one) counts as selected. If the stored class
	 * cannot be resolved, an empty set is returned.
	 */
	public synchronized HashSet<Integer>  getSelectedCategoriesIdNew(String projectName) {
		try {
			FileInputStream fis = getFileInputStream("selectedCategoriesNew.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			HashSet<Integer> selectedCategoriesId = (HashSet<Integer>) ois.readObject();
			ois.close();
			return selectedCategoriesId;
		} catch (IOException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getCategoriesWithoutNotSpec();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return selectedCategories;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getCategoriesWithoutNotSpec();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return new HashSet<Integer>();
		}
	}
	
	/**
	 * Write errors are logged and swallowed inside, so the result is true for them as well. False
	 * comes only from other exceptions.
	 */
	public synchronized boolean setSelectedCategoriesId(HashSet<Integer> categories) {
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategoriesNew.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(categories);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public synchronized boolean setSelectedExhibitorCategoriesId(HashSet<Integer> categories) {
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedExhibitorCategories.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(categories);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public synchronized boolean addSelectedCategoriesId(int categoryId, String projectName) {
		// On first use this starts from the all-categories default, so the first add persists that
		// whole default plus the new id.
		HashSet<Integer> selectedCategoriesIdNew = getSelectedCategoriesIdNew(projectName);
		selectedCategoriesIdNew.add(categoryId);
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategoriesNew.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(selectedCategoriesIdNew);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public synchronized boolean removeSelectedCategoriesId(int categoryId, String projectName) {
		HashSet<Integer> selectedCategoriesIdNew = getSelectedCategoriesIdNew(projectName);
		selectedCategoriesIdNew.remove(categoryId);
		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategoriesNew.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(selectedCategoriesIdNew);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public synchronized HashSet<String> getSelectedCategoriesLong() {
		try {
			FileInputStream fis = getFileInputStream("selectedCategories.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			HashSet<String> selectedCategories = (HashSet<String>) ois.readObject();
			ois.close();
			return selectedCategories;
		} catch (IOException e) {
			e.printStackTrace();
			return new HashSet<String>();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return new HashSet<String>();
		}
	}

	/**
	 * Maps the stored long category names to short names by scanning all scheme categories. The
	 * result can be smaller than the stored set when a name no longer exists.
	 */
	public synchronized HashSet<String> getSelectedCategoriesShort(String projectName) {
		HashSet<String> selectedCategoriesLong = getSelectedCategoriesLong();
		HashSet<String> selectedCategoriesShort = new HashSet<String>();
		ArrayList<PdfObject> schemeList = getSchemeList(projectName);
		for (PdfObject pdf : schemeList) {
			ArrayList<Category> categories = pdf.getCategories();
			for (Category category : categories) {
				String categoryName = category.getName();
				if (selectedCategoriesLong.contains(categoryName)) {
					selectedCategoriesShort.add(category.getShortName());
				}
				// Stops as soon as every stored name has been mapped, so the rest of the scheme
				// list is skipped.
				if (selectedCategoriesShort.size() == selectedCategoriesLong.size()) {
					return selectedCategoriesShort;
				}
			}
		}
		return selectedCategoriesShort;
	}

	public synchronized boolean writeSelectedCategories(HashSet<String> selectedCategories) {

		try {
			try {
				FileOutputStream fos = getFileOutputStream("selectedCategories.txt");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(selectedCategories);
				oos.flush();
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	/**
	 * Same rules as the event category selection, but the default comes from the exhibitor
	 * categories.
	 */
	public synchronized HashSet<Integer> getSelectedExhibitorCategoriesId(String projectName) {
		try {
			FileInputStream fis = getFileInputStream("selectedExhibitorCategories.txt");
			ObjectInputStream ois = new ObjectInputStream(fis);
			HashSet<Integer> selectedCategoriesId = (HashSet<Integer>) ois.readObject();
			ois.close();
			return selectedCategoriesId;
		} catch (IOException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getExhibitorCategories();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return selectedCategories;
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			SettingsList sl = getSL(projectName);
			ArrayList<Category> categories = new ArrayList<Category>();
			if (sl != null) {
				categories = sl.getExhibitorCategories();
			}
			HashSet<Integer> selectedCategories = new HashSet<Integer>();
			
			for (Category category : categories) {
				selectedCategories.add(category.getId());
			}
			return new HashSet<Integer>();
		}
	}

	public synchronized boolean isInFilter(PdfObject pdf) {
		// Objects without categories always pass the filter
		if (pdf.getCategories().size() == 0) {
			return true;
		}
		HashSet<Integer> categoriesId = getSelectedCategoriesIdNew(getProjectName());
		ArrayList<Category> pdfCategories = pdf.getCategories();
		for (Category pdfCategory : pdfCategories) {
			// One category is enough to pass. An empty selection lets everything through, and
			// negative category ids always pass.
			if (categoriesId.size() == 0 || pdfCategory.getId() < 0 || categoriesId.contains(pdfCategory.getId())) {
				return true;
			}
		}
		return false;
	}

	public synchronized void addRemindersFromFavourites() {
		SettingsList sl = getSL(getString(R.string.project_name));
		// Reminders are only added when settings exist, internal push for events is on, local push
		// is enabled and there is a favourites list.
		if (sl != null && sl.isUseInternalPushForEvent() && getUseLocalPush() && getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				ReminderHelper.addReminderPdf(this, pdf);
			}
		}
	}
	
	/**
	 * Removal does not check the settings, so it clears reminders even after push has been turned
	 * off.
	 */
	public synchronized void removeRemindersFromFavourites() {
		if (getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminder(this, pdf);
			}
		}
	}
	
	// Form
	public synchronized void addFormRemindersFromFavourites() {
		String projectName = getString(R.string.project_name);
		SharedPreferences sp = getSharedPreferences();
		if (getSL(projectName).isUseInternalPushForEventForm() && getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				LogHelper.debug("Global", "addFormRemindersFromFavourites(): " + "form_uploaded_form_event_" + pdf.getId());
				// Favourites whose form is already uploaded get no form reminder. The flag key is
				// "form_uploaded_form_event_" followed by the object id.
				if (sp.getBoolean("form_uploaded_form_event_" + pdf.getId(), false) == true) {
					continue;
				} else {
					ReminderHelper.addReminderPdfForm(this, pdf);
				}
			}
		}
	}

	public synchronized void removeRemindersFromFavouritesForm() {
		if (getFavoritesList() != null) {
			for (PdfObject pdf : getFavoritesList()) {
				ReminderHelper.removeReminderForm(this, pdf);
			}
		}
	}

	/**
	 * Each enabled flag "OPERATION_USE_REMINDERS_<suffix>" is paired with the JSON config stored
	 * under "OPERATION_CONFIG_<suffix>", e.g. suffix 7 reads "OPERATION_CONFIG_7". A missing or
	 * empty config is skipped.
	 */
	public synchronized void addRemindersFromOperations() {
		LogHelper.debug("Global", "addRemindersFromOperations()");
		SharedPreferences sp = getSharedPreferences();
		for (String key : sp.getAll().keySet()) {
			if (key.startsWith("OPERATION_USE_REMINDERS_") && sp.getBoolean(key, false)) {
				String configGsonString = sp.getString("OPERATION_CONFIG_" + key.replace("OPERATION_USE_REMINDERS_", ""), "");
				if (configGsonString.length() > 0) { 
					OperationConfig operationConfig = gson.fromJson(configGsonString, OperationConfig.class);
					if (operationConfig != null) {
						for (Operation operation : operationConfig.getChoosedOperations()) {
							operation.addRemindersFromOperationDate(new DateTime(operationConfig.getOperationDate()), operationConfig, this);
						}
					}
				}
			}
		}
	}

	/**
	 * An answer equal to a stored one (by QuizAnswer.equals) replaces it in place. Otherwise it is
	 * appended. The whole list is rewritten to disk.
	 */
	public synchronized void addQuizWalkAnswer(QuizAnswer answer) {
		ArrayList<QuizAnswer> answers = getQuizWalkAnswers();
		int answerIndex = answers.indexOf(answer);
		if (answerIndex != -1) {
			answers.set(answerIndex, answer);
		}
		else {
			answers.add(answer);
		}
		saveFileToDisk("quiz_answers.txt", answers);
	}
	
	@SuppressWarnings("unchecked")
	public synchronized ArrayList<QuizAnswer> getQuizWalkAnswers() {
		ArrayList<QuizAnswer> answers = null;
		Object obj = readFileFromDisk("quiz_answers.txt");
		if (obj != null) {
			answers = (ArrayList<QuizAnswer>)obj;
		}
		else {
			answers = new ArrayList<QuizAnswer>();
		}
		// Required name and e-mail answers are always present
		QuizAnswer firstName = new QuizAnswer(QuizAnswer.FIRST_NAME_ID, "", getString(R.string.first_name) + "*:");
		// The first-name answer acts as the marker for all three required answers. When it is
		// absent, first name, last name and e-mail are appended after the loaded answers and saved
		// once.
		if (!answers.contains(firstName)) {
			QuizAnswer lastName = new QuizAnswer(QuizAnswer.LAST_NAME_ID, "", getString(R.string.last_name) + "*:");
			QuizAnswer email = new QuizAnswer(QuizAnswer.EMAIL_ID, "", getString(R.string.email) + "*:");
			firstName.setRequired(true);
			lastName.setRequired(true);
			email.setRequired(true);
			answers.add(firstName);
			answers.add(lastName);
			answers.add(email);
			saveFileToDisk("quiz_answers.txt", answers);
		}
		return answers;
	}
	
	/**
	 * Reads the file directly, so unlike getQuizWalkAnswers it adds no required answers. It
	 * returns null when the file is missing or no id matches.
	 */
	@SuppressWarnings("unchecked")
	public synchronized QuizAnswer getQuizWalkAnswer(String id) {		
		QuizAnswer answer = null;
		Object obj = readFileFromDisk("quiz_answers.txt");
		if (obj != null) {
			ArrayList<QuizAnswer> answers = (ArrayList<QuizAnswer>)obj;
			for (QuizAnswer ans : answers) {
				if (ans.getId().equals(id)) {
					answer = ans;
					break;
				}
			}
		}
		return answer;
	}

	public synchronized void setBadgeListener(BadgeListener badgeListener) {
		this.badgeListener = badgeListener;
	}

	public synchronized void handleQRScan(int resultCode, String theScannedValue, SlidingMenuActivity act, String category) {
		handleQRScan(resultCode, theScannedValue, act, category, false);
	}
	
	/**
	 * Order of the checks matters: a vCard usually contains an "@" and possibly "tel:", so it must
	 * be tested first. Any other value with an "@" is treated as a mail address, even a URL that
	 * contains one. A value that matches nothing here and has a non-zero result code is ignored.
	 */
	public synchronized void handleQRScan(int resultCode, String theScannedValue, final SlidingMenuActivity act, final String category, boolean isExhibitorFlow) {
		if (theScannedValue != null && theScannedValue.length() > 0) {
			LogHelper.debug("Global", "handleQRScan, content: " + theScannedValue + ", isUseExternalNameObjectId: " + getSL().isUseExternalNameObjectId());
 			if (theScannedValue.contains("BEGIN:VCARD")) {
 				final NameObject newNameObject = parseVCardString(theScannedValue);
 				if (newNameObject != null) {
 					addNameObjectToQRScans(newNameObject);
		 			showAttender(newNameObject, act);
 				}
             } 
 			else if (theScannedValue.contains("@")) {
 				sendMail(theScannedValue, act);
             }
 			else if (theScannedValue.contains("tel:")) {
 				makeCall(theScannedValue, act);
             }
 			else if (theScannedValue.startsWith("http://") || theScannedValue.startsWith("https://") || theScannedValue.startsWith("www.")) {
 				openBrowser(theScannedValue, "", act);
             }
 			else if (theScannedValue.contains("AIM:") || getSL().isUseExternalNameObjectId()) {
 				
 				NameObject newNameObject = null;
 				boolean externalId = getSL().isUseExternalNameObjectId();
 			
 				LogHelper.debug("Global", "handleQRScan, externalId: " + externalId);
 				// Stays -1 when there is no "AIM:" prefix. Matching then relies on the external
 				// id, compared against the whole scanned value.
 				int scanId = -1;
 				String strId = theScannedValue;
 				if (theScannedValue.contains("AIM:")) {
 					// The id is the text between "AIM:" and the last colon, e.g. "AIM:123:xyz"
 					// gives 123. A further colon must follow the digits, and the digits must parse
 					// as an int.
 					int idStarts = theScannedValue.indexOf("AIM:") + 4;
 					strId = theScannedValue.substring(idStarts, theScannedValue.lastIndexOf(":"));
 					scanId = Integer.parseInt(strId);
 				}
 				
 				LogHelper.debug("Global", "AttenderId: " + scanId);
 				for (NameObject noTemp : getAttendersList("qr_objects.plist", category)) {
 					LogHelper.debug("Global", "handleQRScan, noTemp.getExternalId(): " + noTemp.getExternalId() + ", strId: " + strId);
 					if ((externalId == true && noTemp.getExternalId().equals(strId)) || noTemp.getId() == scanId) {
 						newNameObject = noTemp;
 						break;
 					}
 				}
 				
 				// Unknown person in the exhibitor flow: offer to create one manually
 				if (newNameObject == null && isExhibitorFlow) {
 					new MaterialDialog.Builder(act)
 					.title(R.string.not_found)
 					.content(R.string.scanned_object_not_found)
 					.positiveText(R.string.create_manually)
 					.negativeText(R.string.cancel)
 					.onPositive(new MaterialDialog.SingleButtonCallback() {
						
						@Override
						public void onClick(MaterialDialog dialog, DialogAction action) {
							NameObject newNameObject = new NameObject();
							// The manual person gets a random int id. This id is stored, uploaded
							// and then opened for editing, in the same order as for a found
							// person.
							newNameObject.setId(new Random().nextInt());
							newNameObject.setScanDate(new DateTime());
							addNameObjectToExhibitorQRScans(newNameObject);
							ExhibitorScanServerHelper.getInstance().uploadPersonToServer(newNameObject, null, true);
	 						Intent i = new Intent(act, ExhibitorScanEditPerson.class);
	 						i.putExtra("name_object", newNameObject);
							act.startActivity(i);
						}
					})
 					.show();
 				}
 				
 				if (newNameObject != null) {
 					newNameObject.setScanDate(new DateTime());
 					if (isExhibitorFlow) {
	 					addNameObjectToExhibitorQRScans(newNameObject);
						ExhibitorScanServerHelper.getInstance().uploadPersonToServer(newNameObject, null, true);
	 					Intent i = new Intent(this, ExhibitorScanEditPerson.class);
	 					i.putExtra("name_object", newNameObject);
						act.startActivity(i);
 					} else {
	 					addNameObjectToQRScans(newNameObject);
		 				showAttender(newNameObject, act);
 					}
 				}
             } 
		} else if (resultCode == 0) {
			// A result code of 0 with no scanned value shows the no-result toast.
			Toast.makeText(this, "Inget resultat", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds the attender dialog. Only non-empty company, institution, phone and e-mail go into
	 * the message, and the phone, e-mail and contact buttons are hidden when their data is empty.
	 */
	public synchronized void showAttender(final NameObject newNo, final SlidingMenuActivity act) {
		LogHelper.debug("Global", "showAttender(): " + newNo.getId());
		TelephonyManager telManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		// This only ever clears hasPhoneSupport. A device without a phone keeps the call button
		// hidden for the rest of the session.
		if(telManager != null && telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			hasPhoneSupport = false;
		}
		final AlertDialog dialog = new AlertDialog.Builder(act).create();
		LayoutInflater inflater = act.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_attender, null);
        // Ninety percent of the screen width, capped at 1000 px, e.g. 1440 px gives 1296, so 1000
        // is used.
        int width = (int) (0.9 * getScreenPixelsX());
        if (width > 1000) {
        	width = 1000;
        }
		dialogView.setMinimumWidth(width);
		Button closeButton = (Button) dialogView.findViewById(R.id.dialog_attender_cancel);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		String theName = newNo.getFirstLastName();
		((TextView) dialogView.findViewById(R.id.dialog_attender_title)).setText(theName);
		
		String message = "";
		if (newNo.getCompany().length() > 0) {
			message += newNo.getCompany() + "\n\n";
		}
		if (newNo.getInstitution().length() > 0) {
			message += newNo.getInstitution() + "\n\n";
		}
		
		Button tel = (Button) dialogView.findViewById(R.id.dialog_attender_tel);
		if (newNo.getPhone().length() > 0) {
			final String phone = newNo.getPhone();
			message += phone + "\n";
			if (hasPhoneSupport) {
				tel.setVisibility(View.VISIBLE);
				tel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper.debug("Call, has permission: ", "" + act.hasPermission("android.permission.CALL_PHONE"));
						dialog.hide();
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// is placed from here.
						String uri = "tel:" + phone.trim();
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
						act.startActivity(intent);
					}
				});
			} else {
				tel.setVisibility(View.GONE);
			}
		} else {
			tel.setVisibility(View.GONE);
		}
		
		Button email = (Button) dialogView.findViewById(R.id.dialog_attender_email);
		if (newNo.getEmail().length() > 0) {
			final String adress = newNo.getEmail();
			message += adress + "\n";
			email.setVisibility(View.VISIBLE);
			
			email.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent email = new Intent(Intent.ACTION_SEND);
					email.setType("message/rfc822");
					email.putExtra(Intent.EXTRA_EMAIL, new String[]{adress});
					email.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + getString(R.string.sent_through));
					try {
						// Without a mail client the chooser start throws
						// ActivityNotFoundException, which is turned into a toast.
						act.startActivity(Intent.createChooser(email, "Send mail..."));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(act, getString(R.string.no_installed_email_client), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			email.setVisibility(View.GONE);
		}
		

		Button addContact = (Button) dialogView.findViewById(R.id.dialog_attender_add_contact);
		// Offered when at least a first name, phone or e-mail exists, since a contact with none of
		// these would be empty.
		if (newNo.getFirstName().length() > 0 || newNo.getPhone().length() > 0 || newNo.getEmail().length() > 0) {
			final String finalEmail = newNo.getEmail();
			final String finalPhone = newNo.getPhone();
			final String finalName = newNo.getFirstLastName();
			final String finalNotes = newNo.geteInfo();
			final String finalAddress = newNo.getCity();
			final String finalCompany = newNo.getCompany();
			final String finalJobTitle = newNo.getInstitution();
			
			addContact.setVisibility(View.VISIBLE);
			addContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		            intent.putExtra(ContactsContract.Intents.Insert.NAME, finalName);
		            intent.putExtra(ContactsContract.Intents.Insert.PHONE, finalPhone);
		            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, finalEmail);
		            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, finalAddress);
		            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, finalCompany);
		            intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, finalJobTitle);
		            intent.putExtra(ContactsContract.Intents.Insert.NOTES, finalNotes);
		            if (Build.VERSION.SDK_INT > 14) {
		            	// Return to the app once the contact has been saved
		            	intent.putExtra("finishActivityOnSaveCompleted", true);
		            }

		            act.startActivity(intent);
				}
				
			});
		} else {
			addContact.setVisibility(View.GONE);
		}
		
		closeButton.setBackgroundColor(sl.colorCellButtonBack);
		tel.setBackgroundColor(sl.colorCellButtonBack);
		email.setBackgroundColor(sl.colorCellButtonBack);
		addContact.setBackgroundColor(sl.colorCellButtonBack);
		
		closeButton.setTextColor(sl.colorCellButtonFront);
		tel.setTextColor(sl.colorCellButtonFront);
		email.setTextColor(sl.colorCellButtonFront);
		addContact.setTextColor(sl.colorCellButtonFront);
		
		((TextView) dialogView.findViewById(R.id.dialog_attender_message)).setText(message);
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
		// The window background is replaced after show(), so the layout's own background is what
		// appears around the content.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * A missing TelephonyManager is treated as able to call. Only an explicit PHONE_TYPE_NONE
	 * returns false.
	 */
	public boolean deviceCanMakeCalls() {
		TelephonyManager telManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(telManager != null && telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		}
		return true;		
	}

}
