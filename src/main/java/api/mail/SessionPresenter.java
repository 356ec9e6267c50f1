/*
 * Posts a JSON message addressed to a device token, with a fixed title and text under "data",
 * through a SessionApiClient built with this presenter. The loading indicator is shown first.
 * onNotificationResponse and onFailure hide it and forward the result or the error to the view.
 */
package api.mail;

import contract.ISessionPresenter;
import contract.SessionApi;
import contract.SessionView;

import org.json.JSONObject;

import crypto.CipherUtil;
import interactor.SessionApiClient;

public class SessionPresenter implements ISessionPresenter {
    private SessionApi apiClient;
    private SessionView view;
    public SessionPresenter(SessionView view) {
        this.view = view;
        this.apiClient = new SessionApiClient(this);
    }
    @Override
    public void onNotificationResponse(JSONObject responseObj) {
        view.hideLoading();
        view.onNotificationResponse(responseObj);
    }

    @Override
    public void onFailure(String err) {
        view.hideLoading();
        view.showError(err);
    }

    @Override
    public void sendNotification(String deviceToken) {
        view.showLoading();
        try {
            JSONObject body = new JSONObject();

            JSONObject data = new JSONObject();
            data.put("title", "just a dummy title");
            data.put("msg", "just a dummy message");
            // "to" and "data" sit at the top level of the body; data holds only "title" and "msg".
            body.put("to", deviceToken);
            body.put("data", data);
            // The target path is obtained by decrypting a constant with CipherUtil on every call,
            // so a decryption failure lands in the catch block below.
            apiClient.post(body, CipherUtil.decrypt("5JrHxCETjeT92Qmi4/xYh8KJ38PjyxbzNFzB0XgGN3KSutHhRFR4iixrncQ0eKPnyHYNgwSlFKki19HLbxsov9XRr0Wn43CthhmlMm9nIHMRuUy6A5cIqSXrB7D792qinq3hgXYFHNmUMbBSDOHveBH+6htc/vAITwCNWs+2te7q42TADFp8JZ99Rend1qrcV27lmOcAH/pgaJ/ovnQfDYdlHxdmitVhSUWZokV0LUbCKMGr0b29eWT+UtmO50hi+K+9+NwkiW2UjLapiLiKZSAWWORKMNRSD1LY6Gix6uU="));
        } catch (Exception e) {
            e.printStackTrace();
            view.hideLoading();
        }

    }
}
