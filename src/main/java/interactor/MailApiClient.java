package interactor;

import app.net.HttpRequests;
import com.melletix.k9.utility.CommonUtils;
import contract.MailApi;
import contract.IMailSender;

import java.util.Map;

/** Sends the request as a form with Volley and hands the answer to the presenter. */
public class MailApiClient implements MailApi {
    private final IMailSender presenter;

    public MailApiClient(IMailSender presenter) {
        this.presenter = presenter;
    }

    @Override
    public void post(Map<String, String> data, String path) {
        HttpRequests.postForm(path, data, presenter::onMailResponse,
                error -> presenter.onFailure(CommonUtils.getVolleyErrorMessage(error)));
    }
}
