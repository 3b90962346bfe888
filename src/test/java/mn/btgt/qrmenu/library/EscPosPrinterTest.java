/*
 * Checks the bytes EscPosPrinter queues against ESC/POS sequences built by hand: text in the
 * selected code table, alignment, bold and size state, a scaled raster image, a QR code and the
 * cut.
 */
package mn.btgt.qrmenu.library;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EscPosPrinterTest {
    /**
     * Each Integer becomes one byte and each String is written as ISO-8859-1, one byte per
     * character.
     */
    static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Integer) out.write((Integer) p);
            else out.writeBytes(((String) p).getBytes(Charset.forName("ISO-8859-1")));
        }
        return out.toByteArray();
    }

    /**
     * Initialise, code table 6, left alignment, bold off and normal size, which prepare puts first
     * when the constructor's last argument is true; with false it puts nothing before the queued
     * bytes.
     */
    static final byte[] RESET_AT_6 = bytes(0x1B, "@", 0x1B, "t", 6, 0x1B, "a", 0, 0x1B, "E", 0, 0x1D, "!", 0);

    static byte[] added(EscPosPrinter printer) {
        byte[] all = printer.prepare();
        assertArrayEquals(RESET_AT_6, java.util.Arrays.copyOf(all, RESET_AT_6.length));
        return java.util.Arrays.copyOfRange(all, RESET_AT_6.length, all.length);
    }

    @Test
    public void textIsWrittenInTheCharsetOfTheSelectedCodeTable() {
        EscPosPrinter printer = new EscPosPrinter("ASCII", 6, true);
        printer.text("Дүн");
        // Changing the table sends ESC t with its number and later text is encoded for it; with
        // ASCII every letter is "?", "ү" has no byte in table 17 or 46 either, and each text ends
        // with a line feed.
        printer.set_codepage(17);
        printer.text("Дүн");
        printer.set_codepage(46);
        printer.text("Дүн");
        byte[] expected = bytes("???", 0x0A, 0x1B, "t", 17, 0x84, "?", 0xAD, 0x0A, 0x1B, "t", 46, 0xC4, "?", 0xED, 0x0A);
        assertArrayEquals(expected, added(printer));
    }

    @Test
    public void eachPieceSetsTheCodeTableAlignmentAndTypeInForce() {
        EscPosPrinter printer = new EscPosPrinter("ASCII", 6, false);
        printer.set_codepage(17);
        printer.set_align("CENTER");
        printer.set_charType("B");
        printer.set_width(2, 2);
        // clearData empties the queue but queues again the code table, alignment, bold and size in
        // force, so both prepare calls start with them; GS ! 0x11 is (2 − 1) × 16 + (2 − 1) for
        // width and height 2.
        printer.clearData();
        printer.text("A");
        assertArrayEquals(bytes(0x1B, "t", 17, 0x1B, "a", 1, 0x1B, "E", 1, 0x1D, "!", 0x11, "A", 0x0A), printer.prepare());
        printer.clearData();
        // After that each setter adds its own command in call order, so RIGHT and then LEFT are
        // both sent.
        printer.set_align("RIGHT");
        printer.set_align("LEFT");
        printer.set_charType("NORMAL");
        printer.set_width(1, 1);
        assertArrayEquals(bytes(0x1B, "t", 17, 0x1B, "a", 1, 0x1B, "E", 1, 0x1D, "!", 0x11,
                0x1B, "a", 2, 0x1B, "a", 0, 0x1B, "E", 0, 0x1D, "!", 0), printer.prepare());
    }

    @Test
    public void imagePrintsItsDarkPixelsAsARasterOfTheGivenSize() {
        Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.BLACK);
        bitmap.setPixel(1, 0, Color.WHITE);
        bitmap.setPixel(2, 0, Color.TRANSPARENT);
        EscPosPrinter printer = new EscPosPrinter("ASCII", 6, true);
        // The 3-pixel row is stretched to 12 dots, 4 per pixel, and 1 row to 2; only black is
        // dark, so each row is 1111 0000 0000 plus 4 padding bits, 0xF0 0x00, and the transparent
        // pixel prints like white.
        printer.image(bitmap, 12, 2);
        assertArrayEquals(bytes(0x1D, "v", "0", 0, 2, 0, 2, 0, 0xF0, 0x00, 0xF0, 0x00), added(printer));
    }

    @Test
    public void qrCodeAndCutUseThePrintersOwnCommands() {
        EscPosPrinter printer = new EscPosPrinter("ASCII", 6, true);
        // The stored-data block carries length 6, three bytes of "ABC" plus three, and for 300 by
        // 300 the module size byte is 7.
        printer.qrcode("ABC", 300, 300);
        printer.cut();
        assertArrayEquals(bytes(0x1D, "(k", 4, 0, "1A2", 0, 0x1D, "(k", 3, 0, "1C", 7, 0x1D, "(k", 3, 0, "1E1",
                0x1D, "(k", 6, 0, "1P0ABC", 0x1D, "(k", 3, 0, "1Q0", 0x0A, 0x1D, "V", 0), added(printer));
    }
}
