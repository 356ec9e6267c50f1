package testing;

import android.preference.PreferenceManager;

import com.melletix.k9.K9;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.core.AppSettings;
import app.core.ExpenseOptions;
import stubs.server.AccountServer;
import stubs.server.TravelServer;

/**
 * The stand-in account and travel servers a travel test runs against (base_url points at the
 * travel one), knowing an employee and the employee's head of department; the travel session the
 * screens keep is forgotten before each test.
 */
public final class TravelServers extends ExternalResource {
    public static final String EMPLOYEE = "emp@mail.example";
    public static final String HOD = "hod@mail.example";

    public final AccountServer accounts = new AccountServer();
    public final TravelServer travel = new TravelServer();

    @Override
    protected void before() throws Exception {
        accounts.start(0);
        PreferenceManager.getDefaultSharedPreferences(K9.getInstance()).edit()
                .putString("base_url", travel.start(0)).commit();
        travel.addUser(EMPLOYEE, "secret", "Employee One", 101, HOD);
        travel.addUser(HOD, "secret", "Head One", 100, "");
        AppSettings.setInstance(null);
        ExpenseOptions.instance.setDataList(new ArrayList<>());
    }

    @Override
    protected void after() {
        travel.stop();
        accounts.stop();
    }

    /** A call to the travel server as another client of it would make. */
    public JSONObject call(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(travel.url() + "api/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // No kept-alive connection outlives the server for a later test's server on the same port.
        connection.setRequestProperty("Connection", "close");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    /** The address and a fresh token of the user, logged in as another client. */
    public JSONObject as(String email) throws Exception {
        String token = call("authenticate", new JSONObject().put("EmailAddress", email).put("WebLoginCode", "secret")).getString("data");
        return new JSONObject().put("EmailAddress", email).put("TokenNo", token);
    }

    /** Tour 1001 of today, applied for by the employee and approved by the head. */
    public void approvedTourOfToday() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        travel.applyTour(EMPLOYEE, day, day, "Pune", "Nagpur", "Sales meet", "6000");
        call("tour/approve", as(HOD).put("TourNo", "1001").put("Status", 1).put("Remark", "ok"));
    }
}
