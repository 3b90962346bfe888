/*
 * Covers starting MainActivity, from its first screen before setup to the title, logo, started
 * service and a list that follows the database while running. Also checks saving the settings form
 * and restoring it from the config file, clearing data only after a confirm, and the order page,
 * whose address is signed with an MD5 of key, serial and time.
 */
package mn.btgt.qrmenu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import mn.btgt.qrmenu.database.myNotifList;

import mn.btgt.qrmenu.library.StaticLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class StartTest extends AppTestBase {
    @Test
    public void firstStartShowsDemoRowThenTitleLogoListAndStartsService() throws Exception {
        // Only created, not started: the list holds one row beginning with the IMEI text, and
        // INTERNET is the first permission requested.
        MainActivity created = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(1, rows(created));
        assertTrue(text(row(created, 0), R.id.table_name).startsWith("Таны IMEI"));
        assertEquals(Manifest.permission.INTERNET, shadowOf(created).getLastRequestedPermission().requestedPermissions[0]);

        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = started.get();
        // setup() runs the full start, which sets the versioned title and starts myService.
        assertEquals("QR Menu v1.0.1", app.getTitle().toString());
        assertEquals(myService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ImageView logo = app.findViewById(R.id.MyLogo);
        // manager_icon.png of the stand-in's upload folder is orange
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(32, 32) == 0xFFFF8F00);
        assertFalse(text(app.getWindow().getDecorView(), R.id.txt_updated).isEmpty());
        // A row added to the database shows without a poll, so the running activity follows the
        // table.
        db.addAllNotifList(Collections.singletonList(new myNotifList("Ширээ 5", "Цай 1")));
        waitFor(() -> rows(app) == 1);

        // After destroy, emptying notif_list leaves the list at one row, so it no longer follows
        // the database.
        started.pause().stop().destroy();
        db.truncate("notif_list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, rows(app));
    }

    @Test
    public void settingsAreSavedAndRestoredFromTheConfigFile() throws Exception {
        MainActivity app = start();
        app.findViewById(R.id.btn_settings).performClick();
        LinearLayout form = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The first child shows the serial after "SerialNo: ", kept to check device_imei.
        String serial = ((TextView) form.getChildAt(0)).getText().toString().substring("SerialNo: ".length());
        ((EditText) form.getChildAt(2)).setText("DEV100");
        ((EditText) form.getChildAt(4)).setText("4321");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.app_setting_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("DEV100", prefs.getString("device_android_id", ""));
        // Saving stores the typed device id and the shown serial as device_imei.
        assertEquals(serial, prefs.getString("device_imei", ""));

        // With preferences cleared, a new start reads them back from the config file the save
        // wrote.
        prefs.edit().clear().commit();
        start();
        assertEquals("DEV100", prefs.getString("device_android_id", ""));
        assertEquals(serial, prefs.getString("device_imei", ""));

        prefs.edit().clear().commit();
        // A config line of id, serial and the serial's MD5 is refused with an "imei str wrong"
        // toast, and no device id is taken from it.
        StaticLib.writeToFile(context, "DEV9|" + serial + "|" + StaticLib.MD5_Hash(serial));
        start();
        assertEquals("", prefs.getString("device_android_id", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("imei str wrong"));
    }

    @Test
    public void clearDataEmptiesSettingsAndNoatusAfterConfirming() {
        MainActivity app = start();
        db.addOrUpdateSettings("printer", "6");
        db.getWritableDatabase().execSQL("INSERT INTO sms_noatus (rd, total) VALUES ('АБ12345678', 12500)");
        app.findViewById(R.id.btn_clear).performClick();
        // NEGATIVE keeps the settings; only POSITIVE empties settings and sms_noatus.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("6", db.getSetting("printer"));
        app.findViewById(R.id.btn_clear).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", db.getSetting("printer"));
        assertEquals(0, db.getReadableDatabase().rawQuery("SELECT * FROM sms_noatus", null).getCount());
        assertEquals("All sms database cleated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderPageLoadsTheSignedAddressReloadsAndCloses() {
        prefs.edit().putString("com_key", "KEY100").putString("device_imei", "SERIAL12345").commit();
        MainActivity app = start();
        app.findViewById(R.id.orderNow).performClick();
        // The page is built from the intent the order button started.
        webView page = Robolectric.buildActivity(webView.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.openLink));
        assertTrue(web.getLastLoadedUrl().startsWith(StaticLib.URL_ORDER_OPEN + "SERIAL12345/KEY100/"));
        String[] url = web.getLastLoadedUrl().split("/");
        // The address ends with serial, key, Unix seconds and the MD5 of key@serial@seconds, the
        // time within 5 s of now.
        long time = Long.parseLong(url[url.length - 2]);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - time) < 5);
        assertEquals(StaticLib.MD5_Hash("KEY100@SERIAL12345@" + time), url[url.length - 1]);
        ((WebView) page.findViewById(R.id.openLink)).loadUrl("about:blank");
        // Restart reloads the signed address after the page moved to about:blank; the return
        // button finishes the page.
        page.findViewById(R.id.buttonRestart).performClick();
        assertTrue(web.getLastLoadedUrl().startsWith(StaticLib.URL_ORDER_OPEN + "SERIAL12345/KEY100/"));
        page.findViewById(R.id.buttonRet).performClick();
        assertTrue(page.isFinishing());
    }
}
