package mn.btgt.qrmenu.library;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds the ESC/POS commands of a receipt; prepare() gives the bytes that StaticLib.sendData sends
 * to the network printer.
 *
 * Code tables (ESC t n) known here, with the charset that text is written in on each:
 * 0 PC437, 2 PC850, 16 WPC1252, 17 PC866 (Cyrillic), 46 WPC1251 (Cyrillic). Any other number is
 * still selected on the printer, and its text is written in the charset given to the constructor.
 */
public class EscPosPrinter {
	private static final int ESC = 0x1B, GS = 0x1D, LF = 0x0A;

	private final String charset;
	private final boolean initialize;
	private int codepage;
	private int align = 0;
	private boolean bold = false;
	private int size = 0;
	private byte[] state;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	/**
	 * @param charset    the charset of text on a code table that is not known here, e.g. "ASCII"
	 * @param codepage   the code table in force until set_codepage, e.g. 6
	 * @param initialize whether each prepared piece starts with ESC @, the printer's reset
	 */
	public EscPosPrinter(String charset, int codepage, boolean initialize) {
		this.charset = charset;
		this.codepage = codepage;
		this.initialize = initialize;
		clearData();
	}

	/**
	 * Forgets what was added. The code table, alignment and type in force stay, and the next
	 * prepare() sets them again first, so that each piece prints the same on its own.
	 */
	public void clearData() {
		data.reset();
		state = new byte[]{ESC, 't', (byte) codepage, ESC, 'a', (byte) align, ESC, 'E', (byte) (bold ? 1 : 0), GS, '!', (byte) size};
	}

	public byte[] prepare() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (initialize) out.write(new byte[]{ESC, '@'}, 0, 2);
		out.write(state, 0, state.length);
		byte[] added = data.toByteArray();
		out.write(added, 0, added.length);
		return out.toByteArray();
	}

	public void set_codepage(int codepage) {
		this.codepage = codepage;
		add(ESC, 't', codepage);
	}

	/** "LEFT", "CENTER" or "RIGHT". */
	public void set_align(String align) {
		this.align = "CENTER".equals(align) ? 1 : "RIGHT".equals(align) ? 2 : 0;
		add(ESC, 'a', this.align);
	}

	/** "B" prints bold, "NORMAL" plain. */
	public void set_charType(String type) {
		bold = "B".equals(type);
		add(ESC, 'E', bold ? 1 : 0);
	}

	/** Character width and height, each 1 to 8 times the normal. */
	public void set_width(int width, int height) {
		size = ((width - 1) & 7) << 4 | ((height - 1) & 7);
		add(GS, '!', size);
	}

	public void text(String text) {
		byte[] b = text.getBytes(textCharset());
		data.write(b, 0, b.length);
		data.write(LF);
	}

	/** The bitmap scaled to width x height dots as a raster bit image (GS v 0): dark pixels print. */
	public void image(Bitmap bitmap, int width, int height) {
		int bytesPerRow = (width + 7) / 8;
		add(GS, 'v', '0', 0, bytesPerRow & 0xFF, bytesPerRow >> 8, height & 0xFF, height >> 8);
		for (int y = 0; y < height; y++) {
			for (int xb = 0; xb < bytesPerRow; xb++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					int x = xb * 8 + bit;
					if (x < width && isDark(bitmap.getPixel(x * bitmap.getWidth() / width, y * bitmap.getHeight() / height))) {
						b |= 0x80 >> bit;
					}
				}
				data.write(b);
			}
		}
	}

	/** The printer's own QR code (GS ( k, model 2) of the data, its modules sized to about width x height dots. */
	public void qrcode(String qr, int width, int height) {
		byte[] b = qr.getBytes(Charset.forName("UTF-8"));
		int module = Math.max(1, Math.min(16, Math.min(width, height) / 40));
		add(GS, '(', 'k', 4, 0, '1', 'A', '2', 0);
		add(GS, '(', 'k', 3, 0, '1', 'C', module);
		add(GS, '(', 'k', 3, 0, '1', 'E', '1');
		add(GS, '(', 'k', (b.length + 3) & 0xFF, (b.length + 3) >> 8, '1', 'P', '0');
		data.write(b, 0, b.length);
		add(GS, '(', 'k', 3, 0, '1', 'Q', '0');
		data.write(LF);
	}

	public void cut() {
		add(GS, 'V', 0);
	}

	private Charset textCharset() {
		switch (codepage) {
			case 0: return Charset.forName("IBM437");
			case 2: return Charset.forName("IBM850");
			case 16: return Charset.forName("windows-1252");
			case 17: return Charset.forName("IBM866");
			case 46: return Charset.forName("windows-1251");
			default: return Charset.forName(charset);
		}
	}

	private static boolean isDark(int color) {
		return Color.alpha(color) >= 128 && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
	}

	private void add(int... bytes) {
		for (int b : bytes) data.write(b);
	}
}
