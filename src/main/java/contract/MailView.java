package contract;

/** The screen as the presenter that sends a query mail through the server sees it. */
public interface MailView {
    void showLoading();

    void hideLoading();

    void showError(String error);

    void onMailResponse(String response);
}
