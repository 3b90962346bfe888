/*
 * Drives the four rows shown after a poll and checks what each row shows and what its buttons
 * change in qrmenuDB. By position, row 0 is an unconfirmed order read back with getNotifs(3), row
 * 1 a waiter call, and rows 2 and 3 the company and person orders read with getNotifs(1). Changes
 * go through the buttons or qrmenuDB, then the main looper runs so the list redraws.
 */
package mn.btgt.qrmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import mn.btgt.qrmenu.database.myNotifList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The list rows and the jobs of their buttons: filter, payment and delete. */
public class RowJobsTest extends AppTestBase {
    int color(int id) {
        // Resolves a color resource for comparing with the text color the app set.
        return context.getColor(id);
    }

    static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowTheirFieldsAndOnlyTheButtonsTheirTypeAndStatusAllow() throws Exception {
        MainActivity app = startAndPoll();
        View unconfirmed = row(app, 0), call = row(app, 1), company = row(app, 2), person = row(app, 3);
        assertEquals("Ширээ 3", text(unconfirmed, R.id.table_name));
        assertEquals("Цуйван 1", text(unconfirmed, R.id.txt_value));
        // Only the start is checked, as the minute count is followed by more text.
        assertTrue(text(unconfirmed, R.id.table_time).startsWith("1 мин"));
        assertEquals("Батлаагүй дүн : 9,500", text(unconfirmed, R.id.table_amount));
        // An unconfirmed amount is red, while the confirmed company amount below stays black.
        assertEquals(color(R.color.colorRed), ((TextView) unconfirmed.findViewById(R.id.table_amount)).getCurrentTextColor());
        assertEquals("Төлөх дүн : 8,000", text(company, R.id.table_amount));
        assertEquals(color(R.color.colorBlack), ((TextView) company.findViewById(R.id.table_amount)).getCurrentTextColor());
        assertEquals("Рд: АБ12345678", text(company, R.id.table_person_name));
        assertEquals("Хувь хүн", text(person, R.id.table_person_name));
        assertEquals(View.VISIBLE, shown(person, R.id.btn_paid));
        assertEquals(View.VISIBLE, shown(person, R.id.btn_print));
        assertEquals(View.VISIBLE, shown(person, R.id.btn_delete));
        // A person's order shows paid, print and delete, but not the status button that waiter
        // calls use.
        assertEquals(View.GONE, shown(person, R.id.btn_status));

        // A waiter call puts its elapsed minutes in the amount field and hides the time field and
        // every order button.
        assertTrue(text(call, R.id.table_amount).startsWith("2 мин"));
        assertEquals(View.GONE, shown(call, R.id.table_time));
        assertEquals(View.VISIBLE, shown(call, R.id.btn_status));
        assertEquals(View.GONE, shown(call, R.id.btn_paid));
        assertEquals(View.GONE, shown(call, R.id.btn_print));
        assertEquals(View.GONE, shown(call, R.id.btn_delete));

        myNotifList closed = db.getNotifs(1).get(0);
        closed.set_status(2);
        // Status 2 on the first order of getNotifs(1), shown as row 3, hides all four of its
        // buttons after a second of looper time.
        db.updateStatus(closed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.btn_status, R.id.btn_paid, R.id.btn_print, R.id.btn_delete}) {
            assertEquals(View.GONE, shown(row(app, 3), id));
        }
    }

    @Test
    public void updatedLabelTurnsRedAfterSixtySeconds() {
        MainActivity app = start();
        TextView updated = app.findViewById(R.id.txt_updated);
        // A stamp 70 s old is past the 60 s bound and turns the label red; one 30 s old brings
        // back black, each after a looper second.
        prefs.edit().putLong("updated", System.currentTimeMillis() - 70000).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(color(R.color.colorRed), updated.getCurrentTextColor());
        prefs.edit().putLong("updated", System.currentTimeMillis() - 30000).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(color(R.color.colorBlack), updated.getCurrentTextColor());
    }

    @Test
    public void tableFilterShowsOneTableUntilTappedAgainOrEmptied() throws Exception {
        MainActivity app = startAndPoll();
        // Tapping a table name filters to that table's two orders and marks the name red; tapping
        // again clears it.
        row(app, 3).findViewById(R.id.table_name).performClick();
        assertEquals(2, rows(app));
        assertEquals(color(R.color.colorRed), ((TextView) row(app, 0).findViewById(R.id.table_name)).getCurrentTextColor());
        row(app, 0).findViewById(R.id.table_name).performClick();
        assertEquals(4, rows(app));
        assertEquals(color(R.color.colorBlack), ((TextView) row(app, 0).findViewById(R.id.table_name)).getCurrentTextColor());

        // Row 0 is now alone at its table, so the filter shows one row; deleting it empties the
        // filter and the full list returns without it, three rows.
        row(app, 0).findViewById(R.id.table_name).performClick();
        assertEquals(1, rows(app));
        row(app, 0).findViewById(R.id.btn_delete).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> rows(app) == 3);
    }

    @Test
    public void paymentClosesOnlyConfirmedOrders() throws Exception {
        MainActivity app = startAndPoll();
        row(app, 3).findViewById(R.id.btn_paid).performClick();
        LinearLayout dialog = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The dialog's second child holds the order amount and the table total, 12,500 plus 8,000
        // giving 20,500.
        assertEquals("Төлөх дүн : 12,500\nНийт төлөх дүн : 20,500", ((TextView) dialog.getChildAt(1)).getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, db.getNotifs(1).get(0).get_status());

        row(app, 0).findViewById(R.id.btn_paid).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // Row 0's order is unconfirmed, so paying is refused with a toast and its status stays 0.
        assertEquals(app.getString(R.string.order_not_confirmed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getNotifs(3).get(0).get_status());
    }

    @Test
    public void deleteSetsStatusTenUnlessAnEReceiptWasSent() throws Exception {
        MainActivity app = startAndPoll();
        row(app, 3).findViewById(R.id.btn_delete).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        // NEUTRAL deletes only the tapped order with status 10, leaving the table's other order at
        // 0; POSITIVE on row 2 then sets it to 10 as well.
        assertEquals(10, db.getNotifs(1).get(0).get_status());
        assertEquals(0, db.getNotifs(1).get(1).get_status());
        row(app, 2).findViewById(R.id.btn_delete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, db.getNotifs(1).get(1).get_status());

        // A bill on order 104 marks its e-receipt as sent, so both delete choices on row 0 are
        // refused and its status stays 0.
        db.setBillDB(104, "ДДТД: 1", "123456789012345678901");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String refused = app.getString(R.string.ebarimt_ilgeegdsen_tul_ustgah_bolomjgui);
        row(app, 0).findViewById(R.id.btn_delete).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // Clearing the last toast makes the second refusal show by a new toast.
        ShadowToast.reset();
        row(app, 0).findViewById(R.id.btn_delete).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getNotifs(3).get(0).get_status());
    }
}
