package contract;

/** The presenter that sends a query mail through the server, as its screen and its API client call it. */
public interface IMailSender {
    void sendMail(String from, String password, String to, String message, String path);

    void onMailResponse(String response);

    void onFailure(String err);
}
