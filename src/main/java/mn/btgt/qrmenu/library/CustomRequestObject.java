/*
 * Volley request like CustomRequest, but for replies that are a single JSON object and with the
 * device's Android ID in place of a password. One timestamp taken at construction feeds both the
 * nuuts header hash and the time form field. getParams adds the device fields only for an IMEI
 * longer than five characters. parseNetworkResponse hands any body that is not a JSON object to
 * the error listener as a ParseError.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequestObject extends Request<JSONObject> {

	private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private String imei, androidId, time;
    private final String mMimeType;
    private final byte[] mMultipartBody;

	public CustomRequestObject(int method, String url, String imei, String android_id,
							   Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		
		this.listener = reponseListener;
        this.params = params;
        this.time = String.valueOf(System.currentTimeMillis());
        this.mMimeType = "application/json; charset=utf-8";
        this.mMultipartBody = new byte[0];
        this.imei = imei;
        this.androidId = android_id;
	}

    @Override
    public Map<String, String> getHeaders() {
        // There is no Code header here; the device is identified by the Imei and AndroidId
        // headers.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("app", StaticLib.APP_NAME);
        headers.put("appV", StaticLib.appV);
        headers.put("Imei", imei);
        headers.put("AndroidId", androidId);
        headers.put("nuuts", StaticLib.getSecretCode(imei, time));

        // only the names: the values hold the secret code
        Log.d("request Get getHeaders", headers.keySet().toString());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // With an IMEI of five characters or fewer, for example an empty one, the caller's map is
        // sent unchanged, without imei, androidid or time.
        if(imei.length() > 5){
            params.put("imei", imei);
            params.put("androidid", androidId);
            params.put("time", time);

            Log.d("request Get getParams", params.toString());
        }
        return params;
    }

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // There is no numeric-error wrapping here: a bare number such as 5 is not a JSON
            // object, so it fails with JSONException.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
        	return Response.error(new ParseError(je));
        }
	}

	@Override
	protected void deliverResponse(JSONObject jArray) {
		Log.d("deliverResponse",jArray.toString());
		listener.onResponse(jArray);
	}

}
