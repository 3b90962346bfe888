/*
 * Volley request that posts form parameters to a server and yields a JSON array. The constructor
 * stamps one millisecond time. getHeaders hashes that time with the IMEI into the nuuts header,
 * and getParams sends the same time as the time field, so both carry one value.
 * parseNetworkResponse turns a bare numeric reply into a one-element error array, and
 * deliverResponse hands the parsed array to the listener.
 */
package mn.btgt.qrmenu.library;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends Request<JSONArray> {

	private Response.Listener<JSONArray> listener;
    private Map<String, String> params;
    private String imei, devId, Password, time;
    private final String mMimeType;
    private final byte[] mMultipartBody;

	public CustomRequest(int method, String url, String imei, String devId, String password,
			Map<String, String> params, Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		
		this.listener = reponseListener;
        this.params = params;
        // Taken once per request object, so re-reading the headers or parameters of the same
        // request repeats the same time in the hash and in the form field.
        this.time = String.valueOf(System.currentTimeMillis());
        this.mMimeType = "application/json; charset=utf-8";
        this.mMultipartBody = new byte[0];
        this.imei = imei;
        this.devId = devId;
        this.Password = password;
	}

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("app", StaticLib.APP_NAME);
        headers.put("appV", StaticLib.appV);
        headers.put("Imei", imei);
        headers.put("devId", devId);
        headers.put("Code", Password);
        headers.put("nuuts", StaticLib.getSecretCode(imei, time));

        // only the names: the values hold the password and the secret code
        Log.d("request Get getHeaders", headers.keySet().toString());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Writes into the map the caller passed in, so the caller's own map gains the imei and
        // time entries too.
        params.put("imei", imei);
        params.put("time", time);
        Log.d("request Get getParams", params.toString());
        return params;
    }

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            JSONArray jArray;
            // A reply that is only a number, such as 5, is treated as an error code and becomes
            // [{"success":0,"error":5}], so listeners receive an array in this case as well.
            if(StaticLib.isNumeric(jsonString)) {
                jArray = new JSONArray();
                JSONObject json_err = new JSONObject();
                json_err.put("success", 0);
                json_err.put("error", Integer.parseInt(jsonString));
                jArray.put(json_err);
                Log.e("resonse is JSONobject", "response : " + jArray.toString());
            }else {
                // Any other body must be a JSON array; a JSON object or malformed text throws
                // JSONException and reaches the error listener as a ParseError.
                jArray = new JSONArray(jsonString);
            }

            // The cache entry is built from the response's own cache headers.
            return Response.success(jArray,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
        	return Response.error(new ParseError(je));
        }
	}

	@Override
	protected void deliverResponse(JSONArray jArray) {
		Log.d("deliverResponse",jArray.toString());
		listener.onResponse(jArray);
	}
}
