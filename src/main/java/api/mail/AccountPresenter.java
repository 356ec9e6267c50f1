/*
 * Builds signed JSON requests for two account operations and hands them to an AccountApiClient
 * that is constructed with this presenter. Each request carries a key from KeyGenerator2, computed
 * over a concatenation of request values. The loading indicator is shown before each request is
 * built. onSendResponse, onCheckMobileResponse and onFailure hide the indicator first, then pass
 * the JSON or error message to the view.
 */
package api.mail;

import contract.AccountApi;
import contract.AccountView;
import contract.IAccountPresenter;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.KeyGenerator2;
import interactor.AccountApiClient;

public class AccountPresenter implements IAccountPresenter {
    private AccountApi apiClient;
    private AccountView view;
    public AccountPresenter(AccountView view) {
        this.view = view;
        this.apiClient = new AccountApiClient(this);
    }

    @Override
    public void onSendResponse(JSONObject responseObj) {
        view.hideLoading();
        view.onSendResponse(responseObj);
    }

    @Override
    public void onFailure(String err) {
        view.hideLoading();

        view.showError(err);
    }

    @Override
    public void send(String url, String email, String path) {
        try {

            view.showLoading();
            String flag = "send";
            String source = "mo";
            // Key input is the plain concatenation of flag, url and email with no separator; for
            // example, url "a" and email "b" give "sendab".
            String key = KeyGenerator2.generateKey(flag + url + email);
            JSONObject data = new JSONObject();
            JSONObject body = new JSONObject();

            data.put("flag", flag);
            // The url argument goes under "email" and the email argument under "emailalt"; "mno"
            // is sent as an empty string.
            data.put("email", url);
            data.put("emailalt", email);
            data.put("mno", "");
            data.put("source", source);
            data.put("enbldual", "1");
            data.put("key", key);

            // The whole data object is serialized and encrypted into one string under "var", so
            // the posted body has that single field.
            body.put("var", CipherUtil.encrypt(data.toString()));

            apiClient.post(body, path);

        } catch (Exception e) {
            // An exception while building or posting only hides the indicator and prints the
            // trace; showError is not called.
            view.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckMobileResponse(JSONObject responseObj) {
    view.hideLoading();
        view.onCheckMobileResponse(responseObj);
    }

    @Override
    public void checkMobile(String url) {
        try {
            view.showLoading();
            String chkMob = "chkmn";
            String source = "mo";
            // Unlike send, the key here covers flag, url and source, and the body is passed to
            // checkMobile without encryption.
            String key = KeyGenerator2.generateKey(chkMob + url + source);
            JSONObject body = new JSONObject();

            body.put("flag", chkMob);
            body.put("mn", url);
            body.put("source", source);
            body.put("key", key);

            apiClient.checkMobile(body);
        } catch (Exception e) {
            view.hideLoading();
            e.printStackTrace();
        }
    }
}
