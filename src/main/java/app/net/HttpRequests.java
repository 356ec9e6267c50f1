/*
 * Sends HTTP POST requests through Volley, building either a JSON request or a form-encoded string
 * request, and hands each one to the shared queue returned by K9.getInstance(). Before queuing,
 * every method gives its request a retry policy and turns off Volley's response cache. Results
 * arrive later through the caller's listeners. postJsonWithTimeout and postJson also return the
 * queued request, so the caller keeps a handle to it.
 */
package app.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.melletix.k9.K9;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequests {

    /**
     * Sends the body as JSON and adds an Authorization header of the form "key=" followed by
     * authKey.
     */
    public static void postJsonWithAuthKey(String url, final String authKey, JSONObject body, Response
            .Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {

        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, body, responseListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "key=" + authKey);

                return headers;
            }
        };

        // The policy allows a 40000 ms first attempt and one retry, and a multiplier of 1 makes
        // the retry wait 40000 + 40000 × 1 = 80000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
        // Without this, Volley could store the response and serve it from its cache.
        request.setShouldCache(false);

        K9.getInstance().addToRequestQueue(request);
    }

    public static Request<JSONObject> postJsonWithTimeout(String url, JSONObject body, int
            timeOut, Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, responseListener, errorListener);
        // timeOut is in milliseconds, and the single retry gets double the time, so 10000 gives
        // 10000 ms and then 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1));
        request.setShouldCache(false);

        K9.getInstance().addToRequestQueue(request);
        return request;
    }

    public static Request<JSONObject> postJson(String url, JSONObject body, Response
            .Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, responseListener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
        request.setShouldCache(false);

        K9.getInstance().addToRequestQueue(request);
        return request;
    }

    public static void postForm(String url, final Map<String, String> params, Response.Listener<String> responseListener, final Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, responseListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.putAll(params);

                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
        request.setShouldCache(false);

        K9.getInstance().addToRequestQueue(request);
    }

    public static void postFormWithHeaders(String url, final Map<String, String> params, final Map<String,
            String> headers, Response.Listener<String> responseListener, final Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, responseListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.putAll(params);

                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.putAll(headers);

                return map;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1));
        request.setShouldCache(false);

        K9.getInstance().addToRequestQueue(request);
    }
}
