package contract;

import org.json.JSONObject;

/** The presenter that sends a push notification to a device, as its screen and its API client call it. */
public interface ISessionPresenter {
    void sendNotification(String deviceToken);

    void onNotificationResponse(JSONObject response);

    void onFailure(String err);
}
