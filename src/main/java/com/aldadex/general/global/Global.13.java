package com.aldadex.general.global;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.bonesupport.counter.Counter;
import com.aldadex.general.bonesupport.monitor.Monitor;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.config.HomeButton;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.diagnoseList.DiagnoseListViewNew;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.movement.MovementCredentialsFragment;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.operation.OperationListView;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.quizwalk.QuizListView;
import com.aldadex.general.settings.SettingsListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import se.simbio.encryption.Encryption;

public class Global extends Application {

	public enum GAScreenName {
		HOME("Home"),
		PROGRAM("Program"),
		INFO("Info"),
		EXHIBITOR("Exhibitor"),
		MY_EVENT("My Meeting"),
		MAP("Map"),
		CME("CME"),
		SPEAKER("Speakers"),
		ABSTRACTS("Abstracts"),
		ATTENDERS("Attenders"),
		SPLASH("Splash"),
		SLIDING_MENU("Sliding Menu");
		
		private final String text;
		
		private GAScreenName(final String text) {
	        this.text = text;
	    }

	    @Override
	    public String toString() {
	        return text;
	    }
	}
	
	public enum GAClickName {
		HOME("Home"),
		PROGRAM("Program"),
		INFO("Info"), 
		EXHIBITOR("Exhibitor"),
		MY_EVENT("My Meeting"),
		MAP("Map"),
		CME("CME"),
		SPEAKER("Speakers"),
		ABSTRACTS("Abstracts"),
		ATTENDERS("Attenders"),
		SPLASH("Splash"),
		BECAME_ACTIVE("Became Active"),
		SLIDING_MENU("Sliding Menu"),
		PROJECT("Project"),
		SPONSOR("Sponsor"),
		CPUP("CPUP"),
		ACTA("ACTA"),
		PATIENT("Patient");
				
		private final String text;
		
		private GAClickName(final String text) {
	        this.text = text;
	    }

	    @Override
	    public String toString() {
	        return text;
	    }
	}
	
	public enum TrackerName { APP_TRACKER, GLOBAL_TRACKER }

	private String centuriUsername, centuriPassword, medinetUsername, medinetPassword, medinetCookie;
	
	private Encryption encryption;
	private Counter countThread; 
	private Monitor monitor;
	
	private static SyncHttpClient syncClient = new SyncHttpClient(true, 80, 443);
	
	public void pushInfoObject(ExhibitorObject exh, SlidingMenuActivity ma, boolean useOnlyList) {
		LogHelper.debug("Global", "pushInfoObject: " + exh);
		if (exh == null) {
			return;
		}
		if(exh.getType().equals("M")){
			if(getMapList(getProjectName()).size() <= 1) {
				Intent i = new Intent(ma, MapMain.class);
				ma.startActivity(i);
			} else {
				Intent i = new Intent(ma, MapChooseListView.class);
				ma.startActivity(i);
			}
		} else if(exh.getType().equals("GM")){
            Intent aWayToMaps = new Intent (android.content.Intent.ACTION_VIEW, Uri.parse(exh.getRoom()));
            ma.startActivity(aWayToMaps);
        } else if(exh.getType().equals("E")){
			Intent i = new Intent(ma, ExhibitorInner.class);
			i.putExtra("exh", exh);
			i.putExtra("fromAbout", true);
			ma.startActivity(i);
		} else if(exh.getType().equals("A")){
			Intent i = new Intent(ma, ExhibitorInner.class);
			i.putExtra("exh", exh);
			i.putExtra("fromAbout", true);
			i.putExtra("fromAboutHideImageAndSlogan", true);
			ma.startActivity(i);
		} else if(exh.getType().equals("F") || exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
			Intent i = new Intent(ma,FormScrollViewActivity.class);
			if (exh.getRoom() != null && exh.getRoom().length() > 0) {
				i.putExtra("form_name", exh.getRoom());
			}
			
			if (exh.getType().equals("F")) {
				i.putExtra("form_type", 0);
			} else if (exh.getType().equals("Quiz") || exh.getType().equals("QuizModal")) {
				i.putExtra("form_type", 1);
			}
			
			i.putExtra("form_title", exh.getTitle());
			ma.startActivity(i);
		} else if (exh.getType().equals("L")) {
			Intent i = new Intent(ma, InfoListView.class);
			String fileName = exh.getRoom();
			if (fileName.startsWith("/")) {
				addDownloadJob(fileName, getProjectName(), null);
				fileName = fileName.substring(1).replace(getProjectName() + "_", "");
			}
			i.putExtra("list", PlistHelper.parseAboutList(fileName, getProjectName(), this));
			i.putExtra("title", exh.getTitle());
			i.putExtra("use_only_list", useOnlyList);
			ma.startActivity(i);
		} else if(exh.getType().equals("PDF")){
			try{
				LogHelper.debug("Global", "exh.getObject(): " + exh.getObject());
				LogHelper.debug("Global", "exh.getRoom(): " + exh.getRoom());
				
				String fileName = exh.getObject();
				if (fileName == null || fileName.length() == 0) {
					fileName = exh.getRoom();
				}
				File myFile = getFile(fileName.substring(fileName.lastIndexOf("/") + 1));
				openPDFInternal(myFile,exh.getTitle(), ma);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
		} else if(exh.getType().equals("WWW") || exh.getType().equals("REG")){
			LogHelper.debug("Global", "1. " + exh.getTitle());
			LogHelper.debug("Global", "2. " + exh.getObject());
			LogHelper.debug("Global", "3. " + exh.getId());
			LogHelper.debug("Global", "4. " + exh.getRoom());
			
			String page = "";
			if (exh.getObject() != null && exh.getObject().length() > 0) {
				page = exh.getObject();
			} else if (! (exh.getRoom().startsWith("http://") || exh.getRoom().startsWith("https://")) ) {
				page = "http://" + exh.getRoom();
			} else {
				page = exh.getRoom();
			}
			
			LogHelper.debug("Global", "page: " + page);
			
			openBrowser(page, exh.getTitle(), ma);
		} else if(exh.getType().equals("HTML")) {
			Intent i = new Intent(ma, LocalWebViewer.class);
			i.putExtra("url", exh.getRoom());
			i.putExtra("title", exh.getTitle());
			ma.startActivity(i);
		} else if(exh.getType().equals("ABSTRACTS")){
			Intent i = new Intent(ma,AbstractListView.class);
			i.putExtra("listType", ListType.ABSTRACTS);
			ma.startActivity(i);
		} else if(exh.getType().equals("PEOPLE")){
			String fileName = exh.getRoom().replaceFirst("/", "");
			LogHelper.debug("Global", "Filename: " + fileName);
			if(getAttendersList(fileName, getProjectName()) != null && getAttendersList(fileName, getProjectName()).size() != 0){
				Intent i = new Intent(ma,AttendersListView.class);
				i.putExtra("listType", ListType.ATTENDERS);
				i.putExtra("title", exh.getTitle());
				i.putExtra("Object", fileName);
				ma.startActivity(i);
			} else {
				Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
			}
		} else if(exh.getType().equals("SETTINGS")){
			Intent i = new Intent(ma,SettingsListView.class);
			i.putExtra("list", getSettingsList(getProjectName()));
			i.putExtra("title", getString(R.string.settings));
			ma.startActivity(i);
		} else if (exh.getType().equals("useExhibitorQuiz")) {
			Intent i = new Intent(ma,QuizListView.class);
			i.putExtra("title", getString(R.string.quiz_walk));
			ma.startActivity(i);
		} else if (exh.getType().equals("DIAGNOSE")) {
			Intent i = new Intent(ma,DiagnoseListViewNew.class);
			i.putExtra("title", exh.getTitle());
			i.putExtra("filename", exh.getRoom().replaceFirst("/", ""));
			ma.startActivity(i);
		} else if (exh.getType().equals("DIAGNOSE_FAV")) {
			Intent i = new Intent(ma,DiagnoseListViewNew.class);
			i.putExtra("title", exh.getTitle());
			i.putExtra("isFavorites", true);
			ma.startActivity(i);
		} else if (exh.getType().equals("VIDEO")) {
			Intent i = new Intent(ma, VideoPlayer.class);
			i.putExtra(VideoPlayer.FILE_NAME, exh.getRoom().startsWith("/") ? exh.getRoom().replaceFirst("/", "") : exh.getRoom());
			i.putExtra("title", exh.getTitle());
			ma.startActivity(i);
		} else if (exh.getType().equals("IMAGE")) {
			Intent i = new Intent(ma, FullScreenImage.class);
			i.putExtra("image_path", exh.getRoom().replaceFirst("/", ""));
			ma.startActivity(i);
		} else if (exh.getType().equals("MY_OPERATION")) {
			OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
			LogHelper.debug("Global", "--- oc: " + oc);
			if (oc != null) {
				Intent i = new Intent(ma, OperationListView.class);
				i.putExtra("OPERATION_CONFIG_", oc);
				i.putExtra("title", exh.getTitle());
				
				if (oc.getInfoPlistName().length() > 0) {
					i.putExtra("OPERATION_INFO_LIST", PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this));
				}
				LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
				LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());
				ma.startActivity(i);
			}
		} else if (exh.getType().equals("CPUP_CALCULATOR")) {
			ma.startActivity(new Intent(ma, CPUPCalculator.class));
		} else if (exh.getType().equals("TIMER_BS")) {
			Intent i = new Intent(ma,BoneSupportTimer.class);
			i.putExtra("title", exh.getTitle());
			ma.startActivity(i);
		}
	}

	public synchronized void fetchMedinetCookie(final com.aldadex.general.callBack.Callback medinetCookieFetchedListener) {
		LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie()");
		MovementCredentialsFragment.getMedinetCredentials(this, new com.aldadex.general.callBack.Callback() {
			@Override
			public void onUpdate(String message) {	}
			
			@Override
			public void onUpdate(String[] credentials) {
				String medinetUsername = credentials[0];
				String medinetPassword = credentials[1];
				
				try {
					medinetUsername = URLEncoder.encode(medinetUsername, "iso-8859-1");
					medinetPassword = URLEncoder.encode(medinetPassword, "iso-8859-1");
					LogHelper.debug("fetchMedinetCookie()", "fetchMedinetCookie() - 2, username: " + medinetUsername);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				final RequestParams rp = new RequestParams();
				
				String url = "https://schema.medinet.se/cgi-bin/doctor.pl?action=login&language=se&username=" + medinetUsername + "&password=" + medinetPassword + "&doctor&customer=<customer-id>&doLogin=Logga+in&language=se";
				
				syncClient.get(url, rp, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] response) {
						LogHelper.debug("fetchMedinetCookie()", "onSuccess - code: " + code);
						for (Header h : headers) {
							if (h.getName().equals("Set-Cookie")) {
								// skip the placeholder session cookie
								if (!h.getValue().contains("d-schema.medinet.se-medinet-session-id=xxxxx;")) {
									medinetCookie = h.getValue();
								}
							}
							
							if (h.getName().equals("Set-Cookie")) {
								LogHelper.debug("fetchMedinetCookie()", "Header, key: " + h.getName());
							} else {
								LogHelper.debug("fetchMedinetCookie()", "Header, key: " + h.getName() + ", value: " + h.getValue());
							}
						}
						
						if (medinetCookieFetchedListener != null) {	medinetCookieFetchedListener.onUpdate(true);	}
					}
					
					@Override
					public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
						LogHelper.debug("fetchMedinetCookie()", "onFailure - code: " + code);
						if (medinetCookieFetchedListener != null) {	medinetCookieFetchedListener.onUpdate(false);	}
					}
				});
			}
			
			@Override
			public void onUpdate(boolean success) {	}
		});
		
		
	}
	
	public synchronized String[] getCenturiUsernameAndPassowrd() {
		return new String[]{ centuriUsername, centuriPassword };
	}
	
	public synchronized String[] getMedinetUsernameAndPassowrd() {
		return new String[]{ medinetUsername, medinetPassword };
	}
	
	public synchronized void setCenturiUsernameAndPassowrd(String username, String password) {
		LogHelper.debug("Global", "setCenturiUsernameAndPassowrd, username: " + username);
		centuriUsername = username;
		centuriPassword = password;
	}
	
	public synchronized void setMedinetUsernameAndPassowrd(String username, String password) {
		LogHelper.debug("Global", "setMedinetUsernameAndPassowrd, username: " + username);
		medinetUsername = username;
		medinetPassword = password;
	}
	
	public synchronized String getMedinetCookie() { 
		return medinetCookie;
	}
	
	
	public synchronized Encryption getEncryption() {
		if (encryption == null) {
			try {
				encryption = new Encryption.Builder()
						.setIv(MovementCredentialsFragment.iv)
						.setKey("ENCRYPTION_KEY_PLACEHOLDER") // encryption key
						.setSalt("ENCRYPTION_SALT_PLACEHOLDER")
						.setKeyLength(128)
						.setCharsetName("UTF8")
						.setIterationCount(4096)
						.setDigestAlgorithm("SHA1")
						.setBase64Mode(Base64.DEFAULT)
						.setAlgorithm("AES/CBC/PKCS5Padding")
						.setSecureRandomAlgorithm("SHA1PRNG")
						.setSecretKeyType("PBKDF2WithHmacSHA1")
						.build();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return encryption;
	}

	private class SlidingMenuAdapter extends ArrayAdapter<HomeButton> {

		private LayoutInflater mInflater;
		private Global appState;
		private View.OnClickListener listener, listenerFromCurrentAct;
		private SettingsList sl;
		private ArrayList<HomeButton> mList;

		public SlidingMenuAdapter(Context context, int resource, ArrayList<HomeButton> list, View.OnClickListener listener, View.OnClickListener listenerFromCurrentAct) {
			super(context, resource);

			mList = list;
			this.listener = listener;
			this.listenerFromCurrentAct = listenerFromCurrentAct;

			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			appState = ((Global) context.getApplicationContext());
			sl = appState.getSL();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
                convertView = mInflater.inflate(R.layout.burger_menu_cell, parent,false);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.slide_option_cell_title);
                holder.image = (ImageView) convertView.findViewById(R.id.slide_option_cell_image);

                convertView.setTag(R.id.sliding_menu_list_view, holder);

            } else {
                holder = (ViewHolder) convertView.getTag(R.id.sliding_menu_list_view);
            }
			
			int foreground = sl.colorSlidingMenuHeaderFront;
			LightingColorFilter foregroundFilter = new LightingColorFilter(0, foreground);
			
			HomeButton hb = mList.get(position);
			holder.title.setText(hb.getLocalizedText());
			holder.title.setTextColor(foreground);
			
			if (hb.getForegroundImage().length() > 0) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(appState.getBitmapFromStringWithoutDefaultAndScaleDown(hb.getForegroundImage(), appState.getProjectName(), appState.getDip(25), appState.getDip(25),1));
				holder.image.getDrawable().setColorFilter(foregroundFilter);
			} else {
				holder.image.setVisibility(View.GONE);
			}
			
			if (hb.isHeadSlideMenu()) {
				int overrideSlidingMenuBackground = sl.colorSlidingMenuHeaderBackground;
				if (overrideSlidingMenuBackground != -1) {
					convertView.setBackgroundColor(overrideSlidingMenuBackground);
				} else {
					convertView.setBackgroundColor(overrideSlidingMenuBackground);
				}
				convertView.setOnClickListener(listenerFromCurrentAct);
			} else {
				int overrideMainSlidingMenuBackground = sl.colorSlidingMenuMainBackground;
				if (overrideMainSlidingMenuBackground != -1) {
					convertView.setBackgroundColor(overrideMainSlidingMenuBackground);
				} else {
					convertView.setBackgroundColor(overrideMainSlidingMenuBackground);
				}
				convertView.setOnClickListener(listener);
			}
			
			convertView.setTag(hb);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return mList.size();
		}
		
		class ViewHolder {
			TextView title;
			ImageView image;
		}
	}

	public abstract class AlwaysFileAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {
		public AlwaysFileAsyncHttpResponseHandler(File file, boolean append) {
			super(file, append);
		}

		public AlwaysFileAsyncHttpResponseHandler(File file) {
			super(file);
		}

		public AlwaysFileAsyncHttpResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			super.onProgress(bytesWritten, totalSize);
		}

		/**
		 * Always reports asynchronous mode.
		 * 
		 * @return false
		 */
		@Override
		public boolean getUseSynchronousMode() {
			return false;
		}
		
	}

	public enum updateListTag {
		schedule,
		exhibitors,
		authors
	}

	public void showPushMessage(String title, String message, final Pushable pushable, final SlidingMenuActivity sma) {

		AlertDialog.Builder ab = new AlertDialog.Builder(sma);
		ab.setTitle(title).setMessage(message).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		if (pushable != null) {
			ab.setNegativeButton(R.string.show, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					homeButtonOnClick(pushable, sma, GAClickName.HOME);
					dialog.dismiss();
				}
			});
		}
		
		ab.create().show();
	}

	private void boneSupportTimerButtonOnClick(String text, Pushable pushable, SlidingMenuActivity sma) {
		Intent i = new Intent(sma,BoneSupportTimer.class);
		i.putExtra("title",pushable.getTitle());
		sma.startActivity(i);
	}
	
	public Monitor getMonitor() {
		return monitor;
	}
	
	public void startCountThread() {
		countThread = new Counter(monitor);
		countThread.start();
	}
	
	public void stopCountThread() {
		if (countThread != null) {
			countThread.stopThread();
		}
	}
	
	public String secondsToTimerString(long seconds) {
		if (seconds <= 0) {
			return "00:00:00";
		}
		
		long minutes = seconds / 60;
		seconds = seconds % 60;
		String result = "";
		
		if (seconds > 9) {
			result = "00:0" + minutes + ":" + seconds;
		} else {
			result = "00:0" + minutes + ":0" + seconds;
		}
		
		return result;
	}

	private void chatButtonOnClick(Pushable pushable) {
	}
}
