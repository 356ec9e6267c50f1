package contract;

import org.json.JSONObject;

/** Posts the request of the presenter that reads an account's mail groups. */
public interface GroupApi {
    void post(JSONObject body, String path);
}
