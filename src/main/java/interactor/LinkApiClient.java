package interactor;

import app.net.HttpRequests;
import com.melletix.k9.utility.CommonUtils;
import contract.ILinkPresenter;
import contract.LinkApi;

import org.json.JSONObject;

/** Sends the login-code request with Volley and hands the answer to the presenter. */
public class LinkApiClient implements LinkApi {
    private final ILinkPresenter presenter;

    public LinkApiClient(ILinkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void post(JSONObject body, String path) {
        HttpRequests.postJson(path, body, presenter::onLinkResponse,
                error -> presenter.onFailure(CommonUtils.getVolleyErrorMessage(error)));
    }
}
