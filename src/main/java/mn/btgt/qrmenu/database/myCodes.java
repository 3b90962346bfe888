package mn.btgt.qrmenu.database;

/**
 * Holds one code_list row: a login code that a guest types into the QR menu. The fields match the
 * columns written by qrmenuDB.addAllCodes and read by getCode.
 */
public class myCodes {

	private int _id;
	private boolean _used;
	private String _code;

	public myCodes(){

	}

	public myCodes(int id, boolean used, String code){
		this._id = id;
		this._used = used;
		this._code = code;
	}

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}

	/**
	 * The code as the guest types it, set out for reading on paper: its characters in groups of
	 * three with a space between, e.g. "AB12CD" gives "AB1 2CD".
	 */
	public String getCodeX() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _code.length(); i++) {
			if (i > 0 && i % 3 == 0) sb.append(' ');
			sb.append(_code.charAt(i));
		}
		return sb.toString();
	}

	public boolean isUsed() {
		return _used;
	}

	public void setUsed(boolean used) {
		this._used = used;
	}
}
