package contract;

import org.json.JSONObject;

/** The web-login screen as its OTP presenter sees it. */
public interface LoginView {
    void onOtpReceived(JSONObject response);

    void showProgress();

    void hideProgress();

    void showError(String error);
}
