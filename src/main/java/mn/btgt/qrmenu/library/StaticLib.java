/*
 * Shared constants and helpers for the app: server URLs built from one base domain, preference
 * keys and broadcast codes. It also holds helpers for hashing, number, date and duration
 * formatting, config-file storage and socket sends. The request classes put APP_NAME and appV into
 * their headers and call getSecretCode, which MD5-hashes the IMEI, a fixed salt and the request
 * time. myAppVersion rewrites appV, so it must run before requests if the headers are to carry the
 * real version.
 */
package mn.btgt.qrmenu.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class StaticLib {
	public static String appV = "123";
	public static String myAppVersion(Context mContext){
		String versionCode = "00";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// As a side effect, appV changes for every later request header, for example to
			// v1.2.15 for versionName 1.2 and versionCode 15. If the package lookup fails, appV
			// keeps its previous value and "00" is returned.
			appV = "v"+pInfo.versionName+"."+pInfo.versionCode;
			versionCode = appV;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	// qrmenu.domain points runs and tests at another server, such as the stand-in of stubs/
	public static final String MAIN_DOMAIN = System.getProperty("qrmenu.domain", "https://app.vendor.example/");
	public static final String SERVICE_DOMAIN = MAIN_DOMAIN + "phone.php/";

	public static final String URL_LOGO_PATH = MAIN_DOMAIN + "upload/";
	public static final String URL_LOGO_DEF = "manager_icon.png";

	/**
	 * Each URL_GET constant is SERVICE_DOMAIN plus an endpoint name, so changing MAIN_DOMAIN moves
	 * all of them.
	 */
	public static final String URL_GET_PASS = SERVICE_DOMAIN + "pass";
	public static final String URL_GET_NOTIFS = SERVICE_DOMAIN + "qrmenu_notifs";
	public static final String URL_GET_CODES = SERVICE_DOMAIN + "qrmenu_getcodes";
	public static final String URL_GET_SEND_EBARIMT = SERVICE_DOMAIN + "qrmenu_ebarimt";

	public static final String BROADCAST_MAIN = "mn.btgt.MAIN";
	
	public static final String APP_NAME = "qrmenu";

	public static final String PREF_PASSWORD = "password";
	public static final String PREF_FOOT = "pad_foot";
	public static final String PREF_HEAD = "pad_head";
	public static final String PREF_COMPANY = "company";
	public static final String PREF_COMPANY_LOGO = "company_logo";
	public static final String PREF_COMPANY_KEY = "com_key";
	public static final String PREF_USERNAME = "username";
	public static final String PREF_IMEI = "device_imei";
	public static final String PREF_ANDROID = "device_android_id";
	public static final String PREF_UPDATED = "updated";

	public static final int MY_PERMISSIONS_ACCEPTED = 50000;
	
	public static final int UPDATE_INTERVAL = 10;
	public static final int UPDATE_INTERVAL_LIST = 1;
	
	public static final String BROADCAST_ADDRESS_SIMCHANGE = "btgt_new_sim_changed";
	public static final String BROADCAST_ADDRESS_SMSRECIVE = "btgt_new_sms_recived";
	public static final int BROADCAST_SIM_CHANGED 						= 2222;
	public static final int BROADCAST_SIM_TEST 						= 2223;
	public static final int BROADCAST_VALUE_NEW_SMS = 1234;

	public static final String FILE_KEY = "$BTGT";
	public static final String CONFIG_FILE_NAME = "btgt_config.file";// file name

	public static final String REGISTERED_STATE = "registered";

	public static final String SHARED_PREF_NAME = "btgtsms_preferences";
	public static final String URL_ORDER_OPEN = "http://orders.vendor.example/index.php/selectTable/";

	public static boolean isConnectedToInternet(Context mContext) {
		ConnectionDetector cd = new ConnectionDetector(mContext);
		return cd.isConnectingToInternet();
	}
	
	public static String MD5_Hash(String s) {
		MessageDigest m = null;
	
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		m.update(s.getBytes(),0,s.length());
		// 32 digits, leading zeros kept, as the server's MD5 gives them
		String hash = String.format("%032x", new BigInteger(1, m.digest()));
		return hash;
	}
	
	public static String getSecretCode(String imei, String time) {
		// The requests send the same imei and time in their form fields, next to this hash in the
		// nuuts header.
		return MD5_Hash(imei + "-" + "YOUR_SALT" + "-" + time);
	}
	
	public static boolean isNumeric(String str) {  
		// Accepts an optional minus sign, digits and an optional fraction, as in -12 or 3.5; empty
		// text, 1e5 or a leading plus do not match.
		return str.matches("-?\\d+(\\.\\d+)?");
	}
	
	public static void toast(Context c, String msg, int duration) {
		Toast.makeText(c, msg, duration).show();
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String longToStrDate(long l) {
		Date date = new Date(l);
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/dd");	    	
		String dateText = df2.format(date);
		return dateText;
	}
	@SuppressLint("SimpleDateFormat")
	public static long strToLongDate(String dt) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long milis = 0;
        try {
            Date date = formatter.parse(dt);
            milis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milis;
    }
	@SuppressLint("SimpleDateFormat")
	public static CharSequence longToStrDateTime(long l) {
		Date date = new Date(l);
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");	    	
		String dateText = df2.format(date);
		return dateText;
	}
	public static String formatNumber(Object ob) {
		if(ob == null) return "";
		if(String.valueOf(ob).equals("")) return "";
		Double a ;
		if(ob instanceof String) {
			// Strings, including numeric text such as 1234, come back as they are, without
			// grouping.
			return (String) ob;
		} else if(ob instanceof Integer) {
			a = Double.valueOf(""+ob);
		} else if(ob instanceof Long) {
			a = Double.valueOf(""+ob);
		} else {
			// Other types, such as Double, are first rounded to six decimals, so 2.00000049
			// becomes 2.0.
			a = Double.valueOf(String.format("%.6f", ob));
		}
		
		DecimalFormat formatter = new DecimalFormat("#,###.#######");
		String s = formatter.format(a);
		// The pattern adds grouping and up to seven decimals, so 1234567 gives 1,234,567 in a
		// locale that groups with commas. This line then keeps only digits, dots, commas and minus
		// signs.
		s = s.replaceAll("[^0-9\\.\\,\\-]","");
		return s;
	}
	
	public static void removeFile(String filePath){
		try{
			File file = new File(filePath);
			file.delete();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}
	
	public static boolean isMainServiceRunning(Activity activity, String serviceName) {
	    ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
	    try{
		    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		        // The full class name is compared, so serviceName is the name relative to the
		        // app's package.
		        if ((activity.getPackageName()+"."+serviceName).equals(service.service.getClassName())) {
		            return true;
		        }
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return false;
	}
	
	private static final String ALLOWED_CHARACTERS ="0123456789ABDCEFGHKP";
    public static String getRandomString(int sizeOfRandomString) {
        Random random=new Random();
        StringBuilder sb=new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;i++)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }
    // the day in Ulaanbaatar time, 8 hours ahead of UTC
    public static long getDayNumber() {
    	// This counts days since the epoch at that offset, so the number changes at local midnight
    	// rather than at UTC midnight.
    	return (System.currentTimeMillis()+28800000L) / 86400000;
    }
    /**
     * Formats a duration in seconds, and above 600 seconds the seconds part is dropped. For 3725
     * it gives 1 цаг 2 мин; for 125 it gives 2 мин 5 сек.
     */
    public static String getTimeStr(long l) {
    	String ret1 = "";

    	boolean showall = true;
    	if(l > 600) showall = false;
    	if(l > 3600) //hours
    	{
    		ret1 = l/3600+" цаг";
    		l %= 3600;
			// The separator is added only when a minute part will follow.
			if(l > 60) ret1 += " ";
    	}
		if(l > 60) //min
		{
			ret1 += l/60+" мин";
			l %= 60;
			if(l > 1 && showall) ret1 += " ";
		}
		if(l > 1 && showall) //sec
		{
			ret1 += l+" сек";
		}

    	return ret1;
    }

	public static void sendData(String dstAddress, int dstPort, byte[] data){
		try{
			// A new task is made for each send, since an AsyncTask instance can run only once.
			MyClientTask myClientTask = new MyClientTask(dstAddress, dstPort);
			myClientTask.execute(data);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public static String readFromFile(Context context) {
		String ret = "";
		String path = "";
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File(sdcard,"data");
		if(dir.isDirectory())
		{
			File[] files = dir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					Log.i("config file",name);
					// Names that contain CONFIG_FILE_NAME anywhere count as matches, not only the
					// exact name.
					return name.contains(CONFIG_FILE_NAME);
				}
			});
			// Zero or several matching files leave path empty. FileReader then fails with an
			// IOException that is swallowed, so the method returns an empty string.
			if (files.length == 1)
				path = files[0].getAbsolutePath();
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			// Only the first line is read; an empty file gives null.
			ret = reader.readLine();
			reader.close();
		} catch (IOException e) {
        }
		return ret;
	}

	public static void writeToFile(Context context, String data) {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
	        //Get the text file
			File dir = new File(sdcard,"data");
	        if(!dir.exists())
	        {
	        	dir.mkdirs();
	        }
	        File file = new File(dir, CONFIG_FILE_NAME);
	        // FileWriter without the append flag truncates the file, so each call replaces its
	        // content with data.
	        FileWriter fw = new FileWriter(file);
	        fw.append(data);
			fw.flush();
	        fw.close();
	        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
