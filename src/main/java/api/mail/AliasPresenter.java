/*
 * Sends an add-alias request for an account id and alias address to an AliasApiClient built with
 * this presenter. The view's loading indicator is shown while the request is built.
 * onAliasResponse and onFailure hide the indicator before forwarding to the view.
 */
package api.mail;

import contract.AliasApi;
import contract.AliasView;
import contract.IAliasPresenter;

import org.json.JSONObject;

import crypto.KeyGenerator2;
import interactor.AliasApiClient;

public class AliasPresenter implements IAliasPresenter {
    private AliasApi apiClient;
    private AliasView view;
    public AliasPresenter(AliasView view) {
        this.view = view;
        this.apiClient = new AliasApiClient(this);
    }

    @Override
    public void onAliasResponse(JSONObject responseObj) {
        view.hideLoading();

        view.onAliasResponse(responseObj);
    }

    @Override
    public void onFailure(String err) {
    view.hideLoading();
        view.showError(err);
    }

    @Override
    public void addAlias(String eid, String aliasEmail, String path) {
        // showLoading runs before the try, so only exceptions thrown inside the try reach the
        // hideLoading in the catch.
        view.showLoading();
        try {
            JSONObject body = new JSONObject();
            body.put("flag", "addAlias");
            body.put("source", "mo");
            body.put("emailAlias", aliasEmail);
            body.put("eid", eid);
            // Key input is "addAlias" + eid + aliasEmail with no separator; "encr" is then sent as
            // boolean true while these fields stay plain.
            body.put("key", KeyGenerator2.generateKey("addAlias"+eid+aliasEmail));
            body.put("encr", true);

            apiClient.post(body, path);
        } catch (Exception e) {
            e.printStackTrace();
            view.hideLoading();
        }

    }
}
