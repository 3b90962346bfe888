/*
 * Checks the bytes a row's print button sends to the PrinterStub: which orders a bill holds, that
 * text is encoded in the chosen code table, and how many sends make up the paper. Sends are
 * counted by the reset and code-table prefix each one starts with.
 */
package mn.btgt.qrmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import java.nio.charset.Charset;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Bills printed from a row's print button, in and out of speed mode. */
public class PrintTest extends AppTestBase {
    /** How the text reads back on the printer's PC866 table, where Ө and Ү have no letter. */
    static String pc866(String text) {
        Charset cs = Charset.forName("IBM866");
        // Round-tripping through IBM866 turns characters the table lacks into the charset's
        // replacement, so expected text matches the printer file.
        return new String(text.getBytes(cs), cs);
    }

    /** Each send starts with the printer's reset and the code table. */
    static int sends(String paper) {
        // Limit -1 keeps trailing empty pieces, so pieces minus one is the count of prefixes, e.g.
        // two sends give three pieces.
        return paper.split("\u001b@\u001bt", -1).length - 1;
    }

    /** The app after its first poll, with an e-receipt's bill and QR data on order 101. */
    MainActivity startWithReceiptOn101() throws InterruptedException {
        MainActivity app = startAndPoll();
        db.setBillDB(101, "ДДТД: 000123", "QR-DATA-0123456789-0123456789");
        // A second of looper time lets the app pick up the bill stored on order 101.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return app;
    }

    @Test
    public void billOfTheTableOrOfOneOrderReachesThePrinterInItsCodeTable() throws Exception {
        prefs.edit().putString("printer_codepage", "17").putString("company", "Хаан ресторан")
                .putString("pad_head", "Улаанбаатар хот").putString("pad_foot", "Дахин ирээрэй").commit();
        MainActivity app = startWithReceiptOn101();

        row(app, 3).findViewById(R.id.btn_print).performClick();
        // POSITIVE prints the whole table: both orders, each total and the table total.
        click(DialogInterface.BUTTON_POSITIVE);
        String all = printed("IBM866");
        for (String s : new String[]{"Хаан ресторан", "Улаанбаатар хот", "Ширээ 1", "#1. Огноо : ", "ДДТД: 000123",
                "Бууз 10, Сүүтэй цай 2", "Дүн : 12,500", "QR-DATA-0123456789-0123456789", "#2. Огноо : ", "Хуушуур 4",
                "Дүн : 8,000", "Нийт төлөх дүн : 20,500", "Дахин ирээрэй"}) {
            assertTrue(s, all.contains(pc866(s)));
        }
        assertEquals(4, sends(all));

        printer.output.delete();
        row(app, 2).findViewById(R.id.btn_print).performClick();
        // NEUTRAL prints only row 2's order, so the other order's items and the table total must
        // be absent.
        click(DialogInterface.BUTTON_NEUTRAL);
        String one = printed("IBM866");
        assertTrue(one.contains(pc866("Огноо : ")) && one.contains(pc866("Хуушуур 4")) && one.contains(pc866("Дүн : 8,000")));
        assertFalse(one.contains(pc866("Бууз")) || one.contains(pc866("Нийт")));
        assertEquals(2, sends(one));

        // An empty port makes printing refuse with a toast instead of sending.
        prefs.edit().putString("printer_port", "").commit();
        row(app, 2).findViewById(R.id.btn_print).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.printer_setting_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedModeFromTheLogoSendsTheSamePaperOnce() throws Exception {
        MainActivity app = startWithReceiptOn101();
        row(app, 3).findViewById(R.id.btn_print).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        String slow = printed("ASCII");
        assertEquals(4, sends(slow));

        // A long press on the logo sets printer_speed, after which the same paper goes out in one
        // send.
        app.findViewById(R.id.MyLogo).performLongClick();
        assertTrue(prefs.getBoolean("printer_speed", false));
        assertEquals("SET printer speed mode :true", ShadowToast.getTextOfLatestToast());
        printer.output.delete();
        row(app, 3).findViewById(R.id.btn_print).performClick();
        click(DialogInterface.BUTTON_NEUTRAL);
        String fast = printed("ASCII");
        assertEquals(1, sends(fast));
        // With each send's reset and state prefix removed, slow and fast papers match byte for
        // byte, so speed mode only joins the pieces.
        assertEquals(slow.replaceAll("\u001b@\u001bt.\u001ba.\u001bE.\u001d!.", ""), fast.replaceAll("\u001b@\u001bt.\u001ba.\u001bE.\u001d!.", ""));
    }
}
