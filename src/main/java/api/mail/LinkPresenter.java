package api.mail;

import contract.ILinkPresenter;
import contract.LinkApi;
import contract.LinkView;

import org.json.JSONObject;

import crypto.CipherUtil;
import crypto.KeyGenerator2;
import interactor.LinkApiClient;

public class LinkPresenter implements ILinkPresenter {
    private LinkApi apiClient;
    private LinkView view;
    public LinkPresenter(LinkView view) {
        this.view = view;
        this.apiClient = new LinkApiClient(this);
    }

    @Override
    public void onFailure(String err) {
        view.hideLoading();
        view.showError(err);
    }

    @Override
    public void fetchLink(String url, String path) {
        try {
            view.showLoading();

            String groupCode = "alc";
            String source = "mo";


            // The key is generated first and then encrypted, whereas the other presenters send it
            // as generated.
            String key = CipherUtil.encrypt(KeyGenerator2.generateKey(groupCode + url + source));
            JSONObject body = new JSONObject();

            body.put("flag", groupCode);
            // eid and source are each encrypted separately, while flag stays plain. url is sent
            // under "eid".
            body.put("eid", CipherUtil.encrypt(url));
            body.put("source", CipherUtil.encrypt(source));
            body.put("encr", true);
            body.put("key", key);

            apiClient.post(body, path);
        } catch (Exception e) {
            // Exceptions hide loading without showing an error.
            view.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void onLinkResponse(JSONObject responseObj) {
    view.hideLoading();
        view.onLinkResponse(responseObj);
    }
}
