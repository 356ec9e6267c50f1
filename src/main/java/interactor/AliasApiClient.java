package interactor;

import app.net.HttpRequests;
import com.melletix.k9.utility.CommonUtils;
import contract.AliasApi;
import contract.IAliasPresenter;

import org.json.JSONObject;

/** Sends the request as JSON with Volley and hands the answer to the presenter. */
public class AliasApiClient implements AliasApi {
    private final IAliasPresenter presenter;

    public AliasApiClient(IAliasPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void post(JSONObject body, String path) {
        HttpRequests.postJson(path, body, presenter::onAliasResponse,
                error -> presenter.onFailure(CommonUtils.getVolleyErrorMessage(error)));
    }
}
