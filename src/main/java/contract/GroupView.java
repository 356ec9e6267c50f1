package contract;

import org.json.JSONObject;

/** The screen as the presenter that reads an account's mail groups sees it. */
public interface GroupView {
    void showLoading();

    void hideLoading();

    void showError(String error);

    void onGroupResponse(JSONObject response);
}
