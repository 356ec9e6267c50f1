package contract;

import org.json.JSONObject;

/** The presenter that adds an alias address to an account, as its screen and its API client call it. */
public interface IAliasPresenter {
    void addAlias(String eid, String aliasEmail, String path);

    void onAliasResponse(JSONObject response);

    void onFailure(String err);
}
