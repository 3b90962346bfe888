/*
 * Read-only holder for key, id, fn and dt, all set by the four-argument constructor; the empty one
 * leaves key null and id 0, and get_data returns dt.
 */
package mn.btgt.qrmenu.database;

public class SData {
	String _key = null;
	int _id = 0;
	String _fn;
	String _dt;

	public SData(){}

	public SData(String key, int id, String fn, String dt){
		_key = key;
		_id = id;
		_fn = fn;
		_dt = dt;
	}

	public String get_key(){
		return _key;
	}

	public int get_id(){
		return _id;
	}

	public String get_fn(){
		return _fn;
	}

	public String get_data(){
		return _dt;
	}

}
