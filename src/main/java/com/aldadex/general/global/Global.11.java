package com.aldadex.general.global;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import com.aldadex.general.R;
import com.aldadex.general.abstractView.AbstractListView;
import com.aldadex.general.abstractView.slide.AbstractSlideView;
import com.aldadex.general.authorView.AttendersListView;
import com.aldadex.general.bonesupport.timer.BoneSupportTimer;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.diagnoseList.DiagnoseListViewNew;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorInner;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.exhibitorView.slide.ExhibitorSlideView;
import com.aldadex.general.formView.scrollView.FormScrollViewActivity;
import com.aldadex.general.fullScreenImage.FullScreenImage;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.helper.PatientHelper;
import com.aldadex.general.infoView.InfoListView;
import com.aldadex.general.json.JSONFileHelper;
import com.aldadex.general.localWebViewer.LocalWebViewer;
import com.aldadex.general.mapView.MapMain;
import com.aldadex.general.mapView.mapChooser.MapChooseListView;
import com.aldadex.general.objects.PlistObject;
import com.aldadex.general.objects.Pushable;
import com.aldadex.general.operation.OperationConfig;
import com.aldadex.general.operation.OperationListView;
import com.aldadex.general.operation.calculator.CPUPCalculator;
import com.aldadex.general.plist.PlistHelper;
import com.aldadex.general.quizwalk.QuizListView;
import com.aldadex.general.settings.SettingsListView;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.videoPlayer.VideoPlayer;
import com.aldadex.general.webBrowser.WebBrowser;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class Global extends Application {

    private SettingsList sl;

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

        GAClickName(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    //called when one of the buttons on the home screen is pressed
    public void homeButtonOnClick(Pushable pu, SlidingMenuActivity sma, GAClickName gaClickName) {
        // Dispatches on pu.getMethod(): the first branch whose name matches wins, and a name that
        // matches no branch does nothing. Most names are compared case-sensitively. The ones
        // tested with equalsIgnoreCase also accept other casings, so "cme_main" and "CME_MAIN"
        // both reach the same branch.
        String method = pu.getMethod();

        LogHelper.debug("Global", "homeButtonOnClick(): " + pu.getMethod());

        // An analytics event is logged only when a click name is given. Its label falls back to
        // the method when the title is empty, so an untitled "MAP" button logs "MAP". getTitle()
        // must not return null here.
        if (gaClickName != null) {
            addEvent(
                    gaClickName,
                    "buttonOnClick",
                    pu.getTitle().length() > 0 ? pu.getTitle() : method);
        }

        // Several names lead to the same screen, so the same target can be reached through any of
        // them.
        if (method.equals("EXHIBITORS") || method.equals("EXHIBITOR") || method.equals("exhibitorsButtonOnClick") ||
                method.equals("exhibitorsWaterfallButtonOnClick")) {

            exhibitorsButtonOnClick(pu, sma);

        } else if (method.equals("PEOPLE_AUTHOR_ALL") || method.equals("authorButtonOnClick") ||
                method.equals("authorScheduleButtonOnClick") || method.equals("authorScheduleWaterfallButtonOnClick")) {

            authorButtonOnClick(pu, sma, false, false);

        } else if (method.equals("PEOPLE_GUEST")) {

            authorButtonOnClick(pu, sma, true, false);

        } else if (method.equals("PEOPLE_AUTHOR_SCHEDULE") || method.equals("PEOPLE_SCHEDULE")) {

            authorButtonOnClick(pu, sma, false, true);

        } else if (method.equals("PROGRAM") || method.equals("scheduleButtonOnClick") ||
                method.equals("listScheduleButtonOnClick") || method.equals("programButtonOnClick")) {

            scheduleButtonOnClick(pu, sma);

        } else if (method.equals("PROGRAM_FILTERED_CATEGORY")) {

            scheduleButtonWithFilterCategoryOnClick(pu, sma);

        } else if (method.equals("PROGRAM_FILTERED_DAYS")) {

            scheduleButtonWithFilterDaysOnClick(pu, sma);

        } else if (method.equals("MY_EVENT") || method.equals("personalButtonOnClick")) {

            myEventButtonOnClick(method, pu, sma);

        } else if (method.equals("PROGRAM_ABSTRACT") || method.equals("ABSTRACT") || method.equals("abstractButtonOnClick") ||
                method.equals("abstractProgramButtonOnClick")) {
            abstractButtonOnClick(method, sma);

        } else if (method.equals("PROGRAM_ONGOING")) {
            programOngoingButtonOnClick(method, sma);

        } else if (method.equals("INFO") || method.equals("aboutButtonOnClick") || method.equals("infoWithFileButtonOnClick")
                || method.equals("infoButtonOnClick") || method.equals("infoWaterfallButtonOnClick") ||
                method.equals("infoWithFileWaterfallButtonOnClick") || method.equals("aboutWaterfallButtonOnClick")) {
            aboutButtonOnClick(method, pu, false, sma);

        } else if (method.equals("INFO_WITHSIDEIMAGE") || method.equals("infoWithFileAndSideImageButtonOnClick")) {

            aboutButtonOnClick(method, pu, true, sma);

        } else if (method.equals("MAP") || method.equals("mapButtonOnClick")) {
            mapButtonOnClick(pu, sma);

        } else if (method.equals("PEOPLE") || method.equals("peopleButtonOnClick") || method.equals("peopleWaterfallButtonOnClick")) {
            peopleButtonOnClick(pu, sma);

        } else if (method.equals("pdfButtonOnClick")) {
            pdfButtonOnClick(pu, sma);

        } else if (method.equals("personalReplicaButtonOnClick")) {
            personalReplicaButtonOnClick(method, pu, sma);

        } else if (method.equals("breakoutSessionsButtonOnClick")) {
            breakoutSessionsButtonOnClick(method, pu, sma);

        } else if (method.equals("workshopSessionsButtonOnClick")) {

            breakoutSessionsButtonOnClick(method, pu, sma);

        } else if (method.equals("PROGRAM_GRAPH") || method.equals("graphicalScheduleButtonOnClick")) {

            // Both graph names pass the method string through, which is the only thing telling the
            // callee whether the flipped layout was asked for.
            graphicalScheduleRotateButtonOnClick(method, sma);

        } else if (method.equals("PROGRAM_GRAPH_FLIPPED")) {

            graphicalScheduleRotateButtonOnClick(method, sma);

        } else if (method.equals("WWW") || method.equals("OPEN_CONTACT") || method.equals("openContactButtonOnClick")) {

            contactButtonOnClick(pu, sma);

        } else if (method.equals("poweredByOnClick")) {

            poweredByButtonOnClick(pu, sma);

        } else if (method.equals("chatButtonOnClick")) {

            chatButtonOnClick(pu);

        } else if (method.equals("QR") || method.equals("qrButtonOnClick")) {

            QRButtonOnClick(sma);

        } else if (method.equals("NOTE") || method.equals("generalNoteButtonOnClick")) {

            generalNoteButtonOnClick(method, pu, sma);

        } else if (method.equals("PROJECTS_WITHSIDEIMAGE") || method.equals("projectsWithSideImageButtonOnClick")) {

            projectsButtonOnClick(pu, sma);

        } else if (method.equals("allProjectsButtonOnClick") || method.equals("PROJECTS_ALL")) {

            allProjectsButtonOnClick(pu, sma);

        } else if (method.equals("downloadedProjectsButtonOnClick")) {

            downloadedProjectsButtonOnClick(pu, sma);

        } else if (method.equals("MY_NOTES") || method.equals("myNotesButtonOnClick")) {

            myNotesButtonOnClick(method, pu, sma);

        } else if (method.equals("MY_PROGRAM")) {

            myScheduleButtonOnClick(method, pu, sma);

        } else if (method.equalsIgnoreCase("cme_main")) {
            cmeMainButtonOnClick(method, pu, sma);
        } else if (method.equalsIgnoreCase("INFO_INNER")) {

            // Stays null unless an item is found, and a null result opens nothing.
            ExhibitorObject inner = null;
            LogHelper.debug("Global", "homeButtonOnClick, hb.getObject(): " + pu.getObject() + ", hb.getSecondaryObject(): " + pu.getSecondaryObject());

            // Needs both the list file name (object) and the item id (secondary object). If either
            // is empty, no list is parsed and nothing is shown.
            if (pu.getObject().length() > 0 && pu.getSecondaryObject().length() > 0) {

                // sl must be set before this branch runs. Its flag decides whether the list is
                // read from JSON or from a plist under the same file name.
                ArrayList<ExhibitorObject> infoList = sl.isUseAtlasInfo() ?
                        JSONFileHelper.parseAboutList(pu.getObject(), getProjectName(), this) :
                        PlistHelper.parseAboutList(pu.getObject(), getProjectName(), this);
                LogHelper.debug("Global", "pu.getSecondaryObject(): " + pu.getSecondaryObject());
                for (ExhibitorObject eo : infoList) {
                    LogHelper.debug("Global", "inner.id(): " + eo.getId());
                    // The first item whose id equals the secondary object is used. The comparison
                    // is case-sensitive.
                    if (eo.getId().equals(pu.getSecondaryObject())) {
                        inner = eo;
                        break;
                    }
                }
            }

            if (inner != null) {
                pushInfoObject(inner, sma, false);
            }
        } else if (method.equalsIgnoreCase("PROGRAM_INNER")) {
            PlistObject inner = null;

            LogHelper.debug("Global", "homeButtonOnClick, PROGRAM_INNER, hb.getObject(): " + pu.getObject() + ", hb.getSecondaryObject(): " + pu.getSecondaryObject());

            if (pu.getObject().length() > 0) {

                try {

                    // A non-numeric object such as "12a" makes parseInt throw. The exception is
                    // caught, inner stays null, and no screen opens.
                    inner = getEventWithId(Integer.parseInt(pu.getObject()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (inner != null) {
                Intent in = new Intent(sma, AbstractSlideView.class);
                // The event is handed over under the key "pdf", so the receiving screen must read
                // that same key.
                in.putExtra("pdf", inner);
                startActivity(in);
            }
        } else if (method.equalsIgnoreCase("EXHIBITOR_INNER")) {
            ExhibitorObject inner = null;

            LogHelper.debug("Global", "homeButtonOnClick, EXHIBITOR_INNER, hb.getObject(): " + pu.getObject() + ", hb.getSecondaryObject(): " + pu.getSecondaryObject());

            // An empty object skips the lookup, and any exception from the lookup leaves inner
            // null so nothing opens.
            if (pu.getObject().length() > 0) {
                try {
                    inner = getExhibitorWithId(pu.getObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (inner != null) {
                Intent in = new Intent(this, ExhibitorSlideView.class);
                in.putExtra("eo", inner);
                startActivity(in);
            }

        } else if (method.equalsIgnoreCase("SHOW_HOME")) {
            showHomeOnClick(sma);
        } else if (method.equalsIgnoreCase("CPUP_CALCULATOR")) {
            cpupCalculatorButtonOnClick(method, pu, sma);
        } else if (method.equalsIgnoreCase("PUSH")) {
            pushButtonOnClick(method, pu, sma);
        } else if (method.equalsIgnoreCase("NEWS_FEED")) {
            newsButtonOnClick(method, pu, sma);
        } else if (method.equals("TIMER_BS")) {
            boneSupportTimerButtonOnClick(pu.getMethod(), pu, sma);
        } else if (method.equals("MESSAGE_BOARD")) {
            messageBoardOnClick(pu, sma);
        } else if (method.equals("MAP_GOOGLE")) {
            googleMapsOnClick(pu, sma);
        } else if (method.equals("EXHIBITOR_SCAN")) {
            exhibitorScanOnClick(pu, sma);
        } else if (method.equals("PROFILE")) {
            profileOnClick(pu, sma);
        } else if (method.equals("PROFILE_ATTENDEE")) {
            kardvaskProfileOnClick(pu, sma);
        } else if (method.equals("F") || method.equals("Quiz") || method.equals("QuizModal")) {
            Intent in = new Intent(sma, FormScrollViewActivity.class);
            // form_name is added only for a non-empty object, so the form screen gets no name
            // otherwise.
            if (pu.getObject() != null && pu.getObject().length() > 0)
                in.putExtra("form_name", pu.getObject());

            // "F" is sent as form type 0, and "Quiz" and "QuizModal" both as type 1. The two quiz
            // names are not told apart.
            if (pu.getMethod().equals("F")) {
                in.putExtra("form_type", 0);
            } else if (pu.getMethod().equals("Quiz") || pu.getMethod().equals("QuizModal")) {
                in.putExtra("form_type", 1);
            }
            in.putExtra("form_title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("TRANING_CALENDAR")) {
            trainingCalendarOnClick(pu, sma);
        } else if (method.equals("M")) {
            // With zero or one map the map screen opens directly. Two or more maps open the
            // chooser first.
            int mapCount = getMapList(getProjectName()).size();
            if (mapCount <= 1) {
                sma.startActivity(new Intent(sma, MapMain.class));
            } else sma.startActivity(new Intent(sma, MapChooseListView.class));


        } else if (method.equals("GM")) {
            // The object must parse as a URI. It is opened by whichever installed app handles
            // ACTION_VIEW for it.
            sma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pu.getObject())));
        } else if (method.equals("E")) {
            Intent in = new Intent(sma, ExhibitorInner.class);
            in.putExtra("exh", pu.getExhibitorObject());
            in.putExtra("fromAbout", true);
            sma.startActivity(in);
        } else if (method.equals("A")) {
            Intent in = new Intent(sma, ExhibitorInner.class);
            in.putExtra("exh", pu.getExhibitorObject());
            in.putExtra("fromAbout", true);
            in.putExtra("fromAboutHideImageAndSlogan", true);
            sma.startActivity(in);
        } else if (method.equals("L")) {
            Intent in = new Intent(sma, InfoListView.class);
            String plistName = pu.getObject();
            // A leading slash marks a file to download. A job is queued, then the name is reduced
            // to its local form, so "/conf_info.plist" with project "conf" becomes "info.plist".
            // replace removes every "conf_", not only the first.
            if (plistName.startsWith("/")) {
                addDownloadJob(plistName, getProjectName(), null);
                plistName = plistName.substring(1).replace(getProjectName() + "_", "");
            }
            // The list is parsed right away from the local name, in the same call that queues the
            // download.
            in.putExtra("list", PlistHelper.parseAboutList(plistName, getProjectName(), this));
            in.putExtra("title", pu.getTitle());
            in.putExtra("use_only_list", pu.isUseOnlyList());
            sma.startActivity(in);
        } else if (method.equals("PDF")) {
            try {
                // Only the part after the last slash is looked up: "docs/a.pdf" gives "a.pdf".
                // With no slash, lastIndexOf returns -1, so the whole string is used. A missing
                // file is only logged.
                openPDFInternal(getFile(pu.getObject().substring(pu.getObject().lastIndexOf("/") + 1)), pu.getTitle(), sma);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (method.equals("REG")) { //show registration on WebView
            String cookieUrl;
            if (pu.getObject().startsWith("http://") || pu.getObject().startsWith("https://"))
                cookieUrl = pu.getObject();
            else cookieUrl = pu.getObject();
            Intent in = new Intent(sma, WebBrowser.class);
            // The page is opened from the object as given, with or without a scheme.
            in.putExtra("url", pu.getObject());
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("HTML")) {
            Intent in = new Intent(sma, LocalWebViewer.class);
            in.putExtra("url", pu.getObject());
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("ABSTRACTS")) {
            Intent in = new Intent(sma, AbstractListView.class);
            in.putExtra("listType", ListType.ABSTRACTS);
            sma.startActivity(in);
        } else if (method.equals("PEOPLE")) {
            // replaceFirst removes the first slash wherever it is, so "/att.plist" becomes
            // "att.plist".
            String filename = pu.getObject().replaceFirst("/", "");
            LogHelper.debug("Global", "Filename: " + filename);
            // A missing or empty attendee list shows a toast and returns, so the list screen never
            // opens empty.
            if (getAttendersList(filename, getProjectName()) == null || getAttendersList(filename, getProjectName()).size() == 0) {
                Toast.makeText(this, getString(R.string.file_missing) + ". " + getString(R.string.check_back_later), Toast.LENGTH_LONG).show();
                return;
            }
            Intent in = new Intent(sma, AttendersListView.class);
            in.putExtra("listType", ListType.ATTENDERS);
            in.putExtra("title", pu.getTitle());
            in.putExtra("Object", filename);
            sma.startActivity(in);
        } else if (method.equals("SETTINGS")) {

            Intent in = new Intent(sma, SettingsListView.class);
            in.putExtra("list", getSettingsList(getProjectName()));
            in.putExtra("title", getString(R.string.settings));
            sma.startActivity(in);

        } else if (method.equals("useExhibitorQuiz")) {
            Intent in = new Intent(sma, QuizListView.class);
            in.putExtra("title", getString(R.string.quiz_walk));
            sma.startActivity(in);
        } else if (method.equals("DIAGNOSE")) {
            Intent in = new Intent(sma, DiagnoseListViewNew.class);
            in.putExtra("title", pu.getTitle());
            // Like the attendee branch, this removes the first slash in the object, not only a
            // leading one.
            in.putExtra("filename", pu.getObject().replaceFirst("/", ""));
            sma.startActivity(in);
        } else if (method.equals("DIAGNOSE_FAV")) {
            Intent in = new Intent(sma, DiagnoseListViewNew.class);
            in.putExtra("title", pu.getTitle());
            in.putExtra("isFavorites", true);
            sma.startActivity(in);
        } else if (method.equals("VIDEO")) {
            Intent in = new Intent(sma, VideoPlayer.class);
            // Only a leading slash is stripped here, and a name without one is passed unchanged.
            in.putExtra(VideoPlayer.FILE_NAME, pu.getObject().startsWith("/") ? pu.getObject().replaceFirst("/", "") : pu.getObject());
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        } else if (method.equals("IMAGE")) {
            Intent in = new Intent(sma, FullScreenImage.class);
            // Removes the first slash found, wherever it is, so "/img/a.png" becomes "img/a.png".
            in.putExtra("image_path", pu.getObject().replaceFirst("/", ""));
            sma.startActivity(in);
        } else if (method.equals("CHAT_LIST")) {
            showChatList(method, pu, sma);
        } else if (method.equals("MY_OPERATION")) {
            // The operation config always comes from the fixed file "operation.plist". A null
            // config opens nothing.
            OperationConfig oc = PatientHelper.getOperationConfig("operation.plist", getProjectName(), this);
            LogHelper.debug("Global", "--- oc: " + oc);
            if (oc != null) {
                Intent in = new Intent(sma, OperationListView.class);
                in.putExtra("OPERATION_CONFIG_", oc);
                in.putExtra("title", pu.getTitle());
                // The info list is attached only when the config names one. An empty name leaves
                // the extra unset.
                if (oc.getInfoPlistName().length() > 0) {
                    in.putExtra("OPERATION_INFO_LIST",
                            PlistHelper.parseAboutList(oc.getInfoPlistName(), getProjectName(), this));
                }
                LogHelper.debug("Global", "--- oc, title: " + oc.getTitle());
                LogHelper.debug("Global", "--- oc, list: " + oc.getChoosedOperations().size());

                sma.startActivity(in);
            }
        } else if (method.equals("CPUP_CALCULATOR")) {
            sma.startActivity(new Intent(sma, CPUPCalculator.class));
        } else if (method.equals("TIMER_BS")) {
            Intent in = new Intent(sma, BoneSupportTimer.class);
            in.putExtra("title", pu.getTitle());
            sma.startActivity(in);
        }
    }

}
