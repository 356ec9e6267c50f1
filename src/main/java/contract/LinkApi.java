package contract;

import org.json.JSONObject;

/** Posts the login-code request to the account server. */
public interface LinkApi {
    void post(JSONObject body, String path);
}
