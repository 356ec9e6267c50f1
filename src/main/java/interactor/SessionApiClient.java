package interactor;

import app.net.HttpRequests;
import com.melletix.k9.utility.CommonUtils;
import contract.SessionApi;
import contract.ISessionPresenter;

import org.json.JSONObject;

/** Sends the request as JSON with Volley and hands the answer to the presenter. */
public class SessionApiClient implements SessionApi {
    private final ISessionPresenter presenter;

    public SessionApiClient(ISessionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void post(JSONObject body, String path) {
        HttpRequests.postJson(path, body, presenter::onNotificationResponse,
                error -> presenter.onFailure(CommonUtils.getVolleyErrorMessage(error)));
    }
}
