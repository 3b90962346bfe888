/*
 * Sets up each Robolectric test of the app: one ServerStub and one PrinterStub shared by the
 * process, a fresh qrmenuDB, and preferences that point the printer at the PrinterStub's local
 * port. Subclasses start MainActivity, drive its list and dialogs through the helpers, and wait on
 * the main looper while background work ends; printed() reads the printer file once a cut closes
 * it.
 */
package mn.btgt.qrmenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import mn.btgt.qrmenu.database.qrmenuDB;
import mn.btgt.qrmenu.stubs.PrinterStub;
import mn.btgt.qrmenu.stubs.ServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as its host does, against the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static so the server and printer are made once per test process; reset() and emptying the
     * output file clear what an earlier test left behind.
     */
    static ServerStub server;
    static PrinterStub printer;
    protected Context context;
    SharedPreferences prefs;
    qrmenuDB db;

    @Before
    public void standIns() throws Exception {
        if (server == null) {
            server = new ServerStub();
            printer = new PrinterStub(0, File.createTempFile("printer", ".out"));
        }
        server.reset();
        // Truncates the printer file, so printed() sees only bytes of the current test.
        new FileOutputStream(printer.output).close();
        context = RuntimeEnvironment.getApplication();
        db = new qrmenuDB(context);
        // The printer address and port are written before any activity starts, so every print goes
        // to the PrinterStub.
        prefs = context.getSharedPreferences("btgtsms_preferences", 0);
        prefs.edit().putString("printer_ip", "127.0.0.1").putString("printer_port", "" + printer.getPort()).commit();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper in steps of 20 ms until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 steps of 20 ms make the 10 s bound; each step sleeps real time for worker threads,
        // then advances the looper clock so delayed posts run too.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts myService from the intent that MainActivity sent, and waits for its first poll to show. */
    MainActivity startAndPoll() throws InterruptedException {
        MainActivity app = start();
        Robolectric.buildService(myService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Done once a poll has stamped "updated" and the list shows its four rows.
        waitFor(() -> prefs.getLong("updated", 0) > 0 && rows(app) == 4);
        return app;
    }

    static int rows(MainActivity app) {
        return ((ListView) app.findViewById(R.id.sms_list_view)).getAdapter().getCount();
    }

    static View row(MainActivity app, int position) {
        ListView list = app.findViewById(R.id.sms_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(int button) {
        // Runs the main looper after the press, so work the button posts is done before the test
        // checks it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the printer stand-in, once it ends with a cut, read in the given charset. */
    static String printed(String charset) throws Exception {
        waitFor(() -> {
            byte[] b = read();
            // Ready when the file ends with GS V 0, the cut that closes a print; three bytes or
            // fewer never match.
            return b.length > 3 && Arrays.equals(Arrays.copyOfRange(b, b.length - 3, b.length), new byte[]{0x1D, 'V', 0});
        });
        return new String(read(), Charset.forName(charset));
    }

    static byte[] read() {
        try {
            // A missing file reads as empty, since tests delete it before the next print.
            return printer.output.exists() ? Files.readAllBytes(printer.output.toPath()) : new byte[0];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
