/*
 * Exercises jobs that talk to the ServerStub over Volley: registration, the polling service,
 * reporting a served waiter call, sending an e-receipt and fetching login codes. Each test waits
 * on the main looper until the answer shows in preferences, the database or a toast;
 * volleyThreads() lets a repeated job be checked for starting no new request queue.
 */
package mn.btgt.qrmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;

import java.time.Duration;
import java.util.Collections;

import mn.btgt.qrmenu.database.myNotifList;
import mn.btgt.qrmenu.stubs.ServerStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs that ask the server stand-in: registration, polling, served, e-receipt and login codes. */
public class ServerJobsTest extends AppTestBase {
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Worker threads of every request queue still running. */
    static long volleyThreads() {
        // Counts live NetworkDispatcher threads; each running request queue owns some, so an
        // unchanged count means no queue was added.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    ShadowConnectivityManager network() {
        // Lets a test drop or restore the active network that ConnectionDetector reads.
        return shadowOf(context.getSystemService(ConnectivityManager.class));
    }

    @Test
    public void registrationNeedsNetworkAndTheRightPassword() throws Exception {
        prefs.edit().putString("device_android_id", "DEV100").putString("password", "0000").commit();
        MainActivity app = start();
        NetworkInfo online = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network, registration is refused with a toast before any request.
        network().setActiveNetworkInfo(null);
        app.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.no_network_connection), toast());
        network().setActiveNetworkInfo(online);
        app.findViewById(R.id.btn_register).performClick();
        waitFor(() -> app.getString(R.string.not_register).equals(toast()));
        // Password 0000 is refused, so registered stays false.
        assertFalse(prefs.getBoolean("registered", true));
        long threads = volleyThreads();
        ShadowToast.reset();
        app.findViewById(R.id.btn_register).performClick();
        // Registering again leaves the dispatcher thread count unchanged, so no new request queue
        // was started.
        assertEquals(threads, volleyThreads());
        waitFor(() -> app.getString(R.string.not_register).equals(toast()));

        // With password 4321 a newly started activity registers and stores company, key and footer
        // from the answer.
        prefs.edit().putString("password", "4321").commit();
        MainActivity registered = start();
        registered.findViewById(R.id.btn_register).performClick();
        waitFor(() -> prefs.getBoolean("registered", false));
        assertEquals(app.getString(R.string.ok_register), toast());
        assertEquals("Хаан ресторан", prefs.getString("company", ""));
        assertEquals("KEY100", prefs.getString("com_key", ""));
        assertEquals("Дахин ирээрэй, баярлалаа!", prefs.getString("pad_foot", ""));
        ImageView logo = registered.findViewById(R.id.MyLogo);
        // The logo counts as loaded once pixel (32, 32) has the color the ServerStub's image has
        // there.
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(32, 32) == 0xFF282828);
    }

    @Test
    public void pollReplacesTheListToastsOfflineAndRunsAgainAfterAnError() throws Exception {
        // An old row put in first proves the poll replaces the list, leaving only the four rows it
        // serves.
        db.addAllNotifList(Collections.singletonList(new myNotifList("Ширээ 9", "хуучин")));
        startAndPoll();
        assertEquals(4, db.getNotifs(0).size());

        NetworkInfo online = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network().setActiveNetworkInfo(null);
        // Ten looper seconds without network let the next poll run and toast the offline message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(context.getString(R.string.no_network_connection), toast());

        network().setActiveNetworkInfo(online);
        // Stopping the ServerStub makes the next poll fail; a new ServerStub serves again, and a
        // changed "updated" proves polling went on after the error.
        server.stop();
        long updated = prefs.getLong("updated", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Real time lets the failed request end on its worker thread before its error reaches the
        // looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        server = new ServerStub();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> prefs.getLong("updated", 0) != updated);
    }

    @Test
    public void servedWaiterCallIsReportedByTheNextPoll() throws Exception {
        MainActivity app = startAndPoll();
        long threads = volleyThreads();
        row(app, 1).findViewById(R.id.btn_status).performClick();
        // The served button sets status 2 at once; the next poll reports it and the call, order
        // 103, is gone, leaving three rows.
        assertEquals(2, db.getNotifs(0).get(1).get_status());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> rows(app) == 3);
        assertEquals(threads, volleyThreads());
        assertEquals(0, db.getNotifs(2).size());
        for (myNotifList n : db.getNotifs(0)) assertNotEquals(103, n.get_id());
    }

    @Test
    public void eReceiptIsStoredOnTheOrderAndRefusedTheSecondTime() throws Exception {
        MainActivity app = startAndPoll();
        // Tapping the amount offers the e-receipt; confirming stores the answer's bill and
        // 80-character QR data on order 101.
        row(app, 3).findViewById(R.id.table_amount).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Е-баримт илгээгдлээ".equals(toast()));
        myNotifList order = db.getNotifs(1).get(0);
        assertEquals(101, order.get_id());
        assertEquals(80, order.get_qrData().length());
        assertTrue(order.get_bill().startsWith("ДДТД: "));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(app, 3).findViewById(R.id.table_amount).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.ebarimt_already_sent), toast());
    }

    @Test
    public void loginCodeBatchIsFetchedWhenNoneIsLeftAndEachCodePrintsOnce() throws Exception {
        MainActivity app = startAndPoll();
        app.findViewById(R.id.getCodes).performClick();
        // With no unused code left, confirming fetches a batch and prints; the list keeps four
        // rows and four unused codes are stored.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.getCodes1000_sent)));
        String first = printed("ASCII");
        assertEquals(app.getString(R.string.getCodes1000), toast());
        assertEquals(4, db.getNotifs(0).size());
        assertEquals(4, db.getReadableDatabase().rawQuery("SELECT * FROM code_list WHERE used = 0", null).getCount());

        printer.output.delete();
        app.findViewById(R.id.getCodes).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        String code = toast();
        String second = printed("ASCII");
        // The toast holds the code as typed, and the paper shows it as getCodeX() groups it, e.g.
        // "AB12CD" as "AB1 2CD"; it is absent from the first paper, and one unused code is spent.
        assertTrue(second.contains(code.substring(0, 3) + " " + code.substring(3)));
        assertFalse(first.contains(code.substring(0, 3) + " " + code.substring(3)));
        assertEquals(3, db.getReadableDatabase().rawQuery("SELECT * FROM code_list WHERE used = 0", null).getCount());
    }
}
