/*
 * Polls a server every ten seconds for this device's notification list while the service runs, and
 * copies each reply into the local qrmenuDB table. onStartCommand sets up a main-thread Handler
 * that first runs checkUpdated after 500 ms. checkUpdated reschedules itself and calls
 * getMessages_fromServer when no request is pending and the device is online. network_busy is
 * shared between that loop and the Volley callbacks: it is set before a request goes out and
 * cleared by the success or error listener. exitBR and onDestroy stop the loop, unregister the
 * receiver and stop the queue.
 */
package mn.btgt.qrmenu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.btgt.qrmenu.database.myNotifList;
import mn.btgt.qrmenu.database.qrmenuDB;
import mn.btgt.qrmenu.library.CustomRequest;
import mn.btgt.qrmenu.library.StaticLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myService extends Service {
    /**
     * True from just before a request is queued until its response or error listener runs; while
     * it is set, checkUpdated checks every 1 s instead of every 10 s.
     */
    private boolean network_busy=false;
    private Handler my_handler;
	private BroadcastReceiver mBr;
	private Context myContext;
	 private SharedPreferences sharedPrefs;
    private HashMap<String,String> smsList;
    // one queue for every poll, stopped when the service is destroyed
    private RequestQueue queue;
	@Override
	public IBinder onBind(Intent intent) {
        Log.d("myLocation", "called  onBind" );
        // Binding is not supported, so the service can only be started, and any bind attempt gets
        // this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }  
	
	qrmenuDB db;
	final Notification notification;
	public myService(){
		super.onCreate();
	    Log.d("myLocation","CREATE class" );
	    smsList= new HashMap<String,String>();
	    this.notification = new Notification ();
        this.notification.ledARGB = 0xffffff00;
        this.notification.ledOnMS = 700;
        // The OR keeps any flags already set and adds FLAG_SHOW_LIGHTS, so the LED color and
        // on-time set above are used whenever this notification is shown.
        this.notification.flags = this.notification.flags | Notification.FLAG_SHOW_LIGHTS;		
	}	
	/**
	 * Cancels the shown notification, stops the poll loop and unregisters the receiver. my_handler
	 * is still null if onStartCommand never ran, so that NullPointerException is caught here.
	 */
	private void exitBR(){
		    NotificationManager m = (NotificationManager) getSystemService( NOTIFICATION_SERVICE );
		    // This only removes a notification that was posted with this same tag and id.
		    m.cancel( "qrmenu", 1 );		
		    
		    try{
		        my_handler.removeCallbacks(checkUpdated);	    	
		        myContext.unregisterReceiver(mBr);
		    }catch(NullPointerException e){
		    	e.printStackTrace();
		    }		   			
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// a further start replaces the loop and the receiver of the one before
		if (my_handler!=null) exitBR();
		myContext = getApplicationContext();	 
		// A new database helper is created on every start command.
		db= new qrmenuDB(this);	
	    my_handler = new Handler();
	    // The Handler is created on the thread running onStartCommand, the main thread, so
	    // checkUpdated and every later run of it execute there.
	    my_handler.postDelayed(checkUpdated,500);
	    IntentFilter filter = new IntentFilter(StaticLib.BROADCAST_ADDRESS_SIMCHANGE);
		mBr = new BroadcastReceiver(){
		        @Override
		        public  void onReceive(Context context, Intent updateUI){		        
		            int new_value= updateUI.getIntExtra("VALUE", 0);
			   }
		};
		myContext.registerReceiver(mBr, filter);	    
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}

    Runnable checkUpdated= new Runnable(){
    	@Override
    	public void run() {
    		// the busy state is read once, before a request may start
    		boolean busy = network_busy;
    		if(!busy){
                if( StaticLib.isConnectedToInternet(myContext)){
                	Log.d("update interval", " getMessages_fromServer network ok");
                	getMessages_fromServer();             
                		            	                                        
                }else{//**************************  интернэт байхгүй бол  	       
                    // When offline, a short toast appears on every 10 s cycle and no request is
                    // sent.
                    Toast.makeText(getApplicationContext(), R.string.no_network_connection, Toast.LENGTH_SHORT).show();
                }
    		}
    		if (!busy){
    			// Because busy was read before the request started, a run that just sent a request
    			// still waits the full 10 s. For example, a run at t=0 sends a request and the
    			// next run is at t=10 s. Only if that reply is still pending then does the loop
    			// switch to 1 s checks.
    			my_handler.postDelayed(this,10000);
    		}else{
               	Log.d("update interval", " getMessages_fromServer network busy");    			
    			my_handler.postDelayed(this,1000);
    		}	
    	}};    
	    
	@Override
     public void onDestroy() {
        exitBR();
        // The queue is created on the first poll that reaches the network, so it may still be null
        // here.
        if (queue!=null) queue.stop();
        super.onDestroy();
	}	    
	private void getMessages_fromServer(){
		sharedPrefs = getSharedPreferences("btgtsms_preferences", 0);
		// Missing preferences give empty strings, which are sent unchanged.
		final String myImei=sharedPrefs.getString("device_imei", "");
		final String android_id=sharedPrefs.getString("device_android_id", "");
		final String password=sharedPrefs.getString("password", "");							     
		 String url=StaticLib.URL_GET_NOTIFS;
		 Log.d("get requist", url);
	     if (queue==null) queue = Volley.newRequestQueue(this);     
	     // This is set before the request is queued, so a loop run that overlaps it backs off to 1
	     // s checks.
	     network_busy=true;
            // volley Custom post system iig baina;    
            HashMap<String, String> params = new HashMap<String, String>();
            // The three lists come from local rows with status 0, 1 and 10, in that order.
            params.put("statusList", db.getNotifs_status(0));
            params.put("paidList", db.getNotifs_status(1));
            params.put("deleteList", db.getNotifs_status(10));
    	
           CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, myImei,android_id,password, params, new Response.Listener<JSONArray>() {
               @Override
               public void onResponse(JSONArray response) {
                  List<myNotifList> arrayNotifList= new ArrayList<myNotifList>();
         	      Log.d("message response", response.toString() );
        	     for (int i=0;i< response.length();i++){
                     Log.d("REPOT1", String.valueOf(response.length()));
             		// A missing or mistyped key throws JSONException, which drops only that
             		// element; the rest of the array is still read.
             		try {
                            JSONObject obj = response.getJSONObject(i);
                      		myNotifList contact = new myNotifList();
                      		contact.set_type(obj.getInt("type"));
                      		contact.set_id(obj.getInt("id"));
                      		contact.set_time(obj.getLong("time"));
                      		contact.set_name(obj.getString("name"));
                      		contact.set_tableId(obj.getInt("shop_id"));
                      		contact.set_value(obj.getString("val") );
                      		
                      		// Only type 1 entries carry the order fields; entries of other types
                      		// leave them unset.
                      		if(contact.get_type()==1){
                           		contact.set_orderStatus(obj.getInt("ost"));
                           		contact.set_amount(obj.getLong("amount"));
                           		contact.set_bill(obj.getString("bill"));
                           		contact.set_qrData(obj.getString("qr"));
                           		contact.set_rd(obj.getString("rd"));	                      			
                      		}
                      		
                            arrayNotifList.add(contact);                            
         
    
                    } catch (JSONException e) {
                    }
        	    }
        		 // replace the stored notifications with the server's list
        		 db.truncate("notif_list");
        		 // An empty array still clears the table and leaves it empty.
        		 if (arrayNotifList.size()>0){
        		      db.addAllNotifList(arrayNotifList);	    
        		 }  	     
     		network_busy=false;
     		

     		     		
     	   	SharedPreferences.Editor editor = getSharedPreferences("btgtsms_preferences", 0).edit();	
     	   	// Stores the millisecond time of the last successful sync; commit writes synchronously
     	   	// on the main thread.
     	   	editor.putLong("updated", System.currentTimeMillis());
     	    editor.commit();               
     	         
          }
       }, new Response.ErrorListener() {

           @Override
           public void onErrorResponse(VolleyError error) {
            Log.d("volley Error", error.toString() );    
            // On error, the table and the stored update time stay as they were, and a later loop
            // run can send again.
            network_busy=false;		     
           }       
          });            
        // Volley runs the request off the main thread and calls both listeners back on it.
        queue.add(jsObjRequest);	
	}  	
	private void toast(String myText){
		 Toast.makeText(getApplicationContext(), myText , Toast.LENGTH_LONG).show(); 		
	}

}
