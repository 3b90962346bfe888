/*
 * Main screen of the QR menu app: it shows rows loaded by qrmenuDB.getNotifs in a list and lets
 * staff confirm requests, close payments, print bills, delete orders, send e-barimt requests and
 * print login codes on a network ESC/POS printer. Settings live in the private preferences file
 * btgtsms_preferences, which onCreate reads and which the settings dialog, the logo long press and
 * registration replies write. After onResume starts it, the checkUpdated runnable reloads the list
 * from the database every second using filter_table, which tapping a row's name also changes.
 * Server calls go through Volley on one lazily created queue, each carrying the stored serial,
 * device id and password. Printing builds a job in the shared my_print buffer and sends it with
 * StaticLib.sendData, flushing parts early unless speed mode is on.
 */
package mn.btgt.qrmenu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.btgt.qrmenu.database.myCodes;
import mn.btgt.qrmenu.database.myNotifList;
import mn.btgt.qrmenu.database.qrmenuDB;
import mn.btgt.qrmenu.library.CustomRequest;
import mn.btgt.qrmenu.library.EscPosPrinter;
import mn.btgt.qrmenu.library.ImageLoader;
import mn.btgt.qrmenu.library.StaticLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Local database holding the notification rows, the login code list and the settings table,
     * read by the refresh loop and written by the dialogs and server replies.
     */
    private qrmenuDB db;
    private List<myNotifList> myData;

    private BroadcastReceiver mReceiver;
    private Activity myAct;
    private LazyAdapter adapter;
    /**
     * One ESC/POS buffer shared by print_bill and print_code; each clears it and sets the codepage
     * before building its job.
     */
    private EscPosPrinter my_print;
    /**
     * Runs the checkUpdated chain; onResume calls removeCallbacks on it, so it must exist before
     * the first resume, which onCreate guarantees.
     */
    private Handler my_handler;
    private TextView txt_up;
    /**
     * Epoch time in seconds, refreshed on every tick; waiting times are shown as currentTime minus
     * a row's get_time, so row times are in seconds too.
     */
    private long currentTime;
    private ListView notif_list;
    private SharedPreferences sharedPrefs;
    private Handler handler;
    private HashMap<String,Double> lastprice;
    /**
     * Mirrors the "registered" preference; it picks real or demo rows in onCreate, and the
     * registration callbacks overwrite it and write it back.
     */
    private boolean my_registred;
    private ImageView myImage;

    Context myContext;
    /**
     * Serial, device id and password sent with every CustomRequest; set from preferences, then
     * possibly from the config file in onCreate, and replaced when settings are saved.
     */
    private String myIMEI;
    private String myDevId;
    private String myPass;
    private ImageLoader imageLoader;
    // one queue for all of this screen's requests, stopped when the screen is destroyed
    private RequestQueue queue;
    /**
     * Table id whose rows are listed, with 0 meaning all tables. A name tap toggles it, and the
     * refresh tick resets it to 0 once the chosen table has no rows left.
     */
    private int filter_table=0;
    /**
     * When false, print jobs send the logo and each QR code as separate network writes; when true,
     * the whole bill goes out in one write at the end. Persisted as "printer_speed".
     */
    private boolean speedMode=false;

    /**
     * Loads settings and the initial rows, restores the device identity from the config file,
     * wires the adapter and logo, then shows the logo; the refresh loop itself starts in onResume.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The list refreshes every second while shown, so the screen is kept on while this
        // activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lastprice=new HashMap<String,Double>();
        myContext=getApplicationContext();
        db=new qrmenuDB(this);
        setTitle(getText(R.string.app_name)+" "+ StaticLib.myAppVersion(this));
        myAct=this;
        // Every editor in this class opens the same file name, so all reads and writes here share
        // one preferences store.
        sharedPrefs = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE);
        myIMEI=sharedPrefs.getString("device_imei","");
        myDevId=sharedPrefs.getString("device_android_id","");
        myPass=sharedPrefs.getString("password","");
        my_registred=sharedPrefs.getBoolean("registered",false);
        String logo= sharedPrefs.getString("company_logo",StaticLib.URL_LOGO_DEF);
        speedMode=sharedPrefs.getBoolean("printer_speed",false);
        imageLoader = new ImageLoader(myContext,150);
        // Gives currentTime a value before the first refresh, since adapter rows compute waiting
        // times from it.
        currentTime=System.currentTimeMillis()/1000;
        txt_up=findViewById(R.id.txt_updated);
        handler = new Handler();
        notif_list=findViewById(R.id.sms_list_view);
        my_print=new EscPosPrinter("ASCII", 6, true);

        // The runtime permission request is asynchronous; loading below continues without waiting
        // for the answer.
        requestAllPremissionCheck();

        // filter_table is still 0 here, so a registered device starts with the rows of all tables.
        if (my_registred){
            myData = db.getNotifs(filter_table);
        }else{
            // An unregistered device lists demo rows instead; the first refresh tick still
            // replaces them with whatever db.getNotifs returns.
            myData = db.getNotifs_demo(myContext);
        }

        // Restore device id and serial from the saved config file when its hash matches
        String imei_str=StaticLib.readFromFile(myContext);
        // readFromFile gives "" without a config file and null for an empty one.
        String arr[] = (imei_str==null?"":imei_str).split("\\|");
        // The config file holds "devId|imei|hash", written in this order by the settings dialog.
        // Id and serial are restored only from a line of these three fields whose third equals MD5
        // of the second plus the same suffix, so the suffix here and in showSettings must stay
        // identical.
        if (arr.length==3 && arr[2].equals(StaticLib.MD5_Hash(arr[1]+"$SALT_PLACEHOLDER"))){
            myDevId=arr[0];
            myIMEI=arr[1];
            SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE).edit();
            editor.putString("device_imei",myIMEI);
            editor.putString("device_android_id",myDevId);
            editor.commit();
        }else{
            // Shown whenever restore fails, including when no config file exists. With "abc|123"
            // split gives two parts and the toast ends in "123"; with "" split gives one empty
            // part, so the toast ends in nothing.
            Toast.makeText(myContext,"imei str wrong"+arr[arr.length-1],Toast.LENGTH_SHORT).show();
        }
        my_handler=new Handler();
        // The adapter keeps its own list reference, which every later setData call replaces.
        adapter=new LazyAdapter(this,myData);
        notif_list.setAdapter(adapter);
        myImage=findViewById(R.id.MyLogo);
        // A long press on the logo flips speed mode and stores it, so the choice survives
        // restarts; returning false leaves the long press unconsumed.
        myImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                speedMode=!speedMode;
                SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE).edit();
                editor.putBoolean("printer_speed",speedMode);
                Toast.makeText(myContext,"SET printer speed mode :"+speedMode,Toast.LENGTH_SHORT).show();
                editor.commit();
                return false;
            }
        });
        // The getString default only covers a missing key; a stored empty name also falls back to
        // the default logo here.
        if (logo.length()==0) logo=StaticLib.URL_LOGO_DEF;
        updateLogo(logo);

    }
    /**
     * Loads the logo from URL_LOGO_PATH plus the stored name into the logo view; print_bill later
     * prints whatever bitmap that view holds.
     */
    public void updateLogo(String logo){
        Log.d("updatelogo",logo);
        imageLoader.DisplayImage(StaticLib.URL_LOGO_PATH+logo,myImage);
    }
    /**
     * Bound from the layout by its View parameter. Only the positive answer empties the "settings"
     * and "sms_noatus" tables; the list shows the change on the next refresh tick.
     */
    public void clearDB(View w){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        db.truncate("settings");
                        db.truncate("sms_noatus");
                        Toast.makeText(myContext,"All sms database cleated", Toast.LENGTH_SHORT).show();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Та бүх мэдээллийг цэвэрлэх үү?").setPositiveButton("Тийм", dialogClickListener)
                .setNegativeButton("Үгүй", dialogClickListener).show();
    }

    /**
     * Registration check: posts to URL_GET_PASS and, when the first reply object has success 1,
     * stores the profile fields and logo and marks the device registered.
     */
    private void getPassword_fromServer(){
        final String url = StaticLib.URL_GET_PASS;
        Log.d("get password ",url);

        // The queue is created on first use by any request method and shared by all of them until
        // onDestroy stops it.
        if (queue==null) queue = Volley.newRequestQueue(this);
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("username", "abcd");
        postParam.put("password", "123456");
        CustomRequest jr = new CustomRequest(Request.Method.POST, url, myIMEI,myDevId,myPass,postParam, new Response.Listener<JSONArray>()
        {
            public void onPreExecute() {
            }

            @Override
            public void onResponse(JSONArray rsp) {
                SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE).edit();
                Log.d("response",rsp.toString());
                // An empty reply array skips this block, so my_registred keeps its previous value
                // and is written back unchanged below.
                if (rsp.length()>0){
                    try {
                        JSONObject jsonObject=rsp.getJSONObject(0);
                        // Any success value other than 1, or a missing field raising
                        // JSONException, clears the registered flag.
                        if (jsonObject.getInt("success")==1){
                            String display_name=jsonObject.getString("display_name");
                            editor.putString("username",display_name);
                            String company=jsonObject.getString("comp");
                            editor.putString("company",company);
                            String key=jsonObject.getString("key");
                            editor.putString("com_key",key);
                            String pad_head=jsonObject.getString("head");
                            editor.putString("pad_head",pad_head);
                            String pad_foot=jsonObject.getString("foot");
                            editor.putString("pad_foot",pad_foot);
                            String logoData=jsonObject.getString("company_logo");
                            editor.putString("company_logo",logoData);
                            my_registred=true;
                            Toast.makeText(myContext,R.string.ok_register,Toast.LENGTH_LONG).show();
                            // Shows the new logo at once, so a later bill prints the company logo
                            // from the reply.
                            updateLogo(logoData);
                        }else{
                            my_registred=false;
                        }
                    } catch (JSONException e) {e.printStackTrace();my_registred=false;}
                }
                // Written after both branches, so the stored flag always ends up matching
                // my_registred for every non-error reply.
                editor.putBoolean("registered",my_registred);
                editor.commit();
                updateCounters();
                if (!my_registred){
                    Toast.makeText(myContext,R.string.not_register,Toast.LENGTH_LONG).show();
                }
            }
        }
                , new Response.ErrorListener() {
            // A network or server failure always clears the stored flag; the toast appears only if
            // the device was already unregistered, since the check runs before the field is
            // cleared.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("volley Error",error.toString());
                SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE).edit();
                editor.putBoolean("registered",false);
                if (!my_registred) {
                    Toast.makeText(myContext,R.string.not_register, Toast.LENGTH_LONG).show();
                }
                my_registred=false;
                editor.commit();
            }
        });
        queue.add(jr);
    }

    /**
     * Fetches a fresh list of login codes from URL_GET_CODES with no extra parameters and, when
     * any arrive, replaces the stored list and prints the next code.
     */
    private void getNewCodes(){
        final String url = StaticLib.URL_GET_CODES;
        Log.d("get codes ",url);

        if (queue==null) queue = Volley.newRequestQueue(this);
        HashMap<String, String> postParam = new HashMap<String, String>();

        CustomRequest jr = new CustomRequest(Request.Method.POST, url, myIMEI,myDevId,myPass,postParam, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray rsp) {
                List<myCodes> codes=new ArrayList<myCodes>();
                Log.d("response",rsp.toString());
                // Each entry is parsed alone, so one malformed entry is skipped while the rest are
                // kept.
                for (int i=0;i<rsp.length();i++){
                    try {
                        JSONObject jsonObject=rsp.getJSONObject(i);
                        int id=jsonObject.getInt("id");
                        String code=jsonObject.getString("code");
                        codes.add(new myCodes(id,false,code));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Stored codes are replaced on every successful response. A response with no
                // parsable entries still empties the code table.
                db.truncate("code_list");
                if (codes.size()>0) {
                    db.addAllCodes(codes);
                    Toast.makeText(myContext, R.string.getCodes1000, Toast.LENGTH_LONG).show();
                    // Printing right after storing lets the code dialog finish its job when it had
                    // to fetch codes first; print_code marks this code used.
                    myCodes code=db.getCode();
                    print_code(code);
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("volley Error",error.toString());
            }
        });
        queue.add(jr);
    }

    /**
     * Posts the order and table id to URL_GET_SEND_EBARIMT; on success the returned bill text and
     * QR data are stored on the row in memory and in the database.
     */
    private void sendEbarimt(final myNotifList notif){
        final String url = StaticLib.URL_GET_SEND_EBARIMT;
        Log.d("get password ",url);

        if (queue==null) queue = Volley.newRequestQueue(this);
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("orderId", ""+notif.get_id());
        postParam.put("tableId", ""+notif.get_tableId());

        CustomRequest jr = new CustomRequest(Request.Method.POST, url, myIMEI,myDevId,myPass,postParam, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray rsp) {
                SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE).edit();
                Log.d("response",rsp.toString());
                if (rsp.length()>0){
                    try {
                        JSONObject jsonObject=rsp.getJSONObject(0);
                        // The server's message is shown for every parsed reply, whether or not it
                        // reports success.
                        Toast.makeText(myContext, jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        if (jsonObject.getInt("success")==1){
                            int orderId=jsonObject.getInt("id");
                            String pad=jsonObject.getString("pad");
                            String qr=jsonObject.getString("qr");
                            notif.set_qrData(qr);
                            notif.set_bill(pad);
                            // The database row is chosen by the id in the reply, while the
                            // in-memory row is the one passed in.
                            db.setBillDB(orderId,pad,qr);
                        }
                    } catch (JSONException e) {e.printStackTrace();}
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("volley Error",error.toString());
            }
        });
        queue.add(jr);
    }

    /**
     * One refresh tick: shows the last update time, colours it by age, reloads rows for
     * filter_table and reposts itself one second later.
     */
    Runnable checkUpdated =new Runnable() {
        @Override
        public void run() {
            TextView txt_updated=findViewById(R.id.txt_updated);
            // "updated" is compared with currentTimeMillis below, so it is stored in milliseconds;
            // 0 when never set.
            Long updated=sharedPrefs.getLong("updated",0);
            txt_updated.setText(StaticLib.longToStrDateTime(updated));
            currentTime=System.currentTimeMillis()/1000;
            Long checkhnow=System.currentTimeMillis();
            // Older than 60,000 ms turns the label red; for example an update 90 seconds ago gives
            // 90,000 > 60,000, so red, while 30 seconds ago stays black.
            if ((checkhnow-updated)>60*1000){
                txt_updated.setTextColor(myContext.getResources().getColor(R.color.colorRed));
            }else{
                txt_updated.setTextColor(myContext.getResources().getColor(R.color.colorBlack));
            }
            // A local list shadowing the field; the field keeps only the rows loaded in onCreate.
            List<myNotifList> myData = db.getNotifs(filter_table);
            // With filter_table 5 and no rows left for table 5, the filter drops to 0 and all rows
            // are reloaded in the same tick.
            if (filter_table>0 && myData.size()==0){
                filter_table=0;
                myData = db.getNotifs(filter_table);
            }
            adapter.setData(myData);
            // Each run schedules the next, so every direct call to run starts a chain unless
            // pending ones are removed first.
            my_handler.postDelayed(this, 1000);
        }
    };

    /**
     * Starts myService when StaticLib reports it is not running, then restarts the refresh chain.
     */
    @Override
    protected void onResume(){
        super.onResume();
        if (!StaticLib.isMainServiceRunning(this,"myService")){
            Intent i = new Intent(myContext, myService.class);
            startService(i);
        }
        // Removing pending ticks before running one keeps repeated resumes to a single chain; the
        // chain is removed only in onDestroy.
        my_handler.removeCallbacks(checkUpdated);
        checkUpdated.run();
    }

    /**
     * Opens the webView activity; bound from the layout by its View parameter.
     */
    public void openOrder(View w){
        Intent intent_order = new Intent(this, webView.class);
        startActivity(intent_order);
    }
    /**
     * Dialog for printing a login code: the positive button prints the next unused code, or
     * fetches new codes when none are stored, and getNewCodes then prints the first of them.
     */
    public void getCodes(View w){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView viewTxt = new TextView(this);
        viewTxt.setText(" Нэвтрэх код үүсгэх.");
        viewTxt.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        LinearLayout layout=new LinearLayout(this);
        layout.setPadding(20,10,20,20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(viewTxt);

        builder.setView(layout)
                .setMessage("Нэвтрэх код:")
                .setIcon(R.mipmap.ebarimt)
                .setCancelable(false)
                .setPositiveButton("Код хэвлэх", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // db.getCode returning null means no code is available, which triggers the
                        // fetch.
                        myCodes code=db.getCode();
                        if (code==null){
                            Toast.makeText(myContext,R.string.getCodes1000_sent,Toast.LENGTH_LONG).show();
                            getNewCodes();
                        }else{
                            Toast.makeText(myContext,code.getCode(),Toast.LENGTH_LONG).show();
                            print_code(code);
                        }
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Буцах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Stops the refresh chain and the request queue so neither keeps running once the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        my_handler.removeCallbacks(checkUpdated);
        if (queue!=null) queue.stop();
        super.onDestroy();
    }

    /**
     * Grant results are passed to the base class only; nothing here reacts to them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runtime permissions exist from API 23 on; older devices get them at install, so nothing is
     * asked there. If any of the three is missing, all three are requested together.
     */
    public void requestAllPremissionCheck(){
        int device_version = Build.VERSION.SDK_INT;
        Log.d("devuser log","requestAllPremissionCheck : m=23 SDK_INT "+device_version);
        if (device_version >= Build.VERSION_CODES.M) {
            Log.d("devuser log","requestAllPremissionCheck m= sdk");
            if (checkSelfPermission(Manifest.permission.INTERNET)!= PackageManager.PERMISSION_GRANTED
                    ||checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                    ||checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
            ){
                Log.d("devuser log","requestAllPremissionCheck requestPermissions");
                requestPermissions(new String[]{
                        android.Manifest.permission.INTERNET,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                }, StaticLib.MY_PERMISSIONS_ACCEPTED);
            }
        }
    }
    /**
     * Payment dialog showing the order text, this order's amount and the table total from the
     * database; confirming marks the order paid only when it is confirmed.
     */
    public void showPayment(final myNotifList notif){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView viewTxt = new TextView(this);
        viewTxt.setText("Хүлээлт : "+ StaticLib.getTimeStr(currentTime-notif.get_time()));
        TextView value = new TextView(this);
        value.setText(notif.get_value());
        viewTxt.setText("Төлөх дүн : "+ StaticLib.formatNumber(notif.get_amount()));
        // Replaces nothing but appends to the amount line, so the table total shows under this
        // order's amount.
        viewTxt.append("\nНийт төлөх дүн : "+ StaticLib.formatNumber(db.get_amount_table(notif.get_tableId())));
        viewTxt.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        value.setTextColor(myContext.getResources().getColor(R.color.colorWhite));

        LinearLayout layout=new LinearLayout(this);
        layout.setPadding(20,10,20,20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(value);
        layout.addView(viewTxt);

        builder.setView(layout);
        builder.setIcon(R.mipmap.popup_paid);
        builder.setMessage("Тооцоо хаах : "+notif.get_name())
                .setCancelable(false)
                .setPositiveButton("Төлбөр хийгдсэн", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only orderStatus 2 allows closing; status 2 on the row then makes the
                        // adapter hide all of its buttons. Any other order status just shows a
                        // toast.
                        if (notif.get_orderStatus()==2){
                            notif.set_status(2);
                            db.updateStatus(notif);
                        }else{
                            Toast.makeText(myContext,R.string.order_not_confirmed,Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Буцах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * E-barimt dialog showing the order text and amount; the positive button sends the request
     * unless QR data is already present.
     */
    public void showEbarimt(final myNotifList notif){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView viewTxt = new TextView(this);
        viewTxt.setText(notif.get_name());
        TextView value = new TextView(this);
        value.setText(notif.get_value());
        viewTxt.setText("Төлөх дүн : "+ StaticLib.formatNumber(notif.get_amount()));
        viewTxt.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        value.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        LinearLayout layout=new LinearLayout(this);
        layout.setPadding(20,10,20,20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(value);
        layout.addView(viewTxt);

        builder.setView(layout)
                .setMessage("E-Баримт :"+notif.get_name())
                .setIcon(R.mipmap.ebarimt)
                .setCancelable(false)
                .setPositiveButton("Ебаримт илгээх", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // QR data longer than 10 characters counts as already sent; null or up to
                        // 10 characters sends again, for example a 5-character value.
                        if ((notif.get_qrData()!=null) && (notif.get_qrData().length()>10)) {
                            Toast.makeText(myContext,R.string.ebarimt_already_sent,Toast.LENGTH_SHORT).show();
                        }else{
                            sendEbarimt(notif);
                        }
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Буцах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Runs the registration request only when StaticLib reports a network connection; otherwise it
     * only toasts.
     */
    public void checkRegister(View v){
        if(StaticLib.isConnectedToInternet(myContext)){
            getPassword_fromServer();
        }else{
            Toast.makeText(myContext,R.string.no_network_connection,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Settings dialog for device id, password, printer address, port and codepage; the serial is
     * shown but not editable, and saving writes preferences, in-memory credentials and the config
     * file.
     */
    public void showSettings(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        TextView key_serialNopl = new TextView(MainActivity.this);
        TextView key_deviceIdpl = new TextView(MainActivity.this);
        TextView key_passwordpl = new TextView(MainActivity.this);
        TextView key_printer_ippl = new TextView(MainActivity.this);
        TextView key_printer_portpl = new TextView(MainActivity.this);
        TextView key_printer_pl = new TextView(MainActivity.this);
        key_deviceIdpl.setText("Device Id: ");
        key_passwordpl.setText("Password: ");
        key_printer_ippl.setText("Хаяг: ");
        key_printer_portpl.setText("Port: ");
        key_printer_pl.setText("Принтер фонт: ");
        key_serialNopl.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        key_deviceIdpl.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        key_passwordpl.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        key_printer_ippl.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        key_printer_portpl.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        key_printer_pl.setTextColor(myContext.getResources().getColor(R.color.colorWhite));

        final EditText input_deviceId = new EditText(MainActivity.this);
        input_deviceId.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        final EditText input_password = new EditText(MainActivity.this);
        input_password.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        final EditText input_printer_ip = new EditText(MainActivity.this);
        input_printer_ip.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        final EditText input_printer_port = new EditText(MainActivity.this);
        input_printer_port.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        final EditText input_printer = new EditText(MainActivity.this);
        input_printer.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        LinearLayout layout = new LinearLayout(MainActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 10, 20, 20);
        layout.addView(key_serialNopl);
        layout.addView(key_deviceIdpl);
        layout.addView(input_deviceId);
        layout.addView(key_passwordpl);
        layout.addView(input_password);
        layout.addView(key_printer_ippl);
        layout.addView(input_printer_ip);
        layout.addView(key_printer_portpl);
        layout.addView(input_printer_port);
        layout.addView(key_printer_pl);
        layout.addView(input_printer);
        builder.setView(layout);

        String IMEI = sharedPrefs.getString("device_imei", "");
        String DevId=sharedPrefs.getString("device_android_id","");
        String password = sharedPrefs.getString("password", "");
        // Port "9100" and codepage "6" match the defaults printerPortAndCodepage uses when the
        // keys are missing.
        String printer_ip = sharedPrefs.getString("printer_ip", "192.168.1.114");
        String printer_port=sharedPrefs.getString("printer_port","9100");
        String printer=sharedPrefs.getString("printer_codepage","6");
        // A stored serial shorter than 4 characters is replaced by a new random 15-character
        // string; it is persisted only if the user saves.
        IMEI = (IMEI.length() < 4?StaticLib.getRandomString(15):IMEI);
        key_serialNopl.setText("SerialNo: " + IMEI);
        input_deviceId.setText(DevId);
        input_password.setText(password);
        input_printer_ip.setText(printer_ip);
        input_printer_port.setText(printer_port);
        input_printer.setText(printer);
        final String finalImei=IMEI;
        builder.setMessage("Тохиргоо хийх").setCancelable(true)
                .setPositiveButton("Хадгалах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String printer_ip = input_printer_ip.getText().toString();
                        String printer_port = input_printer_port.getText().toString();
                        String printer = input_printer.getText().toString();
                        String mydevId=input_deviceId.getText().toString();
                        String mypass=input_password.getText().toString();
                        SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences",Context.MODE_PRIVATE).edit();
                        editor.putString("device_imei", finalImei.trim());
                        editor.putString("device_android_id",mydevId.trim());
                        editor.putString("password",mypass.trim());
                        editor.putString("printer_ip", printer_ip.trim());
                        editor.putString("printer_port", printer_port.trim());
                        editor.putString("printer_codepage", printer.trim());
                        // Requests sent after saving use these values at once, without a restart.
                        myIMEI = finalImei;
                        myDevId =mydevId;
                        myPass=mypass;
                        editor.commit();
                        // Writes "devId|serial|hash" so the next onCreate can restore the
                        // identity; the password is not written to the file.
                        StaticLib.writeToFile(myContext,myDevId+"|"+finalImei+"|"+StaticLib.MD5_Hash(finalImei+"$SALT_PLACEHOLDER"));
                        Toast.makeText(myContext,R.string.app_setting_saved,Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Гарах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Print dialog: the positive button prints every order of the row's table, the neutral button
     * only this row.
     */
    public void showPrinter(final myNotifList notif){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView viewTxt = new TextView(this);
        viewTxt.setText("Хүлээлт : "+ StaticLib.getTimeStr(currentTime-notif.get_time()));
        TextView value = new TextView(this);
        value.setText(notif.get_value());
        viewTxt.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        value.setTextColor(myContext.getResources().getColor(R.color.colorWhite));

        LinearLayout layout=new LinearLayout(this);
        layout.setPadding(20,10,20,20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(value);
        layout.addView(viewTxt);

        builder.setView(layout);
        builder.setIcon(R.mipmap.printer);
        builder.setMessage("Хэвлэх : "+notif.get_name())
                .setCancelable(false)
                .setPositiveButton("Бүгдийг", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        print_bill(notif,true);
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Сонгосон", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        print_bill(notif,false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Буцах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Delete dialog: deleting sets status 10, either for the whole table or for this row, and both
     * paths are blocked once an e-barimt QR exists.
     */
    public void showDelete(final myNotifList notif){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView viewTxt = new TextView(this);
        viewTxt.setText("Хүлээлт : "+ StaticLib.getTimeStr(currentTime-notif.get_time()));
        TextView value = new TextView(this);
        value.setText(notif.get_value());
        viewTxt.setTextColor(myContext.getResources().getColor(R.color.colorWhite));
        value.setTextColor(myContext.getResources().getColor(R.color.colorWhite));

        LinearLayout layout=new LinearLayout(this);
        layout.setPadding(20,10,20,20);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(value);
        layout.addView(viewTxt);

        builder.setView(layout);
        builder.setIcon(R.mipmap.popup_delete);
        builder.setMessage("УСТГАХ : "+notif.get_name())
                .setCancelable(false)
                .setPositiveButton("Бүгдийг ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The table-wide delete scans every row of the table; a single row with QR
                        // data longer than 20 characters blocks the whole delete.
                        boolean isOrderHasQR=false;
                        List<myNotifList> tbl_notif=db.getNotifs(notif.get_tableId());
                        for (myNotifList n:tbl_notif){
                            if ((n.get_qrData()!=null) && (n.get_qrData().length()>20)){
                                isOrderHasQR=true;
                                break;
                            }
                        }
                        if (isOrderHasQR){
                            Toast.makeText(myContext,R.string.ebarimt_ilgeegdsen_tul_ustgah_bolomjgui,Toast.LENGTH_LONG).show();
                        }else{
                            // The table's rows get status 10 in the database only; the list shows
                            // it on the next refresh tick.
                            db.updateTable(notif.get_tableId(),10);
                        }
                    }
                })
                .setNeutralButton("Сонгосон", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same 20-character rule applied to this row alone; 20 or fewer
                        // characters, or null, lets it be deleted.
                        if ((notif.get_qrData()!=null) && (notif.get_qrData().length()>20)){
                            Toast.makeText(myContext,R.string.ebarimt_ilgeegdsen_tul_ustgah_bolomjgui,Toast.LENGTH_LONG).show();
                        }else{
                            notif.set_status(10);
                            db.updateStatus(notif);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Буцах", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Port and codepage, stored as free text from the settings dialog. Text that isn't a number
     * gives null and says so, and nothing is printed.
     */
    private int[] printerPortAndCodepage(){
        try {
            // Index 0 is the port and index 1 the codepage; both callers unpack them in this
            // order.
            return new int[]{Integer.parseInt(sharedPrefs.getString("printer_port","9100")),
                    Integer.parseInt(sharedPrefs.getString("printer_codepage","6"))};
        } catch (NumberFormatException e) {
            Toast.makeText(myContext,R.string.printer_setting_wrong,Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * Builds and sends one bill: logo, company name, header, table name, orders, footer and a cut.
     * Settings are checked first, so a bad port or codepage prints nothing at all.
     */
    private void print_bill(myNotifList notif,boolean allOrders){
        String printer_ip=sharedPrefs.getString("printer_ip","");
        int[] printer=printerPortAndCodepage();
        if (printer==null) return;
        int printer_port=printer[0], printer_pl=printer[1];
        String company=sharedPrefs.getString("company","Company name");
        String pad_head=sharedPrefs.getString("pad_head","");
        String pad_foot=sharedPrefs.getString("pad_foot","");
        // Relies on the logo view holding a BitmapDrawable, which the image loader supplies; its
        // bitmap becomes the printed logo.
        Bitmap image=((BitmapDrawable)myImage.getDrawable()).getBitmap();
        my_print.clearData();
        my_print.set_codepage(printer_pl);
        List<myNotifList> tbl_notif=null;
        // The table's rows are loaded only for the all-orders case and are read only in that
        // branch.
        if (allOrders) tbl_notif=db.getNotifs(notif.get_tableId());

        //LOGO
        if (image!=null){
            // Without speed mode the logo goes out as its own write and the buffer is cleared, so
            // the text that follows starts a new job.
            my_print.set_align("CENTER");
            my_print.image(image,image.getWidth(),image.getHeight());
            if (!speedMode) {
                StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
                my_print.clearData();
            }
        }
        // COMPANY NAME
        my_print.text(company);

        //PAD_HEAD
        if (pad_head.length()>3){
            // Headers of 3 characters or fewer are not printed; for example "abc" is skipped.
            my_print.text(pad_head);
        }
        my_print.text("");
        my_print.set_charType("B");
        my_print.set_align("LEFT");
        my_print.text(notif.get_name());
        //ORDERS
        if (allOrders){
            int i=0;
            // The size counts every row of the table, including rows skipped below for not being
            // type 1.
            boolean isMulti=(tbl_notif.size()>1);
            int amount=0;
            for (myNotifList n:tbl_notif){
                // Only type 1 rows are printed and numbered; other row types are passed over.
                if (n.get_type()!=1) continue;
                i++;
                // The running total is truncated to a whole number after each addition before it
                // is printed at the end.
                amount=(int)(amount+n.get_amount());
                my_print.set_align("LEFT");
                // Row times are in seconds, so they are scaled by 1000 for the date formatter.
                my_print.text("#"+i+". Огноо : "+ StaticLib.longToStrDateTime(n.get_time()*1000L));
                if (n.get_bill()!=null && n.get_bill().length()>3){
                    my_print.text(n.get_bill());
                }
                my_print.text(n.get_value());
                my_print.set_align("CENTER");
                if (isMulti) {
                    my_print.text("Дүн : "+StaticLib.formatNumber(n.get_amount()));
                }
                // QR data longer than 3 characters is printed; without speed mode the text before
                // it and the code itself each go out as separate writes.
                if ((n.get_qrData()!=null) && n.get_qrData().length()>3){
                    if (!speedMode) {
                        StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
                        my_print.clearData();
                    }
                    my_print.qrcode(n.get_qrData(),300,300);
                    if (!speedMode) {
                        StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
                        my_print.clearData();
                    }
                }
                if (isMulti) {
                    my_print.text(" - - - - - - - - - - - - - - - ");
                }
            }
            // The grand total is printed only when the table has more than one row.
            if (isMulti){
                my_print.text("Нийт төлөх дүн : "+StaticLib.formatNumber(amount));
            }
        }else {
            // Single-row bill: date, stored bill text, order text, amount and QR code follow the
            // same rules as one entry of the all-orders branch.
            my_print.set_align("LEFT");
            my_print.text("Огноо : "+StaticLib.longToStrDateTime(notif.get_time()*1000L));
            if (notif.get_bill()!=null && notif.get_bill().length()>3){
                my_print.text(notif.get_bill());
            }
            my_print.text(notif.get_value());
            my_print.set_align("CENTER");
            my_print.text("Дүн : "+ StaticLib.formatNumber(notif.get_amount()));
            if ((notif.get_qrData()!=null) && notif.get_qrData().length()>3){
                if (!speedMode) {
                    StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
                    my_print.clearData();
                }
                my_print.qrcode(notif.get_qrData(),300,300);
                if (!speedMode) {
                    StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
                    my_print.clearData();
                }
            }
        }
        //PAD_FOOT
        if (pad_foot.length()>3){
            // Footers of 3 characters or fewer are skipped, like the header.
            my_print.text("");
            my_print.text(pad_foot);
        }
        // The blank lines feed paper before the cut command ends the job.
        my_print.text(" - - - - - ");
        my_print.text("");
        my_print.text("");
        my_print.text("");
        my_print.text("");
        my_print.cut();
        // Sends whatever the buffer still holds; in speed mode this single write carries the whole
        // bill.
        StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
    }
    /**
     * Prints one login code on a welcome slip. The code is marked used before the settings check,
     * so a bad port or codepage still consumes it.
     */
    private void print_code(myCodes code){
        db.setUsed(code.getId());
        String printer_ip=sharedPrefs.getString("printer_ip","192.168.1.114");
        int[] printer=printerPortAndCodepage();
        if (printer==null) return;
        int printer_port=printer[0], printer_pl=printer[1];
        my_print.clearData();
        my_print.set_codepage(printer_pl);

        my_print.set_align("CENTER");
        my_print.set_charType("NORMAL");
        my_print.text(" - - ТАВТАЙ МОРИЛНО УУ - - ");
        my_print.set_charType("B");
        my_print.text("QR MENU НЭВТРЭХ КОД : ");
        // The code line is printed at width and height 2, then both are set back to 1 so the rest
        // prints normally.
        my_print.set_width(2,2);
        my_print.text(code.getCodeX());
        my_print.set_width(1,1);
        my_print.set_charType("NORMAL");
        my_print.text(" - - - - - - - ");
        my_print.text("");
        my_print.text("");
        my_print.text("");
        my_print.text("");
        my_print.cut();
        StaticLib.sendData(printer_ip, printer_port, my_print.prepare());
    }
    private void updateCounters(){}
    /**
     * Binds the current rows to list items and routes each item's buttons to the dialogs of the
     * activity; its list is replaced on every refresh tick.
     */
    public class LazyAdapter extends BaseAdapter {

        private int lastFocussedPosition;

        private Activity activity;
        private LayoutInflater inflater=null;
        private List<myNotifList> data;

        public LazyAdapter(Activity a, List<myNotifList> d) {
            activity = a;
            data=d;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row; callers use data directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in a new list and redraws; called by the refresh tick and by name taps.
         */
        public void setData(List<myNotifList> _data){
            data=_data;
            notifyDataSetChanged();
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so every visibility and colour below is set in each
            // branch for the row being bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notif_list, null);
            }
            final myNotifList notif=data.get(position);
            Button btnStatus=convertView.findViewById(R.id.btn_status);
            Button btnPaid=convertView.findViewById(R.id.btn_paid);
            Button btnPrint=convertView.findViewById(R.id.btn_print);
            Button btnDelete=convertView.findViewById(R.id.btn_delete);
            TextView tv_name=convertView.findViewById(R.id.table_name);
            TextView tv_time=convertView.findViewById(R.id.table_time);
            TextView tv_txt=convertView.findViewById(R.id.txt_value);
            TextView tv_amount=convertView.findViewById(R.id.table_amount);
            TextView tv_person=convertView.findViewById(R.id.table_person_name);

            tv_name.setText(notif.get_name());
            // A red name marks that the list is filtered to one table.
            if (filter_table>0){
                tv_name.setTextColor(myContext.getResources().getColor(R.color.colorRed));
            }else{
                tv_name.setTextColor(myContext.getResources().getColor(R.color.colorBlack));
            }
            // Waiting time in seconds since the row's time, based on currentTime from the last
            // tick.
            tv_time.setText(StaticLib.getTimeStr(currentTime-notif.get_time()));
            tv_txt.setText(notif.get_value());
            // A registration value longer than 1 character is shown with the "Рд" prefix;
            // otherwise the fixed label is used.
            if ((notif.get_rd()!=null)&&(notif.get_rd().length()>1))
                tv_person.setText("Рд: "+notif.get_rd());
            else
                tv_person.setText("Хувь хүн");

            // Type 1 rows are orders with an amount; other types show their waiting time in the
            // amount field and hide the time and person lines.
            if (notif.get_type()==1){
                tv_amount.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                tv_person.setVisibility(View.VISIBLE);
                if (notif.get_orderStatus()==1){
                    tv_amount.setTextColor(myContext.getResources().getColor(R.color.colorRed));
                    tv_amount.setText("Батлаагүй дүн : "+ StaticLib.formatNumber(notif.get_amount()));
                }else{
                    tv_amount.setText("Төлөх дүн : "+ StaticLib.formatNumber(notif.get_amount()));
                    tv_amount.setTextColor(myContext.getResources().getColor(R.color.colorBlack));
                }
                convertView.setBackgroundResource(R.drawable.border_set);
            }else{
                tv_amount.setText(StaticLib.getTimeStr(currentTime-notif.get_time()));
                tv_amount.setTextColor(myContext.getResources().getColor(R.color.colorBlack));
                tv_time.setVisibility(View.GONE);
                tv_person.setVisibility(View.GONE);
                tv_person.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.border_yellow);
            }
            // This block runs after the type block, so its choices win: status 2 or more hides all
            // four buttons, type 0 shows only the status button, and any other type shows paid,
            // print and delete.
            if (notif.get_status()>=2){
                btnStatus.setVisibility(View.GONE);
                btnPaid.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            }else if(notif.get_type()==0){
                btnStatus.setVisibility(View.VISIBLE);
                btnPaid.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            }else{
                btnStatus.setVisibility(View.GONE);
                btnPaid.setVisibility(View.VISIBLE);
                btnPrint.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
            }
            btnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is read again at click time, so the action applies to whatever the
                    // list holds at this position when tapped, which the refresh tick may have
                    // replaced.
                    myNotifList notif=data.get(position);
                    // Status 2 hides the row's buttons once the next refresh tick rebinds it.
                    notif.set_status(2);
                    db.updateStatus(notif);
                }
            });
            btnPaid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myNotifList notif=data.get(position);
                    showPayment(notif);

                }
            });
            tv_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myNotifList notif=data.get(position);
                    // Only type 1 rows open the e-barimt dialog; taps on other rows do nothing.
                    if (notif.get_type()==1) showEbarimt(notif);
                }
            });
            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myNotifList notif=data.get(position);
                    showPrinter(notif);
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myNotifList notif=data.get(position);
                    showDelete(notif);
                }
            });
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myNotifList notif=data.get(position);
                    // Tapping the filtered table's name again returns to all tables; tapping
                    // another table switches to it.
                    if (filter_table!=notif.get_tableId()){
                        filter_table=notif.get_tableId();
                    }else{
                        filter_table=0;
                    }
                    // Reloads immediately instead of waiting up to a second for the next tick.
                    adapter.setData(db.getNotifs(filter_table));
                }
            });

            return convertView;
        }
    }
}
