package contract;

import java.util.Map;

/** Posts the request of the presenter that sends a query mail through the server. */
public interface MailApi {
    void post(Map<String, String> data, String path);
}
