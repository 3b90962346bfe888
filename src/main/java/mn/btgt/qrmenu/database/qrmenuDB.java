/*
 * Owns the qrmenu.db SQLite file with four tables: key/value settings, notifications, one-time
 * codes and sms_noatus records. onCreate builds the tables and onUpgrade drops and rebuilds them.
 * Each public method opens the database, runs one query or a batch of writes, closes the
 * connection and returns plain values or lists, so callers never hold a cursor. Notification and
 * code writes use replace keyed on _id, so saving an existing id overwrites that row. Codes are
 * handed out in two steps: getCode returns an unused one and setUsed marks it, and until setUsed
 * runs getCode keeps returning it.
 */
package mn.btgt.qrmenu.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class qrmenuDB extends SQLiteOpenHelper{

    /**
     * Raising this runs onUpgrade, which drops the settings, notif_list, code_list and sms_noatus tables, so
     * their rows are lost.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "qrmenu.db";
    public static final String
	TABLE_SETTINGS = "settings",
	TABLE_NOTIF = "notif_list",
	TABLE_CODES = "code_list",
	TABLE_NOATUS = "sms_noatus",
    _ID = "_id";

    /**
     * The file is not opened here; SQLiteOpenHelper opens it, and runs onCreate or onUpgrade, on
     * the first getReadableDatabase or getWritableDatabase call.
     */
    public qrmenuDB(Context context) {
	   super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

   @Override
   public void onCreate(SQLiteDatabase db) {
	  // name is the primary key, which lets replace in addOrUpdateSettings overwrite a setting
	  // instead of adding a second row.
	  String CREATE_NOTIF_TABLE = "CREATE TABLE "
		 + TABLE_SETTINGS + " (name TEXT PRIMARY KEY, value TEXT );";
	  db.execSQL(CREATE_NOTIF_TABLE);
	  // _id is not autoincremented on insert here because addAllNotifList always supplies it from
	  // the myNotifList.
	  CREATE_NOTIF_TABLE = "CREATE TABLE "
		 + TABLE_NOTIF + " ("+_ID+" INTEGER PRIMARY KEY , time LONG,table_id INTEGER,type INTEGER,name TEXT,value TEXT,bill TEXT,qrdata TEXT,rd TEXT,amount LONG,status INTEGER,order_status INTEGER);";
	  db.execSQL(CREATE_NOTIF_TABLE);

	  // SQLite stores the BOOLEAN used flag as the integer 0 or 1, which is why getCode filters
	  // with used = 0.
	  String CREATE_CODES_TABLE = "CREATE TABLE " + TABLE_CODES + " ("
        + _ID + " INTEGER PRIMARY KEY, used BOOLEAN, code VARCHAR(10) );";
        db.execSQL(CREATE_CODES_TABLE);

	  // One Noatus record a row.
	  db.execSQL("CREATE TABLE " + TABLE_NOATUS + " (key INTEGER PRIMARY KEY, rd TEXT, code TEXT, value TEXT, phone TEXT, ownrd TEXT, title TEXT, padaan_head TEXT, padaan_rows TEXT, padaan_foot TEXT, qrdata TEXT, ddtd TEXT, loto TEXT, noat REAL, nhat REAL, total REAL, qty REAL, save_date LONG );");

	  Log.d("DBBB", "created");

   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      
      // oldVersion is not consulted, so an upgrade from any earlier version takes the same
      // drop-and-rebuild path.
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
	  db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIF);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_CODES);
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOATUS);

      db.setVersion(newVersion );

	 Log.d("DBB", ""+newVersion );

      // Recreates all four tables, empty, with the current schema.
      onCreate(db);
   }

   /**
    * Returns "" when no row matches. Because name is the primary key, at most one row is read. A
    * null name becomes the text "null" through String.valueOf and is looked up as that literal.
    */
   public String getSetting(String name) {
	  String retVal = "";
	  String selectQuery = "SELECT value FROM " + TABLE_SETTINGS + " WHERE name = ?";
	  SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
	  if (cursor.moveToFirst()) {
		 do {
			retVal = cursor.getString(0);
		 } while (cursor.moveToNext());
	  }
	  cursor.close();
	  db.close();
	  return retVal;
   }

   /**
    * replace inserts the pair or, when the name already exists, deletes the old row and inserts
    * the new one.
    */
   public void addOrUpdateSettings(String name, String value){
	  SQLiteDatabase db = this.getReadableDatabase();
	  ContentValues values = new ContentValues();
       values.put("name", name);
       values.put("value", value);
       db.replace(TABLE_SETTINGS, null, values);
	  db.close();
   }

   /**
    * Wrapping the loop in one transaction commits all rows together instead of one commit per row.
    * An empty list just opens and ends an empty transaction.
    */
   public void addAllNotifList(List<myNotifList> notifs) {
	  SQLiteDatabase db = this.getWritableDatabase();
	  String bulkInsert = "BEGIN TRANSACTION";

	  db.execSQL(bulkInsert);

	  for(myNotifList notif: notifs){
		 ContentValues values = new ContentValues();
		 values.put(_ID, notif.get_id());
		 values.put("time",notif.get_time());
		 values.put("table_id",notif.get_tableId());
		 values.put("type", notif.get_type());
		 values.put("name", notif.get_name());
		 values.put("value", notif.get_value());
		 values.put("bill", notif.get_bill());
		 values.put("qrdata", notif.get_qrData());
		 values.put("rd", notif.get_rd());

		 values.put("status", notif.get_status());
		 values.put("type", notif.get_type());
		 values.put("amount", notif.get_amount());
		 values.put("order_status", notif.get_orderStatus());
		 db.replace(TABLE_NOTIF, null, values);
	  }

	  bulkInsert = "END TRANSACTION";
	  db.execSQL(bulkInsert);
	  db.close();
   }

   /**
    * Because rows are replaced by id, reloading a code whose stored row was marked used resets
    * used to the list's value; for id 5 with isUsed false it becomes available to getCode again.
    */
   public void addAllCodes(List<myCodes> codes) {
	  SQLiteDatabase db = this.getWritableDatabase();
	  String bulkInsert = "BEGIN TRANSACTION";

	  db.execSQL(bulkInsert);

	  for(myCodes code: codes){
		 ContentValues values = new ContentValues();
		 values.put(_ID, code.getId());
		 values.put("used",code.isUsed());
		 values.put("code", code.getCode());
		 db.replace(TABLE_CODES, null, values);
	  }

	  bulkInsert = "END TRANSACTION";
	  db.execSQL(bulkInsert);
	  db.close();
   }

   /**
    * Changes only bill and qrdata of the row with this id; if no row has that id nothing is
    * changed and nothing is inserted.
    */
   public void setBillDB(int id, String bill, String qrData){
	   SQLiteDatabase db = this.getWritableDatabase();
	   String bulkInsert = "BEGIN TRANSACTION";

	   db.execSQL(bulkInsert);
	   ContentValues cv=new ContentValues();
	   cv.put("bill", bill);
	   cv.put("qrdata", qrData);

	   db.update(TABLE_NOTIF, cv, _ID + "= " + id, null);

	   bulkInsert = "END TRANSACTION";
	   db.execSQL(bulkInsert);
	   db.close();
   }

   /**
    * Writes only the status column; every other column of the stored row keeps its value.
    */
   public void updateStatus(myNotifList notif){
	  SQLiteDatabase db = this.getWritableDatabase();
	  String bulkInsert = "BEGIN TRANSACTION";

	  db.execSQL(bulkInsert);
	  ContentValues cv=new ContentValues();
	  cv.put("status", notif.get_status());

	  db.update(TABLE_NOTIF, cv, _ID + "= " + notif.get_id(), null);

	  bulkInsert = "END TRANSACTION";
	  db.execSQL(bulkInsert);
	  db.close();
   }

   /**
    * Sets the same status on every row for this table, whatever its type.
    */
   public void updateTable(int tableId, int status){
	   SQLiteDatabase db = this.getWritableDatabase();
	   String bulkInsert = "BEGIN TRANSACTION";

	   db.execSQL(bulkInsert);
	   ContentValues cv=new ContentValues();
	   cv.put("status", status);

	   db.update(TABLE_NOTIF, cv, "table_id = "+tableId, null);

	   bulkInsert = "END TRANSACTION";
	   db.execSQL(bulkInsert);
	   db.close();
   }

	/**
	 * The argument is compared with the type column, not status, and only rows with status above 0
	 * count. Returns their ids joined by commas, newest first, for example "7,3", or "" when none
	 * match.
	 */
	public String getNotifs_status(int status){
		String ids = "";String separator="";
		String selectQuery = "SELECT "+_ID+" FROM " + TABLE_NOTIF + " WHERE status > 0 and type = "+status+" ORDER BY `time` DESC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()){
			do {
				ids += separator + String.valueOf(cursor.getInt(0));
				separator = ",";
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ids;
	}

   /**
    * Adds up amount for every row of the table, of any type or status, and returns 0 when there
    * are none; for amounts 1500 and 2500 it returns 4000. The quoted id still matches because the
    * INTEGER column's affinity converts '5' to 5 before comparing.
    */
   public Long get_amount_table(int table_id) {
	  Long summ = 0L;
	  String selectQuery = "SELECT amount FROM " + TABLE_NOTIF + " WHERE table_id = '"+table_id+"';";

	  SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery(selectQuery, null);

	  if (cursor.moveToFirst()) {
		 do {
		 	summ += cursor.getLong(0);
		 } while (cursor.moveToNext());
	  }
		  cursor.close();
	  db.close();
	 return summ;
   }

   /**
    * table_id 0 returns every row of every type, newest first. Any other value returns only type 1
    * rows for that table, oldest first. The SELECT's column order fixes the cursor indexes 0 to 11
    * read below, so changing one means changing the other.
    */
   public List<myNotifList> getNotifs(int table_id) {
	  List<myNotifList> notifList = new ArrayList<myNotifList>();
	  String selectQuery = table_id == 0?"SELECT "+_ID+",time,table_id,name,value,bill,qrdata,rd,status,type,amount,order_status FROM " + TABLE_NOTIF + " ORDER BY `time` DESC ":"SELECT "+_ID+",time,table_id,name,value,bill,qrdata,rd,status,type,amount,order_status FROM " + TABLE_NOTIF + " WHERE table_id = '"+table_id+"' and type = 1 ORDER BY `time` ASC ";

	  SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery(selectQuery, null);

	  if (cursor.moveToFirst()) {
		 do {
			myNotifList notif = new myNotifList();
			notif.set_id(cursor.getInt(0));
			notif.set_time(cursor.getLong(1));
			notif.set_tableId(cursor.getInt(2));
			notif.set_name(cursor.getString(3));
			notif.set_value(cursor.getString(4));
			notif.set_bill(cursor.getString(5));
			notif.set_qrData(cursor.getString(6));
			notif.set_rd(cursor.getString(7));
			notif.set_status(cursor.getInt(8));
			notif.set_type(cursor.getInt(9));
			notif.set_amount(cursor.getLong(10));
			notif.set_orderStatus(cursor.getInt(11));
			notifList.add(notif);

		 } while (cursor.moveToNext());
	  }
	  cursor.close();
	  db.close();
	  return notifList;
   }

   /**
    * Builds a single record in memory without touching the database. The stored device_imei, or ""
    * if absent, is appended straight after the name text with no separator. qrData is left null.
    */
   public List<myNotifList> getNotifs_demo(Context mainActivity) {
	  List<myNotifList> notifList = new ArrayList<myNotifList>();
	  String imei = mainActivity.getSharedPreferences("btgtsms_preferences", Context.MODE_PRIVATE).getString("device_imei", "");
	  myNotifList notif = new myNotifList();
	  notif.set_id(0);
	  // Seconds since the epoch, from the millisecond clock divided by 1000.
	  notif.set_time(System.currentTimeMillis()/1000);
	  notif.set_tableId(0);
	  notif.set_name("Таны IMEI"+imei);
	  notif.set_value("Таны төхөөрөмж бүртгэлгүй байна.");
	  notif.set_bill("");
	  notif.set_rd("");
	  notif.set_status(2);
	  notif.set_type(0);
	  notif.set_amount(0L);
	  notif.set_orderStatus(0);
	  notifList.add(notif);
	  return notifList;
   }

   /**
    * Returns the first unused code SQLite finds, with no ORDER BY, or null when every code is
    * used. It does not mark the code; setUsed must follow.
    */
   public myCodes getCode() {
	  myCodes myCode = null;
	  String selectQuery = "SELECT _id,code FROM code_list WHERE used = 0 limit 1 ";

	  SQLiteDatabase db = this.getReadableDatabase();
	  Cursor cursor = db.rawQuery(selectQuery, null);

	  if (cursor.moveToFirst()) {
			myCode = new myCodes();
			myCode.setId(cursor.getInt(0));
			myCode.setCode(cursor.getString(1));
			myCode.setUsed(false);
	  }
	  cursor.close();
	  db.close();
	  return myCode;
   }

	/**
	 * Marks the code with this id as used so getCode skips it; an unknown id changes nothing.
	 */
	public void setUsed(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String bulkInsert = "BEGIN TRANSACTION";
		db.execSQL(bulkInsert);
		ContentValues cv=new ContentValues();
		cv.put("used", true);
		db.update(TABLE_CODES, cv, _ID + " = " + id, null);
		bulkInsert = "END TRANSACTION";
		db.execSQL(bulkInsert);
		db.close();
	}

   /**
    * Deletes every row of the named table but keeps the table and its schema. The name is used as
    * given, so it should be one of the TABLE_ constants.
    */
   public void truncate(String table) {
	  SQLiteDatabase db = this.getWritableDatabase();
	  db.delete(table, null, null);
	  db.close();
   }
}
