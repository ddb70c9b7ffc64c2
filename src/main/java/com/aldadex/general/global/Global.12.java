package com.aldadex.general.global;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldadex.general.ConferenceHomeActivity;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.authorView.AuthorListView;
import com.aldadex.general.cme.CMELoginActivity;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorScan.ExhibitorScanLoginActivity;
import com.aldadex.general.exhibitorView.ExhibitorListView;
import com.aldadex.general.googleMapsView.GoogleMapsView;
import com.aldadex.general.helper.DateHelper;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.messageBoard.MessageBoardActivity;
import com.aldadex.general.myEventView.MyEventListView;
import com.aldadex.general.noteView.FavoriteNotesListView;
import com.aldadex.general.noteView.NoteView;
import com.aldadex.general.objects.MapObject;
import com.aldadex.general.objects.Note;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.operation.trainingCalendar.TrainingCalendarActivity;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.profile.ProfileLoginActivity;
import com.aldadex.general.profile.kardvaskProfile.KardvaskProfileLoginActivity;
import com.aldadex.general.projects.ProjectsActivity;
import com.aldadex.general.push.PushListView;
import com.aldadex.general.quickblox.ui.activity.DialogsActivity;
import com.aldadex.general.quickblox.ui.activity.LoginActivity;
import com.aldadex.general.quickblox.utils.SharedPrefsHelper;
import com.aldadex.general.quickblox.utils.chat.ChatHelper;
import com.aldadex.general.scheduleView.GraphicalSchedule;
import com.aldadex.general.scheduleView.GraphicalScheduleRotate;
import com.aldadex.general.scheduleView.program.ProgramListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class Global extends Application {


    /**
     * Returns to the home screen. CLEAR_TOP closes every activity stacked above an existing home
     * screen instead of piling another copy on top of them.
     */
    private void showHomeOnClick(Activity activity) {
        Intent intent = new Intent(activity, ConferenceHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void projectsButtonOnClick(Pushable o, Activity activity) {
        Intent projectsIntent = new Intent(activity, ProjectsActivity.class);

        // Non-empty object text switches the side image on. getObject() must not return null here,
        // or length() throws.
        if (o.getObject().length() > 0) {
            projectsIntent.putExtra("show_side_image", true);
        } else {
            projectsIntent.putExtra("show_side_image", false);
        }

        projectsIntent.putExtra("title", o.getTitle());
        activity.startActivity(projectsIntent);
    }

    private void allProjectsButtonOnClick(Pushable o, Activity activity) {
        Intent projectsIntent = new Intent(activity, ProjectsActivity.class);
        projectsIntent.putExtra("title", o.getTitle());
        projectsIntent.putExtra("only_projects", true);

        // Same rule as the projects button: any object text turns the side image on.
        if (o.getObject().length() > 0) {
            projectsIntent.putExtra("show_side_image", true);
        } else {
            projectsIntent.putExtra("show_side_image", false);
        }

        activity.startActivity(projectsIntent);
    }

    private void downloadedProjectsButtonOnClick(Pushable pushable, Activity activity) {
        Intent projectsIntent = new Intent(activity, ProjectsActivity.class);
        projectsIntent.putExtra("only_downloaded", true);

        // Same side-image rule, applied to the downloaded-projects filter.
        if (pushable.getObject().length() > 0) {
            projectsIntent.putExtra("show_side_image", true);
        } else {
            projectsIntent.putExtra("show_side_image", false);
        }

        activity.startActivity(projectsIntent);
    }

    private void abstractButtonOnClick(String target, Activity activity) {
        Intent i = new Intent(activity, AbstractListView.class);
        i.putExtra("listType", ListType.ABSTRACTS);
        activity.startActivity(i);
    }

    /**
     * Collects the IDs of schedule entries running right now. If none are found, the user gets a
     * dialog instead of an empty list.
     */
    private void programOngoingButtonOnClick(String object, Activity activity) {
        ArrayList<PdfObject> schemeList = getSchemeList();

        int dayDetail = DateHelper.getTodaySchemeDetail();
        DateTime dateTime = new DateTime();
        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfDay();

        ArrayList<Integer> scheduleIDs = new ArrayList<>();
        for (PdfObject po : schemeList) {
            if (po.isOngoing(dayDetail, hour, minute, true)) {
                scheduleIDs.add(Integer.valueOf(po.getId()));
            }
        }

        if (scheduleIDs.size() == 0) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.no_ongoing_events_title)
                    .content(R.string.no_ongoing_events_message)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            Intent intent = new Intent(activity, AbstractListView.class);
            intent.putExtra("listType", ListType.PROGRAM_ONGOING);
            // Stored in the intent as a serializable ArrayList<Integer>, so the list screen must
            // read it back with the same type.
            intent.putExtra("events", scheduleIDs);
            activity.startActivity(intent);
        }
    }

    public void exhibitorsButtonOnClick(Pushable o, Activity activity) {
        Intent exhibitors = new Intent(activity, ExhibitorListView.class);
        exhibitors.putExtra("listType", ListType.EXHIBITORS);
        exhibitors.putExtra("title", o.getTitle());
        activity.startActivity(exhibitors);
    }

    /**
     * guestSpeaker and justAuthorsAndModerators are forwarded unchanged as list filters for the
     * author screen.
     */
    private void authorButtonOnClick(Pushable o, Activity activity, boolean guestSpeaker, boolean justAuthorsAndModerators) {
        String title = o.getTitle();
        Intent authorList = new Intent(activity, AuthorListView.class);
        authorList.putExtra("listType", ListType.AUTHORS);
        authorList.putExtra("title", title);
        authorList.putExtra("guest_speakers", guestSpeaker);
        authorList.putExtra("just_authors_and_moderators", justAuthorsAndModerators);
        activity.startActivity(authorList);
    }

    private void scheduleButtonOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", o.getTitle());
        activity.startActivity(intent);
    }

    private void scheduleButtonWithFilterCategoryOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", o.getTitle());
        // The category ID is passed as the raw string from the menu item, without parsing.
        intent.putExtra("filter_category_id", o.getObject());
        activity.startActivity(intent);
    }

    /**
     * parseInt throws NumberFormatException if either object is empty or not a number. For
     * example, "1" and "3" give filter_day_start=1 and filter_day_end=3.
     */
    private void scheduleButtonWithFilterDaysOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("title", o.getTitle());
        // Both values go into the intent as ints, so the schedule screen must read them with
        // getIntExtra.
        intent.putExtra("filter_day_start", Integer.parseInt(o.getObject()));
        intent.putExtra("filter_day_end", Integer.parseInt(o.getSecondaryObject()));
        activity.startActivity(intent);
    }

    private void graphicalScheduleButtonOnClick(String target, Activity activity) {
        Intent intent = new Intent(activity, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        // Tells the schedule screen to skip the back-navigation animation.
        intent.putExtra("noAnimationOnBack", true);
        activity.startActivity(intent);
    }

    private void graphicalScheduleRotateButtonOnClick(String target, Activity activity) {
        Intent intent = new Intent(activity, GraphicalScheduleRotate.class);
        intent.putExtra("listType", ListType.SCHEDULE);
        intent.putExtra("noAnimationOnBack", true);
        activity.startActivity(intent);
    }

    /**
     * The scan result comes back through the calling activity's onActivityResult. ALL_CODE_TYPES
     * accepts every barcode format the scanner supports.
     */
    private void QRButtonOnClick(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
    }

    /**
     * Breakout sessions reuse the graphical schedule. The object selects the workshop type, and
     * the view starts at day index 0.
     */
    private void breakoutSessionsButtonOnClick(String target, Pushable o, Activity activity) {
        Intent intent = new Intent(activity, GraphicalSchedule.class);
        intent.putExtra("listType", ListType.BREAKOUT_SESSIONS);
        intent.putExtra("noAnimationOnBack", true);
        intent.putExtra("workshopType", o.getObject());
        intent.putExtra("currentDay", 0);
        activity.startActivity(intent);
    }

    private void myEventButtonOnClick(String object, Pushable o, Activity activity) {
        String title = o.getTitle();
        Intent myEventIntent = new Intent(activity, MyEventListView.class);
        myEventIntent.putExtra("title", title);
        activity.startActivity(myEventIntent);
    }

    private void myNotesButtonOnClick(String object, Pushable push, Activity activity) {
        Intent myNotesIntent = new Intent(activity, FavoriteNotesListView.class);
        myNotesIntent.putExtra("title", push.getTitle());
        activity.startActivity(myNotesIntent);
    }

    private void myScheduleButtonOnClick(String object, Pushable push, Activity activity) {
        Intent intent = new Intent(activity, ProgramListView.class);
        intent.putExtra("listType", ListType.SCHEDULE_FAVORITES);
        intent.putExtra("title", push.getTitle());
        activity.startActivity(intent);
    }

    /**
     * There are three paths. With no stored chat user, the login screen opens. If already logged
     * in, the dialog list opens. Otherwise the stored session is restored, or the app falls back
     * to the login screen when it can't be.
     */
    private void showChatList(String object, Pushable o, SlidingMenuActivity activity) {
        if (SharedPrefsHelper.getInstance().hasQbUser()) {
            if (ChatHelper.getInstance().isLogged()) {
                DialogsActivity.start(activity);
            } else {
                QBUser qbUser = getChatUserFromSession();
                if (qbUser == null) {
                    LoginActivity.start(activity);
                } else {
                    loginToChat(qbUser, activity);
                }
            }
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * The progress dialog stays visible until success or a final error. It is not hidden while the
     * call retries itself.
     */
    private void loginToChat(final QBUser user, final SlidingMenuActivity act) {
        act.showProgressDialog(R.string.quickblox_dlg_restoring_chat_session);
        ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                Log.v("Global", "Chat login onSuccess()");
                act.hideProgressDialog();

                DialogsActivity.start(act);
            }

            @Override
            public void onError(QBResponseException e) {
                // An exact match on this message makes the login run again immediately. Any other
                // error shows a snackbar whose action repeats the same login.
                if (e.getMessage().equals("You have already logged in chat")) {
                    loginToChat(user, act);
                } else {
                    act.hideProgressDialog();
                    Log.w("Global", "Chat login onError(): " + e);
                    act.showErrorSnackbar(R.string.quickblox_error_recreate_session, e,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loginToChat(user, act);
                                }
                            });
                }
            }
        });
    }

    /**
     * Returns null and tears down the chat helper when either the session parameters or the stored
     * user are missing. Otherwise the stored user's ID is overwritten with the one from the
     * current session.
     */
    private QBUser getChatUserFromSession() {
        QBUser qbUser = SharedPrefsHelper.getInstance().getQbUser();

        QBSessionManager qbSessionManager = QBSessionManager.getInstance();
        if (qbSessionManager.getSessionParameters() == null || qbUser == null) {
            ChatHelper.getInstance().destroy();
            return null;
        }

        qbUser.setId(qbSessionManager.getSessionParameters().getUserId());
        return qbUser;
    }

    /**
     * A non-empty object names the list file to show. An empty object builds the list from this
     * project's about info.
     */
    private void aboutButtonOnClick(String target, Pushable o, boolean contact, Activity activity) {
        Intent aboutList = new Intent(activity, InfoListView.class);
        aboutList.putExtra("type", "aldadex");

        LogHelper.debug("Global", "aboutButtonOnClick() - 1");

        if (o.getObject().length() > 0) {
            String list = o.getObject();
            // Only one leading slash is dropped, so "/about.plist" becomes "about.plist".
            if (list.startsWith("/")) {
                list = list.substring(1);
            }

            aboutList.putExtra("list", list);
        } else {
            aboutList.putExtra("list", getAboutInfoList(getProjectName()));
        }

        LogHelper.debug("Global", "aboutButtonOnClick() - 2");

        aboutList.putExtra("title", o.getTitle());
        // The side image is passed only for contact entries.
        if (contact) {
            aboutList.putExtra("imageOnSide", o.getSecondaryObject());
        }

        // For the "ngf" root project, the info screen is told to show only the list.
        if (getRootProjectName().equals("ngf")) {
            aboutList.putExtra("use_only_list", true);
        }

        activity.startActivity(aboutList);
    }

    private void mapButtonOnClick(Pushable o, SlidingMenuActivity activity) {
        String title = o.getTitle();

        boolean fileExists = false;
        // Check if file exists or not
        try {
            File file = getFile("map.png");
            if (file.exists() && file.isFile()) {
                fileExists = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        LogHelper.debug("Global", "mapButtonOnClick, fileExists: " + fileExists);
        // If there is no downloaded file, this falls back to a bundled resource. A resource ID of
        // 0 means none was found.
        if (fileExists == false) {
            fileExists = getResourceIDFromFile("map.png") != 0;
            LogHelper.debug("Global", "rawID: " + getResourceIDFromFile("map.png"));
        }
        LogHelper.debug("Global", "mapButtonOnClick, raw fileExists: " + fileExists);

        ArrayList<MapObject> mapList = getMapList(getProjectName());
        LogHelper.debug("Global", "mapList.size(): " + mapList.size());
        for (MapObject mo : mapList) {
            LogHelper.debug("Global", "Mo: " + mo.getId() + ", " + mo.getTitle());
        }
        // Opens the single map screen only when there is at most one map entry and a map image
        // exists, either downloaded or bundled. With exactly one entry, that entry is passed
        // along. With zero entries, the screen opens without a map_object.
        if (mapList.size() <= 1 && fileExists) {
            Intent mapIntent = new Intent(activity, MapMain.class);
            if (mapList.size() == 1) {
                mapIntent.putExtra("map_object", mapList.get(0));
            }
            LogHelper.debug("Global", "Title: " + title);
            mapIntent.putExtra("title", title);
            activity.startActivity(mapIntent);
        } else if (getMapList(getProjectName()).size() > 1) {
            Intent mapChooseIntent = new Intent(activity, MapChooseListView.class);
            mapChooseIntent.putExtra("title", title);
            activity.startActivity(mapChooseIntent);
        } else {
            showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, activity);
        }
    }

    private void peopleButtonOnClick(Pushable o, Activity activity) {
        String filename = o.getObject();
        // replaceFirst treats its first argument as a regex, and a lone slash has no special
        // meaning. So the first slash is removed, turning "/people.plist" into "people.plist".
        filename = filename.replaceFirst("/", "");
        LogHelper.debug("Global", "Filename: " + filename);
        String title = o.getTitle();
        Intent authorList = new Intent(activity, AttendersListView.class);
        authorList.putExtra("listType", ListType.ATTENDERS);
        authorList.putExtra("title", title);
        authorList.putExtra("Object", filename);
        activity.startActivity(authorList);
    }

    private void pdfButtonOnClick(Pushable o, SlidingMenuActivity activity) {
        LogHelper.debug("Global", "pdfButtonOnClick()");

        // A FileNotFoundException from either getFile or openPDFInternal ends in the same "file
        // missing" message.
        try {
            File file = getFile(o.getObject());

            openPDFInternal(file, o.getTitle(), activity);
        } catch (FileNotFoundException e) {
            showPushMessage(getString(R.string.file_missing), getString(R.string.check_back_later), null, activity);

            e.printStackTrace();
        }
    }

    private void poweredByButtonOnClick(Pushable o, Activity activity) {
        openBrowser(o.getObject(), "", activity);
    }

    private void contactButtonOnClick(Pushable o, Activity activity) {
        openBrowser(o.getObject(), o.getTitle(), activity);
    }


    private void personalReplicaButtonOnClick(String object, Pushable push, Activity activity) {
        // The intent is built with the application as context but started from the activity, so
        // the activity's task is used.
        Intent aboutList = new Intent(this, InfoListView.class);
        // With no list loaded yet, a download of humor_outer.plist is queued. Meanwhile the list
        // is filled right away by parsing that file for this project, without waiting for the job.
        if (getHumorFoodList() == null) {
            addDownloadJob("/humor_outer.plist", getProjectName(), null);
            aboutList.putExtra("list", PlistHelper.parseAboutList("humor_outer.plist", getProjectName(), this));
        } else {
            aboutList.putExtra("list", getHumorFoodList());
        }

        aboutList.putExtra("title", push.getTitle());
        activity.startActivity(aboutList);
    }

    private void generalNoteButtonOnClick(String target, Pushable push, Activity activity) {
        Intent noteIntent = new Intent(activity, NoteView.class);
        // This note only serves as a lookup probe for the stored general note. If indexOf finds no
        // match, the click opens nothing.
        Note dummyNote = new Note("-1", "", getString(R.string.note_general));
        int noteIndex = getNoteList().indexOf(dummyNote);
        if (noteIndex >= 0) {
            Note note = getNoteList().get(noteIndex);
            noteIntent.putExtra("type", "author");
            noteIntent.putExtra("note", note);
            noteIntent.putExtra("from", true);
            noteIntent.putExtra("title", push.getTitle());
            activity.startActivity(noteIntent);
        }
    }

    private void cmeMainButtonOnClick(String target, Pushable push, Activity activity) {
        Intent intent = new Intent(activity, CMELoginActivity.class);
        intent.putExtra("title", push.getTitle());
        activity.startActivity(intent);
    }

    private void cpupCalculatorButtonOnClick(String target, Pushable push, Activity activity) {
        activity.startActivity(new Intent(activity, CPUPCalculator.class));
    }


    /*------------------------------------------
	 * Begin: Functions supporting push messages
	 *------------------------------------------*/

    private void pushButtonOnClick(String target, Pushable push, Activity activity) {
        Intent pushIntent = new Intent(activity, PushListView.class);
        pushIntent.putExtra("title", push.getTitle());
        activity.startActivity(pushIntent);
    }

    private void newsButtonOnClick(String target, Pushable push, Activity activity) {
        Intent pushIntent = new Intent(activity, PushListView.class);
        pushIntent.putExtra("title", push.getTitle());
        pushIntent.putExtra("is_news_feed", true);
        activity.startActivity(pushIntent);
    }
    /*------------------------------------------
	 * End: Functions supporting push messages
	 *------------------------------------------*/

    private void messageBoardOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, MessageBoardActivity.class);
        intent.putExtra("title", o.getTitle());
        // The event ID is forwarded as the raw object string.
        intent.putExtra("event_id", o.getObject());
        activity.startActivity(intent);
    }

    private void googleMapsOnClick(Pushable o, Activity activity) {
        Intent intent = new Intent(activity, GoogleMapsView.class);
        intent.putExtra("title", o.getTitle());
        activity.startActivity(intent);
    }


    private void exhibitorScanOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, ExhibitorScanLoginActivity.class));
    }

    private void profileOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, ProfileLoginActivity.class));
    }

    private void kardvaskProfileOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, KardvaskProfileLoginActivity.class));
    }

    private void trainingCalendarOnClick(Pushable o, Activity activity) {
        activity.startActivity(new Intent(activity, TrainingCalendarActivity.class));
    }

    /**
     * Returns -1 when the package lookup fails, so callers can tell "unknown" apart from a real
     * version code.
     */
    public int getVersionCode() {
        PackageInfo pInfo = null;
        int version = -1;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Read from the installed package's manifest, not from a value in the code.
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
