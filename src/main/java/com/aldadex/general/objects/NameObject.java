/*
 * Models a person, read from a plist dictionary or JSON and written back to JSON by toJSON. The
 * JSON path reads scanDate, but the plist constructor does not, so plist-built people have a null
 * scan date. The two sync flags are in neither form; only their setters change them. The name
 * helpers build display strings from the name parts, city and institution. Equality and hashing
 * use only the id.
 */
package com.aldadex.general.objects;

import com.aldadex.general.json.JSONHelper;
import com.dd.plist.NSDictionary;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person: an author, moderator, attender or scanned lead. Plist and JSON use the same keys.
 * Two name objects are equal when their ids are equal.
 */
public class NameObject extends PlistObject {

    private static final long serialVersionUID = 1L;

    /**
     * -1 until a constructor or setId sets it. Equality uses only the id, so two people both left
     * at -1 compare equal.
     */
    private int id = -1;
    private String externalId = "";
    private String firstName = "";
    private String lastName = "";
    private String company = "";
    private String institution = "";
    private String phone = "";
    private String email = "";
    private String city = "";
    private String photo = "";
    private String eInfo = "";
    private String subject = "";
    private boolean guestSpeaker;
    private boolean favorited;
    private boolean syncedToServer;
    /**
     * Not read or written by either constructor or by toJSON; these flags change only through
     * their setters.
     */
    private boolean modificationSyncedToServer;
    /** When the person was scanned; null for a person that was never scanned. */
    private DateTime scanDate;

    public NameObject() {
    }

    public NameObject(NSDictionary dic) {
        id = getIntegerFromDic("id", dic);
        externalId = getStringFromDic("externalId", dic);
        firstName = getStringFromDic("firstName", dic);
        lastName = getStringFromDic("lastName", dic);
        company = getStringFromDic("company", dic);
        institution = getStringFromDic("institution", dic);
        phone = getStringFromDic("phone", dic);
        email = getStringFromDic("email", dic);
        city = getStringFromDic("city", dic);
        photo = getStringFromDic("photo", dic);
        eInfo = getStringFromDic("eInfo", dic);
        subject = getStringFromDic("subject", dic);
        guestSpeaker = getBooleanFromDic("isGuestSpeaker", dic);
        favorited = getBooleanFromDic("isFavorited", dic);
    }

    public NameObject(JSONObject json) {
        // Shares one parser with later updates, so a new object and a refreshed one get the same
        // fields.
        setAttributesFromExhibitorScan(json);
    }

    /**
     * Reads every attribute from the JSON form written by toJSON (also the form of
     * name_objects.json and of the lead-scanning server). "scanDate" is "yyyy-MM-dd HH:mm:ss" in
     * GMT.
     */
    public void setAttributesFromExhibitorScan(JSONObject json) {
        // Each call overwrites every parsed field, so reapplying JSON to an existing person
        // replaces its data; the two sync flags stay as they were.
        id = JSONHelper.getInt("id", json);
        externalId = JSONHelper.getString("externalId", json);
        firstName = JSONHelper.getString("firstName", json);
        lastName = JSONHelper.getString("lastName", json);
        company = JSONHelper.getString("company", json);
        institution = JSONHelper.getString("institution", json);
        phone = JSONHelper.getString("phone", json);
        email = JSONHelper.getString("email", json);
        city = JSONHelper.getString("city", json);
        photo = JSONHelper.getString("photo", json);
        eInfo = JSONHelper.getString("eInfo", json);
        subject = JSONHelper.getString("subject", json);
        guestSpeaker = JSONHelper.getBoolean("isGuestSpeaker", json);
        favorited = JSONHelper.getBoolean("isFavorited", json);
        // When no date comes back, scanDate is set to null and any earlier scan date is dropped.
        Date d = JSONHelper.getDate("scanDate", json, true);
        // The instant is wrapped in the device's default zone; toJSON converts it back to UTC.
        scanDate = (d == null ? null : new DateTime(d));
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("externalId", externalId);
            json.put("firstName", firstName);
            json.put("lastName", lastName);
            json.put("company", company);
            json.put("institution", institution);
            json.put("phone", phone);
            json.put("email", email);
            json.put("city", city);
            json.put("photo", photo);
            json.put("eInfo", eInfo);
            json.put("subject", subject);
            json.put("isGuestSpeaker", guestSpeaker);
            json.put("isFavorited", favorited);
            // With no scan date the key is left out, so a round trip through toJSON and the JSON
            // constructor keeps it null. The conversion to UTC matches the GMT reading: 14:30 in a
            // UTC+2 zone is written as "12:30:00".
            if (scanDate != null) {
                json.put("scanDate", scanDate.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd HH:mm:ss"));
            }
        } catch (JSONException e) {
            // On failure the object is returned with whatever keys were already put.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The setters route through this, so the fields they set never hold null, which the join and
     * trim helpers rely on.
     */
    private static String emptyIfNull(String s) {
        return (s == null ? "" : s);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = emptyIfNull(firstName);
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = emptyIfNull(lastName);
    }

    /** "First Last"; either part may be missing. */
    public String getFirstLastName() {
        // trim drops the joining space when one part is empty: first "Ana" and last "" give "Ana";
        // both empty give "".
        return (firstName + " " + lastName).trim();
    }

    /** "Last First", the key that identifies a person in the authors list. */
    public String getLastFirstName() {
        return (lastName + " " + firstName).trim();
    }

    /** "First Last, City", or "First Last" without a city. */
    public String getFirstLastCity() {
        return join(getFirstLastName(), city);
    }

    /** "First Last, City, Institution", leaving out empty parts. */
    public String getFirstLastCityInstitution() {
        // Builds on getFirstLastCity, so an empty city is skipped too: "Ana Li" with city "" and
        // institution "Uni" gives "Ana Li, Uni".
        return join(getFirstLastCity(), institution);
    }

    /**
     * "second" must not be null. ("Ana Li", "") gives "Ana Li", ("", "Bonn") gives "Bonn", and
     * ("Ana Li", "Bonn") gives "Ana Li, Bonn".
     */
    private static String join(String first, String second) {
        if (second.length() == 0) {
            return first;
        }
        return (first.length() == 0 ? second : first + ", " + second);
    }

    public String getCompany() {
        return company;
    }

    public String getInstitution() {
        return institution;
    }

    public void setInstitution(String institution) {
        this.institution = emptyIfNull(institution);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = emptyIfNull(phone);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = emptyIfNull(email);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = emptyIfNull(city);
    }

    public String getPhoto() {
        return photo;
    }

    public String geteInfo() {
        return eInfo;
    }

    /** The subject heading the person is listed under in an event, "" for none. */
    public String getSubject() {
        return subject;
    }

    public boolean isGuestSpeaker() {
        return guestSpeaker;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public boolean isSyncedToServer() {
        return syncedToServer;
    }

    public void setSyncedToServer(boolean syncedToServer) {
        this.syncedToServer = syncedToServer;
    }

    public void setModificationSyncedToServer(boolean modificationSyncedToServer) {
        this.modificationSyncedToServer = modificationSyncedToServer;
    }

    public DateTime getScanDate() {
        return scanDate;
    }

    public void setScanDate(DateTime scanDate) {
        this.scanDate = scanDate;
    }

    @Override
    public boolean equals(Object o) {
        // Names and other fields are ignored, so an updated copy of a person equals the old one;
        // hashCode uses the same id, which keeps hash sets and maps consistent.
        return o instanceof NameObject && ((NameObject) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // Lists and adapters that print the object therefore show "First Last".
        return getFirstLastName();
    }
}
