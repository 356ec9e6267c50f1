package contract;

import org.json.JSONObject;

/** The screen as the presenter that sends a push notification to a device sees it. */
public interface SessionView {
    void showLoading();

    void hideLoading();

    void showError(String error);

    void onNotificationResponse(JSONObject response);
}
