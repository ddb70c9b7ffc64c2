package com.aldadex.general.objects;

import android.content.Context;

import com.aldadex.general.config.SettingsList;
import com.aldadex.general.global.Global;
import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * An event of the schedule or an abstract. Plist and JSON use the same keys.
 * <p>
 * "start" and "end" are instants (a plist &lt;date&gt;, or JSON "yyyy-MM-dd HH:mm:ss" in GMT). They
 * are shown in the project time zone of the settings (the device zone when the settings name
 * none), and the scheme detail is the 0-based day counted from the settings' StartDate. Without a
 * start the event has no day: scheme detail and hours are -1 and getTime() is "".
 * <p>
 * The room is looked up by "roomId" in the settings' rooms. People are held as NameHolders and
 * resolved through Global's name objects when asked for. Two events are equal when their ids
 * are equal.
 */
public class PdfObject extends PlistObject {

    private static final long serialVersionUID = 1L;

    private int id;
    /** The id of the block the event belongs to; negative for none. */
    private int blockId;
    private String title;
    private String abstractNbr;
    private String type;
    private String typeShort;
    private String institution;
    private String eInfo;
    private String roomId;
    private Room room;
    private String abstractUrl;
    private String pdfUrl;
    private String posterUrl;
    private String email;
    private String homepage;
    private int presentingAuthorId;
    private int order;
    private boolean abstractApproved;
    private boolean schemeApproved;
    private boolean spanning;
    private boolean askModerator;
    private boolean posterAllowContact;
    private boolean useOrder;
    private boolean useCount;

    private ArrayList<Category> categories;
    private ArrayList<NameHolder> authorsArray;
    private ArrayList<NameHolder> coAuthorsArray;
    private ArrayList<NameHolder> moderatorsArray;
    private ArrayList<LongShortCombo> urls;
    private ArrayList<Presentation> presentations;

    private int schemeDetail = -1;
    private int startHour = -1;
    private int startMinute = -1;
    private int endHour = -1;
    private int endMinute = -1;
    /** The start in the project time zone; null for an event without a time. */
    private DateTime start;

    public PdfObject(NSDictionary dic, SettingsList sl) {
        id = getIntegerFromDic("id", dic);
        blockId = getIntegerFromDic("blockId", dic);
        title = getStringFromDic("title", dic);
        abstractNbr = getStringFromDic("abstractNbr", dic);
        type = getStringFromDic("type", dic);
        typeShort = getStringFromDic("typeShort", dic);
        institution = getStringFromDic("institution", dic);
        eInfo = getStringFromDic("eInfo", dic);
        roomId = getStringFromDic("roomId", dic);
        abstractUrl = getStringFromDic("abstractUrl", dic);
        pdfUrl = getStringFromDic("pdfUrl", dic);
        posterUrl = getStringFromDic("posterUrl", dic);
        email = getStringFromDic("email", dic);
        homepage = getStringFromDic("homepage", dic);
        presentingAuthorId = getIntegerFromDic("presentingAuthorId", dic);
        order = getIntegerFromDic("order", dic);
        abstractApproved = getBooleanFromDic("isAbstractApproved", dic);
        schemeApproved = getBooleanFromDic("isSchemeApproved", dic);
        spanning = getBooleanFromDic("isSpanning", dic);
        askModerator = getBooleanFromDic("isAskModerator", dic);
        posterAllowContact = getBooleanFromDic("isPosterAllowContact", dic);
        useOrder = getBooleanFromDic("useOrder", dic);
        useCount = getBooleanFromDic("useCount", dic);

        categories = new ArrayList<>();
        for (NSDictionary d : getDictionariesFromDic("categories", dic)) {
            categories.add(new Category(d));
        }
        authorsArray = getNameHoldersFromDic("authors", dic);
        coAuthorsArray = getNameHoldersFromDic("coAuthors", dic);
        moderatorsArray = getNameHoldersFromDic("moderators", dic);
        urls = new ArrayList<>();
        for (NSDictionary d : getDictionariesFromDic("urls", dic)) {
            urls.add(new LongShortCombo(d));
        }
        presentations = new ArrayList<>();
        for (NSDictionary d : getDictionariesFromDic("presentations", dic)) {
            presentations.add(new Presentation(d));
        }

        setRoomAndTimes(sl, getDateFromDic("start", dic), getDateFromDic("end", dic));
    }

    public PdfObject(JSONObject json, SettingsList sl) {
        id = JSONHelper.getInt("id", json);
        blockId = JSONHelper.getInt("blockId", json);
        title = JSONHelper.getString("title", json);
        abstractNbr = JSONHelper.getString("abstractNbr", json);
        type = JSONHelper.getString("type", json);
        typeShort = JSONHelper.getString("typeShort", json);
        institution = JSONHelper.getString("institution", json);
        eInfo = JSONHelper.getString("eInfo", json);
        roomId = JSONHelper.getString("roomId", json);
        abstractUrl = JSONHelper.getString("abstractUrl", json);
        pdfUrl = JSONHelper.getString("pdfUrl", json);
        posterUrl = JSONHelper.getString("posterUrl", json);
        email = JSONHelper.getString("email", json);
        homepage = JSONHelper.getString("homepage", json);
        presentingAuthorId = JSONHelper.getInt("presentingAuthorId", json);
        order = JSONHelper.getInt("order", json);
        abstractApproved = JSONHelper.getBoolean("isAbstractApproved", json);
        schemeApproved = JSONHelper.getBoolean("isSchemeApproved", json);
        spanning = JSONHelper.getBoolean("isSpanning", json);
        askModerator = JSONHelper.getBoolean("isAskModerator", json);
        posterAllowContact = JSONHelper.getBoolean("isPosterAllowContact", json);
        useOrder = JSONHelper.getBoolean("useOrder", json);
        useCount = JSONHelper.getBoolean("useCount", json);

        categories = JSONHelper.getCategoriesFromArray("categories", json);
        authorsArray = JSONHelper.getNameObjectsFromArray("authors", json);
        coAuthorsArray = JSONHelper.getNameObjectsFromArray("coAuthors", json);
        moderatorsArray = JSONHelper.getNameObjectsFromArray("moderators", json);
        urls = JSONHelper.getContactsFromArray("urls", json);
        presentations = JSONHelper.getPresentationsFromArray("presentations", json);

        setRoomAndTimes(sl, JSONHelper.getDate("start", json, true), JSONHelper.getDate("end", json, true));
    }

    private ArrayList<NameHolder> getNameHoldersFromDic(String key, NSDictionary dic) {
        ArrayList<NameHolder> list = new ArrayList<>();
        for (NSDictionary d : getDictionariesFromDic(key, dic)) {
            list.add(new NameHolder(d));
        }
        return list;
    }

    /**
     * Resolves the room and turns start and end into day, hours and minutes in the project zone.
     * An end before the start, or no end, gives an event that ends when it starts.
     */
    private void setRoomAndTimes(SettingsList sl, Date startDate, Date endDate) {
        if (sl != null && roomId.length() > 0) {
            try {
                room = sl.getRoom(Integer.parseInt(roomId.trim()));
            } catch (NumberFormatException e) {
                room = null;
            }
        }

        if (startDate == null) {
            return;
        }
        DateTimeZone zone = (sl != null && sl.getProjectTimeZone() != null ? sl.getProjectTimeZone() : DateTimeZone.getDefault());
        start = new DateTime(startDate, zone);
        DateTime end = (endDate == null || endDate.before(startDate) ? start : new DateTime(endDate, zone));
        startHour = start.getHourOfDay();
        startMinute = start.getMinuteOfHour();
        endHour = end.getHourOfDay();
        endMinute = end.getMinuteOfHour();

        if (sl != null && sl.getStartDate() != null) {
            // Read like SettingsList.setStartDate, so text after the date is ignored.
            try {
                LocalDate firstDay = LocalDate.fromDateFields(new SimpleDateFormat("yyyy-MM-dd").parse(sl.getStartDate()));
                schemeDetail = Days.daysBetween(firstDay, start.toLocalDate()).getDays();
            } catch (ParseException e) {
                schemeDetail = -1;
            }
        }
    }

    public int getId() {
        return id;
    }

    public int getBlockId() {
        return blockId;
    }

    public String getTitle() {
        return title;
    }

    public String getAbstractNbr() {
        return abstractNbr;
    }

    /** "12 Title", or the title alone without an abstract number. */
    public String getTitleWithAbstractNbr() {
        return (abstractNbr.length() > 0 ? abstractNbr + " " + title : title);
    }

    public String getType() {
        return type;
    }

    /** The short type, e.g. "PU" for a poster or "BLOCK" for a block of events. */
    public String getTypeShort() {
        return typeShort;
    }

    public String getInstitution() {
        return institution;
    }

    public String geteInfo() {
        return eInfo;
    }

    public String getAbstractUrl() {
        return abstractUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getHomepage() {
        return homepage;
    }

    public int getPresentingAuthorId() {
        return presentingAuthorId;
    }

    public int getOrder() {
        return order;
    }

    public boolean isAbstractApproved() {
        return abstractApproved;
    }

    public boolean isSchemeApproved() {
        return schemeApproved;
    }

    public boolean isSpanning() {
        return spanning;
    }

    public boolean isAskModerator() {
        return askModerator;
    }

    public boolean isPosterAllowContact() {
        return posterAllowContact;
    }

    public boolean isUseOrder() {
        return useOrder;
    }

    /** Whether the event shows a counter of how many starred it. */
    public boolean getUseCount() {
        return useCount;
    }

    /* ROOM */

    public String getRoomId() {
        return roomId;
    }

    /** null when the event has no room or the settings do not know its id. */
    public Room getRoom() {
        return room;
    }

    /** The room's name, or "#" when there is none. */
    public String getRoomName() {
        return (room != null ? room.getName() : "#");
    }

    /* TIME */

    /** The 0-based day from the project's first day; negative for an event without a day. */
    public int getSchemeDetail() {
        return schemeDetail;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    /** Length in minutes; 0 without a time. */
    public int getDuration() {
        return (start == null ? 0 : (endHour * 60 + endMinute) - (startHour * 60 + startMinute));
    }

    /** The start as a distance from midnight: minutes times zoom. */
    public int getStartOffset(double zoom) {
        return (int) ((startHour * 60 + startMinute) * zoom);
    }

    /** "09:00 - 10:30", or "" for an event without a time. */
    public String getTime() {
        if (start == null) {
            return "";
        }
        return String.format("%02d:%02d - %02d:%02d", startHour, startMinute, endHour, endMinute);
    }

    /** The weekday in the device language, then the time: "Monday 09:00 - 10:30". */
    public String getDayAndTime(Context context) {
        if (start == null) {
            return getTime();
        }
        String day = start.toString("EEEE", context.getResources().getConfiguration().locale);
        if (day.length() > 0) {
            day = day.substring(0, 1).toUpperCase() + day.substring(1);
        }
        return day + " " + getTime();
    }

    /**
     * Whether the event runs at the given time of the given day: start &lt;= time &lt; end. The
     * minute may be the minute of the hour or the minute of the day (Global passes
     * getMinuteOfDay()); both give the same time. Spanning events count only with
     * includeSpanning.
     */
    public boolean isOngoing(int day, int hour, int minute, boolean includeSpanning) {
        if (schemeDetail < 0 || schemeDetail != day || (spanning && !includeSpanning)) {
            return false;
        }
        int now = (minute < 60 ? hour * 60 + minute : minute);
        return (startHour * 60 + startMinute) <= now && now < (endHour * 60 + endMinute);
    }

    /* CATEGORIES */

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /** The id of the first category, or -1 without categories. */
    public int getCategoryFirstId() {
        return (categories.size() > 0 ? categories.get(0).getId() : -1);
    }

    /**
     * The id of the first category that is among the selected ids, or -1 when none is. As in
     * Global.isInFilter, an empty selection selects every category.
     */
    public int getCategoryFirstIdWithSelected(HashSet<Integer> selected) {
        if (selected == null || selected.size() == 0) {
            return getCategoryFirstId();
        }
        for (Category category : categories) {
            if (selected.contains(category.getId())) {
                return category.getId();
            }
        }
        return -1;
    }

    /** The category names, joined with ", ". */
    public String getCategoriesLongText() {
        StringBuilder sb = new StringBuilder();
        for (Category category : categories) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(category.getName());
        }
        return sb.toString();
    }

    /* PEOPLE */

    public ArrayList<NameHolder> getAuthorsArray() {
        return authorsArray;
    }

    public Collection<NameHolder> getCoAuthorsArray() {
        return coAuthorsArray;
    }

    public ArrayList<NameHolder> getModeratorsArray() {
        return moderatorsArray;
    }

    /** Authors, co-authors and moderators that Global's name objects know, in that order. */
    public ArrayList<NameObject> getNameObjects() {
        ArrayList<NameObject> list = resolve(authorsArray);
        list.addAll(resolve(coAuthorsArray));
        list.addAll(resolve(moderatorsArray));
        return list;
    }

    /** Authors and moderators, without the co-authors. */
    public ArrayList<NameObject> getNameObjectsJustAuthAndMod() {
        ArrayList<NameObject> list = resolve(authorsArray);
        list.addAll(resolve(moderatorsArray));
        return list;
    }

    private static ArrayList<NameObject> resolve(List<NameHolder> holders) {
        ArrayList<NameObject> list = new ArrayList<>();
        Global appState = Global.getAppState();
        for (NameHolder nh : holders) {
            NameObject no = (appState == null ? null : appState.getNameObject(nh.getId()));
            if (no != null) {
                list.add(no);
            }
        }
        return list;
    }

    /**
     * Authors and co-authors without a subject, as "First Last, City", joined with ", ". Authors
     * with a subject are listed by getSessionInfo instead.
     */
    public String getAuthorsAndCoAuthors() {
        ArrayList<NameObject> people = resolve(authorsArray);
        people.addAll(resolve(coAuthorsArray));
        StringBuilder sb = new StringBuilder();
        for (NameObject no : people) {
            if (no.getSubject().length() == 0 && no.getFirstLastName().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(no.getFirstLastCity());
            }
        }
        return sb.toString();
    }

    /**
     * The authors that have a subject, under their subject headings; names with the same subject
     * in a row are joined with "; ". In HTML the heading is bold and lines break with "&lt;br&gt;".
     */
    public String getSessionInfo(boolean html) {
        String lineBreak = (html ? "<br>" : "\n");
        StringBuilder sb = new StringBuilder();
        String previousSubject = "";
        for (NameObject no : resolve(authorsArray)) {
            String subject = no.getSubject();
            if (subject.length() == 0) {
                continue;
            }
            if (subject.equals(previousSubject)) {
                sb.append("; ");
            } else {
                if (sb.length() > 0) {
                    sb.append(lineBreak).append(lineBreak);
                }
                sb.append(html ? "<b>" + subject + "</b>" : subject).append(lineBreak);
            }
            sb.append(no.getFirstLastCity());
            previousSubject = subject;
        }
        return sb.toString();
    }

    /** The moderators as "First Last", joined with ", ". */
    public String getModeratorFirstLast() {
        StringBuilder sb = new StringBuilder();
        for (NameObject no : resolve(moderatorsArray)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(no.getFirstLastName());
        }
        return sb.toString();
    }

    /** The moderators as "First Last, City", joined with ", ". */
    public String getModeratorFirstLastCity() {
        StringBuilder sb = new StringBuilder();
        for (NameObject no : resolve(moderatorsArray)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(no.getFirstLastCity());
        }
        return sb.toString();
    }

    /** The moderator text; "" when the event has no known moderator. */
    public String getModerator() {
        return getModeratorFirstLast();
    }

    /** Everybody of the event (authors, co-authors, moderators) as "First Last", joined with ", ". */
    public String getAllPeople() {
        StringBuilder sb = new StringBuilder();
        for (NameObject no : getNameObjects()) {
            if (no.getFirstLastName().length() > 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(no.getFirstLastName());
            }
        }
        return sb.toString();
    }

    /** The authors for a schedule box, or the moderators when there are no authors to show. */
    public String getPeopleToShowInCell() {
        String authors = getAuthorsAndCoAuthors();
        return (authors.length() > 0 ? authors : getModeratorFirstLast());
    }

    /* LINKS */

    public ArrayList<LongShortCombo> getUrls() {
        return urls;
    }

    public List<Presentation> getPresentations() {
        return presentations;
    }

    /**
     * Whether what a favourite's reminder and update badge depend on is unchanged: title, day,
     * times and room.
     */
    public boolean otherAttributesEqual(PdfObject other) {
        return title.equals(other.title)
                && schemeDetail == other.schemeDetail
                && startHour == other.startHour && startMinute == other.startMinute
                && endHour == other.endHour && endMinute == other.endMinute
                && roomId.equals(other.roomId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PdfObject && ((PdfObject) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return title;
    }
}
