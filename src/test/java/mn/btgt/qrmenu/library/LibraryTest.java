/*
 * Exercises the Volley request classes, HorizontalImageScroll and the StaticLib helpers with the
 * inherited context and waitFor. The request tests read the form, headers and parsed answers
 * directly, one also through a real request queue, and scan the Robolectric log for the signing
 * token; the rest pin formatting, time, date, hashing and file helpers to fixed results.
 */
package mn.btgt.qrmenu.library;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;

import mn.btgt.qrmenu.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LibraryTest extends AppTestBase {
    @Test
    public void customRequestObjectSendsTheFormOnlyForALongSerialAndParsesOneObject() throws Exception {
        // A five-character serial gets an empty form, while SERIAL12345 gets imei, androidid and a
        // time field.
        assertTrue(new CustomRequestObject(Request.Method.POST, StaticLib.URL_GET_PASS, "12345", "AND1",
                new HashMap<String, String>(), r -> { }, e -> { }).getParams().isEmpty());
        CustomRequestObject request = new CustomRequestObject(Request.Method.POST, StaticLib.URL_GET_PASS, "SERIAL12345", "AND1",
                new HashMap<String, String>(), r -> { }, e -> { });
        Map<String, String> form = request.getParams();
        assertEquals("SERIAL12345", form.get("imei"));
        assertEquals("AND1", form.get("androidid"));
        Map<String, String> headers = request.getHeaders();
        assertEquals("AND1", headers.get("AndroidId"));
        // The nuuts header is built from the serial and the time value sent in the same form.
        assertEquals(StaticLib.getSecretCode("SERIAL12345", form.get("time")), headers.get("nuuts"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(headers.get("nuuts")));
        // A body holding one JSON object parses straight into that object.
        JSONObject answer = request.parseNetworkResponse(new NetworkResponse("{\"success\":1}".getBytes())).result;
        assertEquals(1, answer.getInt("success"));

        VolleyError[] error = new VolleyError[1];
        // Through a real queue the image answer is not a JSON object, so only the error listener
        // runs, with a ParseError; waitFor polls until it has.
        Volley.newRequestQueue(context).add(new CustomRequestObject(Request.Method.POST, StaticLib.URL_LOGO_PATH + "manager_icon.png",
                "SERIAL12345", "AND1", new HashMap<String, String>(), r -> fail(), e -> error[0] = e));
        waitFor(() -> error[0] != null);
        assertTrue(error[0] instanceof ParseError);
    }

    @Test
    public void customRequestTurnsABareNumberIntoSuccessZero() throws Exception {
        CustomRequest request = new CustomRequest(Request.Method.POST, StaticLib.URL_GET_PASS, "SERIAL12345", "DEV100", "4321",
                new HashMap<String, String>(), r -> { }, e -> { });
        // A bare number is wrapped as an array whose first object has success 0 and the number as
        // error, an array passes through, and HTML fails with ParseError.
        JSONObject refused = request.parseNetworkResponse(new NetworkResponse("101".getBytes())).result.getJSONObject(0);
        assertEquals(0, refused.getInt("success"));
        assertEquals(101, refused.getInt("error"));
        assertEquals(1, request.parseNetworkResponse(new NetworkResponse("[{\"success\":1}]".getBytes())).result.getJSONObject(0).getInt("success"));
        assertTrue(request.parseNetworkResponse(new NetworkResponse("<html>".getBytes())).error instanceof ParseError);
        String token = request.getHeaders().get("nuuts");
        // Neither "4321" nor the token may appear in any log line.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("4321") || item.msg.contains(token));
    }

    @Test
    public void imageScrollShowsAThumbnailAndALongPressDeletesTheFile() throws Exception {
        // The PNG is copied into the cache so deleting it leaves the source in place.
        File photo = new File(context.getCacheDir(), "photo.png");
        Files.copy(Paths.get("stubs/upload/manager_icon.png"), photo.toPath());
        HorizontalImageScroll scroll = new HorizontalImageScroll(context);
        scroll.add(photo.getPath());
        ImageView thumbnail = (ImageView) ((LinearLayout) scroll.getChildAt(0)).getChildAt(0);
        assertEquals(0xFFFF8F00, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(32, 32));
        // A long press deletes the file and hides the thumbnail as GONE rather than removing it.
        thumbnail.performLongClick();
        assertFalse(photo.exists());
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    @Test
    public void staticLibHelpers() throws Exception {
        // formatNumber takes Long, Integer, Double, String or null: digits grouped by commas, a
        // non-number string returned as is, null as "".
        assertEquals("12,500", StaticLib.formatNumber(12500L));
        assertEquals("12,500", StaticLib.formatNumber(12500));
        assertEquals("-12,500", StaticLib.formatNumber(-12500L));
        assertEquals("1,234.5", StaticLib.formatNumber(1234.5));
        assertEquals("abc", StaticLib.formatNumber("abc"));
        assertEquals("", StaticLib.formatNumber(null));
        assertEquals("45 сек", StaticLib.getTimeStr(45));
        // 125 = 2 × 60 + 5 keeps the seconds, but 700 = 11 × 60 + 40 shows only minutes and 3725 =
        // 3600 + 120 + 5 only hours and minutes.
        assertEquals("2 мин 5 сек", StaticLib.getTimeStr(125));
        assertEquals("11 мин", StaticLib.getTimeStr(700));
        assertEquals("1 цаг 2 мин", StaticLib.getTimeStr(3725));
        // The parsed day reads back at 00:00:00, so parsing and formatting use the same time zone.
        long day = StaticLib.strToLongDate("2026-12-16");
        assertEquals("2026/12/16", StaticLib.longToStrDate(day));
        assertEquals("2026/12/16 00:00:00", StaticLib.longToStrDateTime(day));
        assertTrue(StaticLib.isNumeric("-12.5"));
        assertFalse(StaticLib.isNumeric("12a"));
        // Lowercase hex of the standard MD5 digests of "abc" and "test".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StaticLib.MD5_Hash("abc"));
        assertEquals("098f6bcd4621d373cade4e832627b4f6", StaticLib.MD5_Hash("test"));
        // The secret code is the MD5 of the serial, a fixed middle text and the time, joined by
        // hyphens.
        assertEquals(StaticLib.MD5_Hash("SERIAL12345-YOUR_SALT-100"), StaticLib.getSecretCode("SERIAL12345", "100"));
        // Only digits and the ten letters listed may appear.
        assertTrue(StaticLib.getRandomString(15).matches("[0-9ABDCEFGHKP]{15}"));
        // the day as it stands in Ulaanbaatar, UTC+8
        assertEquals(LocalDate.now(ZoneOffset.ofHours(8)).toEpochDay(), StaticLib.getDayNumber());
        File file = File.createTempFile("old", ".png");
        StaticLib.removeFile(file.getPath());
        assertFalse(file.exists());
    }
}
