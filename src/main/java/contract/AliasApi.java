package contract;

import org.json.JSONObject;

/** Posts the request of the presenter that adds an alias address to an account. */
public interface AliasApi {
    void post(JSONObject body, String path);
}
