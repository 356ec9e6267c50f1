package contract;

import org.json.JSONObject;

/** The screen as the presenter that adds an alias address to an account sees it. */
public interface AliasView {
    void showLoading();

    void hideLoading();

    void showError(String error);

    void onAliasResponse(JSONObject response);
}
