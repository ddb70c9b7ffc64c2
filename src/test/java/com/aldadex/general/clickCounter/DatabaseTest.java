/*
 * Exercises the click-counter database wrapper against a live database: every test opens a
 * connection before it runs and closes it afterwards. User ids are built from the clock, so rows
 * left by earlier runs do not collide with new ones. One test checks that a user row exists only
 * after it is added. The other checks that click rows are created per user and that updates change
 * only that user's count.
 */
package com.aldadex.general.clickCounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Needs the local MariaDB that build/mariadb.sh starts.
public class DatabaseTest {

    private final Database db = new Database();
    /**
     * The second id is the first plus a suffix, so the two ids differ from each other and are
     * still unique for each test instance.
     */
    private final String user = "u" + System.nanoTime(), other = user + "b";

    @Before
    public void open() {
        System.setProperty("clickCounter.host", "127.0.0.1");
        assertTrue(db.openConnection("clickCounter", "clickCounter", "clickCounter"));
    }

    @After
    public void close() {
        db.closeConnection();
    }

    @Test
    public void newUserIsAddedOnce() {
        assertFalse(db.checkIfUserExists(user));
        db.addUser(user);
        assertTrue(db.checkIfUserExists(user));
    }

    @Test
    public void clickIsAddedAndCountedUpForItsUserOnly() throws Exception {
        for (String id : new String[]{user, other}) {
            db.addUser(id);
            assertFalse(db.checkIfClickExists(id, "map"));
            db.addClick(id, "map");
            assertTrue(db.checkIfClickExists(id, "map"));
        }
        // A new click row starts at 0, as the other user's untouched count shows, so increments of
        // 1 and 2 leave this user at 3.
        db.updateClick(user, "map", 1);
        db.updateClick(user, "map", 2);
        assertEquals(3, nbr(user));
        assertEquals(0, nbr(other));
    }

    /**
     * Reads the map count straight from the Clicks table through the wrapper's own connection,
     * which bypasses its update methods. The result of rs.next() is not checked, so a missing row
     * makes getInt throw instead of returning a value.
     */
    private int nbr(String id) throws Exception {
        PreparedStatement stmt = db.getConnection().prepareStatement("select nbr from Clicks where id = ? and clickType = 'map'");
        stmt.setString(1, id);
        ResultSet rs = stmt.executeQuery();
        rs.next();
        return rs.getInt(1);
    }
}
