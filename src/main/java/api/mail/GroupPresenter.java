/*
 * Requests the group list for an account id through a GroupApiClient built with this presenter,
 * showing the loading indicator while the request is built and sent. onGroupResponse and onFailure
 * hide the indicator, then forward the JSON or message to the view.
 */
package api.mail;

import contract.GroupApi;
import contract.GroupView;
import contract.IGroupPresenter;

import org.json.JSONObject;

import crypto.KeyGenerator2;
import interactor.GroupApiClient;

public class GroupPresenter implements IGroupPresenter {
    private GroupApi apiClient;
    private GroupView view;
    public GroupPresenter(GroupView view) {
        this.view = view;
        this.apiClient = new GroupApiClient(this);
    }
    @Override
    public void getGroups(String eid, String path) {
        try {
            view.showLoading();

            String getGrp = "getGrp";
            String source = "mo";
            // Key input is "getGrp" + eid + "mo"; for example, eid "42" gives "getGrp42mo".
            String key = KeyGenerator2.generateKey(getGrp + eid + source);
            JSONObject body = new JSONObject();
            body.put("flag", getGrp);
            body.put("eid", eid);
            body.put("source", source);
            body.put("encr", true);
            body.put("key", key);

            apiClient.post(body, path);
        } catch (Exception e) {
            // A failure while building or posting only hides the indicator; no error reaches the
            // view.
            view.hideLoading();
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String err) {
    view.hideLoading();
        view.showError(err);
    }

    @Override
    public void onGroupResponse(JSONObject responseObj) {
        view.hideLoading();
        view.onGroupResponse(responseObj);
    }
}
