package interactor;

import app.net.HttpRequests;
import com.melletix.k9.utility.CommonUtils;
import contract.GroupApi;
import contract.IGroupPresenter;

import org.json.JSONObject;

/** Sends the request as JSON with Volley and hands the answer to the presenter. */
public class GroupApiClient implements GroupApi {
    private final IGroupPresenter presenter;

    public GroupApiClient(IGroupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void post(JSONObject body, String path) {
        HttpRequests.postJson(path, body, presenter::onGroupResponse,
                error -> presenter.onFailure(CommonUtils.getVolleyErrorMessage(error)));
    }
}
