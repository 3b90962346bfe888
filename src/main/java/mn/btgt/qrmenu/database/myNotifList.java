/*
 * Mutable carrier for one notif_list row. qrmenuDB.addAllNotifList copies every field into a row
 * with replace, and getNotifs builds one instance per row by calling each setter in cursor-column
 * order. The id doubles as the row's primary key, so two instances with the same id overwrite each
 * other when saved.
 */
package mn.btgt.qrmenu.database;

public class myNotifList {

	private String _name,_value;
	private int _id,_tableId,_status,_type;
	/**
	 * Both are long to match the LONG time and amount columns, which qrmenuDB reads back with
	 * getLong.
	 */
	private long _time,_amount;
	private String _bill,_qrData,_rd;
	private int _orderStatus;

	public myNotifList(){

	}

	/**
	 * Sets only name and value; the ids, status fields, time and amount stay 0, and bill, qrData
	 * and rd stay null.
	 */
	public myNotifList(String name,String value){
		this._name = name;
		this._value = value;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int get_tableId() {
		return _tableId;
	}

	public void set_tableId(int _tableId) {
		this._tableId = _tableId;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String _value) {
		this._value = _value;
	}

	public long get_time() {
		return _time;
	}

	public void set_time(long _time) {
		this._time = _time;
	}

	public int get_status() {
		return _status;
	}

	public void set_status(int _status) {
		this._status = _status;
	}

	public int get_type() {
		return _type;
	}

	public void set_type(int _type) {
		this._type = _type;
	}

	public long get_amount() {
		return _amount;
	}

	public void set_amount(long _amount) {
		this._amount = _amount;
	}

	public int get_orderStatus() {
		return _orderStatus;
	}

	public void set_orderStatus(int _orderStatus) {
		this._orderStatus = _orderStatus;
	}

	public String get_bill() {
		return _bill;
	}

	public void set_bill(String bill) {
		this._bill = bill;
	}

	public String get_rd() {
		return _rd;
	}

	public void set_rd(String _rd) {
		this._rd = _rd;
	}

	public String get_qrData() {
		return _qrData;
	}

	public void set_qrData(String _qrData) {
		this._qrData = _qrData;
	}
}
