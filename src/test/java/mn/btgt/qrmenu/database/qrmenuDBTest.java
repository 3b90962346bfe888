/*
 * Checks qrmenuDB on the Robolectric application: settings kept and overwritten by key,
 * notification rows listed by type, summed per table and replaced when an id comes again, and
 * login codes handed out until each is marked used.
 */
package mn.btgt.qrmenu.database;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class qrmenuDBTest {
    final qrmenuDB db = new qrmenuDB(RuntimeEnvironment.getApplication());

    /**
     * Arguments run id, table, type, time, amount, status; only the title depends on the table.
     */
    static myNotifList notif(int id, int table, int type, long time, long amount, int status) {
        myNotifList n = new myNotifList("Ширээ " + table, "");
        n.set_id(id);
        n.set_tableId(table);
        n.set_type(type);
        n.set_time(time);
        n.set_amount(amount);
        n.set_status(status);
        return n;
    }

    @Test
    public void settingsAreStoredReplacedAndEmptyWhenAbsent() {
        // A key that was never written reads back as an empty string, not null, and a second write
        // replaces the first.
        assertEquals("", db.getSetting("printer"));
        db.addOrUpdateSettings("printer", "6");
        db.addOrUpdateSettings("printer", "17");
        assertEquals("17", db.getSetting("printer"));
    }

    @Test
    public void notifQueriesFilterSumReportAndReplaceById() {
        db.addAllNotifList(Arrays.asList(notif(1, 1, 1, 100, 12500, 0), notif(2, 1, 1, 200, 8000, 2),
                notif(3, 2, 0, 300, 0, 2), notif(4, 1, 0, 400, 0, 0)));
        // Type 0 lists all four rows, newest first: id 4 at time 400 leads and id 1 at time 100
        // closes.
        assertEquals(4, db.getNotifs(0).get(0).get_id());
        assertEquals(1, db.getNotifs(0).get(3).get_id());
        // Type 1 keeps only ids 1 and 2 and starts with id 1 although id 2 is later, so this list
        // is not newest-first.
        assertEquals(2, db.getNotifs(1).size());
        assertEquals(1, db.getNotifs(1).get(0).get_id());
        // Table 1 sums 12500 + 8000 + 0 = 20500; the single row of table 2 is left out.
        assertEquals(20500L, (long) db.get_amount_table(1));
        assertEquals("3", db.getNotifs_status(0));
        assertEquals("2", db.getNotifs_status(1));
        // Adding id 1 again replaces that row: 20500 − 12500 + 9000 = 17000, and the list stays at
        // four.
        db.addAllNotifList(Arrays.asList(notif(1, 1, 1, 100, 9000, 0)));
        assertEquals(17000L, (long) db.get_amount_table(1));
        assertEquals(4, db.getNotifs(0).size());
    }

    @Test
    public void codesComeBackUnusedUntilMarkedAndNullWhenNoneIsLeft() {
        db.addAllCodes(Arrays.asList(new myCodes(1, false, "111111"), new myCodes(2, false, "222222")));
        // getCode keeps giving an unused code until setUsed marks it, then null once both are
        // used.
        myCodes first = db.getCode();
        db.setUsed(first.getId());
        myCodes second = db.getCode();
        assertNotEquals(first.getId(), second.getId());
        db.setUsed(second.getId());
        assertNull(db.getCode());
    }
}
