package contract;

import org.json.JSONObject;

/** Posts the request of the presenter that sends a push notification to a device. */
public interface SessionApi {
    void post(JSONObject body, String path);
}
