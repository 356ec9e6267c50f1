/*
 * Packs sender, password, recipient and message into a string map with the fixed subject "Query"
 * and posts it through a MailApiClient built with this sender. The loading indicator is shown
 * before the post. onMailResponse and onFailure hide it and pass the raw response string or the
 * error to the view.
 */
package api.mail;

import contract.IMailSender;
import contract.MailApi;
import contract.MailView;

import java.util.HashMap;
import java.util.Map;

import interactor.MailApiClient;

public class MailSender implements IMailSender {
    private MailApi apiClient;
    private MailView view;

    public MailSender(MailView view) {
        this.view = view;
        this.apiClient = new MailApiClient(this);
    }

    @Override
    public void onMailResponse(String resp) {
        view.hideLoading();

        view.onMailResponse(resp);
    }

    @Override
    public void onFailure(String err) {
        view.hideLoading();

        view.showError(err);
    }

    @Override
    public void sendMail(String from, String password, String to, String message, String path) {
        try {
            view.showLoading();

            // Values go in as a plain string map, with no key or encryption step.
            Map<String, String> data = new HashMap<>();

            data.put("from", from);
            data.put("to", to);
            data.put("body", message);
            data.put("pass", password);
            data.put("sub", "Query");

            apiClient.post(data, path);
        } catch (Exception e) {
            view.hideLoading();
            e.printStackTrace();
        }
    }
}
