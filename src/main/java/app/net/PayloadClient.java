/*
 * Builds OkHttp POST requests that carry JSON, creates an OkHttp client with a one-minute read
 * timeout, and wraps or unwraps JSON inside an envelope object. encodePayload serializes the
 * payload, encrypts the text with CipherUtil and stores it under "var". decodePayload reverses
 * those steps: it reads "var", decrypts it and parses the result as JSON. parseJson is another
 * name for decodePayload.
 */
package app.net;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.CipherUtil;

public class PayloadClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    public static Request buildJsonRequest(String url, JSONObject body) {
        return new Request.Builder()
                .url(url)
                .post(toRequestBody(body))
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
    }

    public static RequestBody toRequestBody(JSONObject body) {
        // toString() writes compact JSON, and a null body throws a NullPointerException.
        return createBody(JSON_MEDIA_TYPE, body.toString());
    }

    private static RequestBody createBody(MediaType mediaType, String content) {
        return RequestBody.create(mediaType, content);
    }


    public static OkHttpClient createClient() {
        // Every call builds a new client with its own connection pool and dispatcher, and
        // getClient calls this too, so no client is shared between calls.
        return new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Returns null when the decrypted text is null or empty. Throws if the response cannot be decrypted
     * or it or the decrypted text is not a JSON object.
     */
    public static JSONObject decodePayload(String response) throws Exception {
        JSONObject body = new JSONObject(response);
        // optString returns an empty string when "var" is absent rather than throwing, so the
        // decrypt call still runs.
        String payload = CipherUtil.decrypt(body.optString("var"));
        return TextUtils.isEmpty(payload) ? null : new JSONObject(payload);
    }

    public static JSONObject encodePayload(JSONObject payload) throws Exception {
        JSONObject body = new JSONObject();
        body.put("var", CipherUtil.encrypt(payload.toString()));
        return body;
    }

    public static OkHttpClient getClient() {
        return createClient();
    }

    /**
     * Works like buildJsonRequest, but takes a body the caller has already built.
     */
    public static Request buildRequest(String url, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type", "application/json")
                .addHeader("cache-control", "no-cache")
                .build();
    }

    /** The reply's JSON, decoded from its "var" envelope (see decodePayload). */
    public static JSONObject parseJson(String response) throws Exception {
        return decodePayload(response);
    }
}
