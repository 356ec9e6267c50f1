/*
 * Requests a code for an email address. requestOtp looks up the stored account for that email and
 * calls fetchLink, using that account's server URL plus POST_API as the path. fetchLink encrypts
 * each value field separately, shows progress, and posts through a LinkApiClient built with this
 * presenter. onLinkResponse and onFailure hide progress, then pass the JSON to onOtpReceived or
 * the message to showError.
 */
package api.mail;

import contract.ILinkPresenter;
import contract.LinkApi;
import contract.LoginView;
import contract.ModeClickListener;

import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.ApiConstants;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.KeyGenerator2;
import interactor.LinkApiClient;

public class LinkPresenter implements ILinkPresenter, ModeClickListener {
    private LinkApi apiClient;
    private LoginView view;
    public LinkPresenter(LoginView view) {
        this.view = view;
        this.apiClient = new LinkApiClient(this);
    }

    @Override
    public void onFailure(String err) {
        view.hideProgress();
        view.showError(err);
    }

    @Override
    public void fetchLink(String url, String path) {
        try {
            view.showProgress();

            String groupCode = "alc";
            String source = "mo";


            // The key is generated over the plain "alc" + url + "mo" and only then encrypted, so
            // it derives from the unencrypted values below.
            String key = CipherUtil.encrypt(KeyGenerator2.generateKey(groupCode + url + source));
            JSONObject body = new JSONObject();

            body.put("flag", groupCode);
            body.put("eid", CipherUtil.encrypt(url));
            body.put("source", CipherUtil.encrypt(source));
            // flag and encr stay unencrypted; eid, source and key are each encrypted on their own.
            body.put("encr", true);
            body.put("key", key);

            apiClient.post(body, path);
        } catch (Exception e) {
            view.hideProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onLinkResponse(JSONObject responseObj) {
    view.hideProgress();
        view.onOtpReceived(responseObj);
    }

    /** Asks the account server of the account with this email for a web-login code. */
    @Override
    public void requestOtp(String email, String password) {
        // Only the email is used here; the password argument is never read.
        Account2 account = Preferences.getPreferences(K9.getInstance()).getAccountByEmail(email);
        fetchLink(email, account.getServerUrl() + ApiConstants.POST_API);
    }
}
