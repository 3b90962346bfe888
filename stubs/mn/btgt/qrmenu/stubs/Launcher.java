/*
 * The host of the start command: runs the app under Robolectric against the stand-ins of stubs/.
 * It starts both stand-ins (the printer on port 9100, writing target/printer.out), builds
 * MainActivity (create, start, resume), starts myService from the intent that MainActivity sent,
 * runs the main looper in real time and prints the title and the rows that the list shows after
 * each one-second refresh, for qrmenu.seconds seconds (60 unless set).
 */
package mn.btgt.qrmenu.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import mn.btgt.qrmenu.MainActivity;
import mn.btgt.qrmenu.R;
import mn.btgt.qrmenu.myService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        ServerStub server = new ServerStub();
        PrinterStub printer = new PrinterStub(9100, new File("target/printer.out"));
        RuntimeEnvironment.getApplication().getSharedPreferences("btgtsms_preferences", 0).edit()
                .putString("printer_ip", "127.0.0.1").commit();
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(myService.class, service).create().startCommand(0, 1);
        System.out.println(app.getTitle());
        ListView list = app.findViewById(R.id.sms_list_view);
        int seconds = Integer.getInteger("qrmenu.seconds", 60);
        for (int s = 1; s <= seconds; s++) {
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            ListAdapter adapter = list.getAdapter();
            System.out.println("-- " + s + " s, updated " + ((TextView) app.findViewById(R.id.txt_updated)).getText() + ", " + adapter.getCount() + " rows");
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                System.out.println("   " + text(row, R.id.table_name) + " | " + text(row, R.id.txt_value) + " | " + text(row, R.id.table_amount));
            }
        }
        printer.stop();
        server.stop();
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
