/*
 * Checks rules of the data model by feeding small plist and JSON texts through the app's
 * PListHandler and JSONFileHandler. The rules covered are defaults for missing keys, times shown
 * in the project time zone with days counted from the start date, push dates and actions, equality
 * by id for favourites and notes, the ongoing check, and the order each comparator gives. setUp
 * builds a shared SettingsList with two rooms in a zone far from the device's. The helpers turn
 * key/value strings into plist dictionaries and wrap texts into handlers.
 */
package com.aldadex.general.objects;

import static org.junit.Assert.*;

import com.aldadex.general.Comparators.*;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.json.JSONFileHandler;
import com.aldadex.general.plist.PListHandler;
import com.aldadex.general.push.SentPush;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Rules of the data model, read through the app's plist/JSON parsers.
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    private Global app;
    private SettingsList sl;

    @Before
    public void setUp() {
        app = (Global) RuntimeEnvironment.getApplication();
        // New York: far from the device zone. No Booleans or Colors dictionaries.
        sl = plist("<dict><key>ProjectTimeZone</key><string>America/New_York</string><key>Conference</key><dict>"
                + "<key>StartDate</key><string>2026-06-08</string></dict><key>Rooms</key><array>"
                + "<dict><key>id</key><integer>7</integer><key>longStr</key><string>aula</string></dict>"
                + "<dict><key>id</key><integer>8</integer><key>longStr</key><string>Bio</string></dict></array></dict>")
                .parseSettings();
    }

    @Test
    public void missingKeysAndDictionariesGiveDefaults() throws Exception {
        // Every field of an empty dictionary falls back to a default instead of failing.
        PdfObject empty = new PdfObject(dict(), sl);
        assertEquals(-1, empty.getId());
        assertEquals("", empty.getTitle());
        assertEquals(-1, empty.getSchemeDetail());
        assertEquals("", empty.getTime());
        assertEquals("#", empty.getRoomName());

        // no Conference dictionary: hours but no day
        SettingsList noConference = plist("<dict><key>ProjectTimeZone</key><string>UTC</string></dict>").parseSettings();
        // With no start date, no day can be counted, so the day stays -1. The hour is still read,
        // and in UTC the stored 13 is shown unchanged.
        PdfObject e = new PdfObject(dict("start", "2026-06-09 13:00:00"), noConference);
        assertEquals(13, e.getStartHour());
        assertEquals(-1, e.getSchemeDetail());

        // The result is looked up with key -1, the key under which an entry without an id ends up.
        NameObject person = json("[{}]").parseNameObjectsList(app.getProjectName()).get(-1);
        assertEquals("", person.getFirstName());
        assertFalse(person.isFavorited());
        // A JSON number id comes back as the string "3".
        ExhibitorObject eo = json("[{\"id\":3}]").parseExhibitorList(app.getProjectName()).get(0);
        assertEquals("3", eo.getId());
        assertEquals("", eo.getRoom());
    }

    @Test
    public void timesAreInTheProjectZoneAndDaysCountFromTheStartDate() throws Exception {
        PdfObject late = new PdfObject((NSDictionary) PropertyListParser.parse(bytes("<dict><key>roomId</key><integer>7</integer>"
                + "<key>start</key><date>2026-06-09T02:30:00Z</date><key>end</key><date>2026-06-09T03:45:00Z</date></dict>")), sl);
        // A plist date is a UTC instant. 02:30 UTC is 22:30 the evening before in New York (UTC-4
        // in summer), so the day index is 0, the start date itself, and not 1.
        assertEquals(0, late.getSchemeDetail()); // 8 June 22:30 in New York
        assertEquals("22:30 - 23:45", late.getTime());
        assertEquals("aula", late.getRoomName());
        // roomId 7 resolves to the first room in the settings, aula.
        assertEquals(0, sl.getRooms().indexOf(late.getRoom()));

        PdfObject noEnd = new PdfObject(dict("start", "2026-06-10 13:00:00"), sl);
        // String times are read as GMT. 13:00 GMT is 09:00 in New York, two days after the start,
        // so the day is 2. With no end, the end time repeats the start.
        assertEquals(2, noEnd.getSchemeDetail());
        assertEquals("09:00 - 09:00", noEnd.getTime());
    }

    @Test
    public void pushesReadTheirDateAndAction() throws Exception {
        ArrayList<SentPush> plist = plist("<array><dict><key>date</key><date>2026-06-08T09:00:00Z</date>"
                + "<key>Selector</key><string>PROGRAM_INNER</string></dict>"
                + "<dict><key>objectType</key><string>E</string><key>Selector</key><string>L</string></dict></array>").parsePushList();
        // The plist date is already UTC, so getWhen returns that same instant.
        assertEquals(1780909200000L, plist.get(0).getWhen().getTime());
        assertEquals("PROGRAM_INNER", plist.get(0).getMethod());
        // When objectType is present, it is returned as the method instead of the Selector. With
        // no date, getWhen is null, the title is empty and isPush is false.
        assertEquals("E", plist.get(1).getMethod());
        assertNull(plist.get(1).getWhen());
        assertEquals("", plist.get(1).getTitle());
        assertFalse(plist.get(1).isPush());

        // push.json: Stockholm time (UTC+2 in June), always a push
        SentPush fromJson = json("[{\"date\":\"2026-06-08 11:00:00\"}]").parsePushList().get(0);
        // 11:00 in Stockholm in summer is 09:00 UTC, so the JSON push lands on the same instant as
        // the plist push above.
        assertEquals(1780909200000L, fromJson.getWhen().getTime());
        assertTrue(fromJson.isPush());
    }

    @Test
    public void favouritesAndNotesMatchById() throws Exception {
        PdfObject talk = new PdfObject(dict("id", "5", "title", "Old"), sl);
        PdfObject renamed = new PdfObject(dict("id", "5", "title", "New"), sl);
        // remove relies on equals, so a renamed object with the same id removes the original.
        assertTrue(new ArrayList<>(Arrays.asList(talk)).remove(renamed));
        assertFalse(talk.equals(ev(6, "", "", "")));
        NameObject person = new NameObject(dict("id", "5", "firstName", "A"));
        assertEquals(person, new NameObject(dict("id", "5", "firstName", "B")));
        ExhibitorObject ex = new ExhibitorObject(dict("id", "5", "title", "X"));
        assertEquals(ex, new ExhibitorObject(dict("id", "5")));
        // Holder matches on its first argument only: the other two arguments differ here, yet
        // indexOf finds it at 0.
        assertEquals(0, Arrays.asList(new Holder(5, 1, true)).indexOf(new Holder(5, 0, false)));

        // Notes are equal when their owners share an id, whatever the note text. Notes for
        // different kinds of owner with the same id 5 are not equal.
        assertEquals(new Note(talk, "a"), new Note(renamed, "b"));
        assertFalse(new Note(talk, "a").equals(new Note(person, "a")));
        assertFalse(new Note(person, "a").equals(new Note(ex, "a")));
    }

    @Test
    public void isOngoingTakesGlobalsMinuteOfDay() throws Exception {
        PdfObject talk = ev(1, "", "2026-06-09 13:30:00", "2026-06-09 15:00:00"); // day 1, 09:30 - 11:00
        // isOngoing takes the day, the hour and the minute of the day. 09:30 on day 1 is inside
        // the talk, 11:00 (its end minute) is outside, and day 0 is outside at any time.
        assertTrue(talk.isOngoing(1, 9, 9 * 60 + 30, true));
        assertFalse(talk.isOngoing(1, 11, 11 * 60, true));
        assertFalse(talk.isOngoing(0, 10, 10 * 60, true));
    }

    @Test
    public void comparatorsOrder() throws Exception {
        // The poster has no start time; the sorts below show where such an event falls.
        PdfObject poster = ev(1, "8", "", "");
        PdfObject long10 = ev(2, "8", "2026-06-08 14:00:00", "2026-06-08 15:00:00");
        PdfObject short10 = ev(3, "7", "2026-06-08 14:00:00", "2026-06-08 14:30:00");
        PdfObject day1 = ev(4, "7", "2026-06-09 12:00:00", "");
        // By time, the poster without a start comes first. At the same start the shorter talk
        // comes before the longer one, and day 1 comes last.
        assertOrder(new TimeComparator(), poster, short10, long10, day1);
        // By room, room 7 (aula) comes before room 8 (Bio), and within each room the events appear
        // in time order.
        assertOrder(new RoomComparator(), short10, day1, poster, long10); // aula, then Bio

        NameObject fav = new NameObject(dict("firstName", "zoe", "lastName", "Ahl", "isFavorited", "YES"));
        NameObject anna = new NameObject(dict("firstName", "anna", "lastName", "Berg"));
        NameObject onlyLast = new NameObject(dict("lastName", "Bo"));
        NameObject carl = new NameObject(dict("firstName", "Carl", "lastName", "Ab"));
        // The expected order puts the favourite first and compares names case-insensitively. Bo,
        // who has no first name, is placed between anna and Carl.
        assertOrder(new NameObjectFirstComparator(), fav, anna, onlyLast, carl);
        // By last name the favourite still leads, then Ab, Berg and Bo.
        assertOrder(new NameObjectLastComparator(), fav, carl, anna, onlyLast);

        // The general note (-1) leads, then event notes ordered case-insensitively by title, then
        // author notes, then exhibitor notes, even though the exhibitor title AAA would otherwise
        // sort first.
        assertOrder(new NoteComparator(), new Note("-1", "", "General"), new Note("scheme_8", "", "a talk"),
                new Note("scheme_9", "", "B talk"), new Note("author_1", "", "Anna"), new Note("exhibitor_1", "", "AAA"));
    }

    private PdfObject ev(int id, String roomId, String start, String end) throws Exception {
        return new PdfObject(dict("id", "" + id, "roomId", roomId, "start", start, "end", end), sl);
    }

    @SafeVarargs
    private static <T> void assertOrder(Comparator<T> c, T... expected) {
        // The expected list is reversed before sorting, so an input that is already in order
        // cannot pass unchecked.
        List<T> list = new ArrayList<>(Arrays.asList(expected));
        Collections.reverse(list);
        list.sort(c);
        assertEquals(Arrays.asList(expected), list);
    }

    /** Values as plist strings (numbers, YES and GMT dates are read from text). */
    private static NSDictionary dict(String... kv) throws Exception {
        // Keys and values are inserted without XML escaping, so they must not contain < or &. An
        // odd number of arguments fails with an index error.
        StringBuilder sb = new StringBuilder("<dict>");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append("<key>").append(kv[i]).append("</key><string>").append(kv[i + 1]).append("</string>");
        }
        return (NSDictionary) PropertyListParser.parse(bytes(sb.append("</dict>").toString()));
    }

    private static byte[] bytes(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + body + "</plist>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private PListHandler plist(String body) {
        // The handler reads the wrapped plist from memory, with the app as its context.
        return new PListHandler(new ByteArrayInputStream(bytes(body)), app);
    }

    private JSONFileHandler json(String text) {
        return new JSONFileHandler(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), app);
    }
}
