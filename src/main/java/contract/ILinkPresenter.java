package contract;

import org.json.JSONObject;

/** The login-code presenter as its API client calls it back. */
public interface ILinkPresenter {
    void fetchLink(String url, String path);

    void onLinkResponse(JSONObject response);

    void onFailure(String err);
}
