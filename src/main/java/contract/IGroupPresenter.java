package contract;

import org.json.JSONObject;

/** The presenter that reads an account's mail groups, as its screen and its API client call it. */
public interface IGroupPresenter {
    void getGroups(String eid, String path);

    void onGroupResponse(JSONObject response);

    void onFailure(String err);
}
