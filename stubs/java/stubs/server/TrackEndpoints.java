/*
 * Stand-in for the account server's tracking service (webapi/track/track.jsp: "sl" saves a
 * location, "gul" lists a user's locations, "getAllTrackingEmailAdd" the users an account tracks,
 * "getDistance" a day's distance) and its web-login code call (webapi/createuser/signup.jsp,
 * flag "alc"). It keeps the locations and codes it is sent and answers from them.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import crypto.CipherUtil;

/**
 * Keeps everything in the server's record lists: trackUsers, filled by addTrackedUser, ties an
 * email to a user id and to the account that tracks it, and locations holds what "sl" saves under
 * a uid. Reads go from an email to the first matching uid, then to that uid's locations whose date
 * falls within the day range by its first ten characters, sorted by date; an email with no set-up
 * gets a null uid and matches nothing. getDistance adds great-circle legs on a 6371 km sphere
 * between each pair of consecutive points in the day, so a day with a single point gives "0.000".
 * Web-login codes are six digits, zero-padded.
 */
public class TrackEndpoints {
    private static final String TRACK = "/webapi/track/track.jsp";
    private static final Random RANDOM = new Random();

    static void register(AccountServer server) {
        server.route(TRACK, "sl", req -> saveLocations(server, req));
        server.route(TRACK, "gul", req -> userLocations(server, req));
        server.route(TRACK, "getAllTrackingEmailAdd", req -> trackedUsers(server, req));
        server.route(TRACK, "getDistance", req -> distance(server, req));
        server.route("/webapi/createuser/signup.jsp", "alc", req -> webLoginCode(server, req));
    }

    /**
     * The server's tracking set-up: the user id it gave the email's tracking configuration, and the
     * account that tracks that user (null for none).
     */
    public static void addTrackedUser(AccountServer server, String userId, String email, String trackedBy) throws Exception {
        server.records("trackUsers").add(new JSONObject()
                .put("uid", userId).put("email", email).put("trackedBy", trackedBy == null ? "" : trackedBy));
    }

    private static String userIdOf(AccountServer server, String email) throws Exception {
        for (JSONObject user : server.records("trackUsers")) {
            if (user.getString("email").equalsIgnoreCase(email)) {
                return user.getString("uid");
            }
        }
        return null;
    }

    static JSONObject saveLocations(AccountServer server, AccountServer.Request req) throws Exception {
        JSONArray loc = req.fields.optJSONArray("loc");
        JSONArray times = req.fields.optJSONArray("ct");
        JSONArray addresses = req.fields.optJSONArray("address");
        if (req.get("uid").isEmpty() || loc == null || times == null || loc.length() != times.length()) {
            return new JSONObject().put("status", false).put("message", "Invalid location data");
        }
        for (int i = 0; i < loc.length(); i++) {
            String[] latLon = loc.getString(i).split(",");
            server.records("locations").add(new JSONObject()
                    .put("uid", req.get("uid"))
                    .put("lat", latLon[0].trim())
                    .put("lon", latLon[1].trim())
                    .put("date", times.getString(i))
                    .put("useradd", addresses != null ? addresses.optString(i, "") : ""));
        }
        return new JSONObject().put("status", true).put("message", loc.length() + " location(s) saved");
    }

    /** The stored locations of the email's user whose GMT day lies in [from, to] ("yyyy-MM-dd"). */
    private static List<JSONObject> locationsOf(AccountServer server, String email, String from, String to) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        String uid = userIdOf(server, email);
        for (JSONObject location : server.records("locations")) {
            String day = location.getString("date").substring(0, 10);
            if (location.getString("uid").equals(uid) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                JSONObject row = new JSONObject(location.toString());
                row.remove("uid");
                found.add(row);
            }
        }
        found.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        return found;
    }

    private static JSONObject userLocations(AccountServer server, AccountServer.Request req) throws Exception {
        List<JSONObject> found = locationsOf(server, req.get("eid"), req.get("fd"), req.get("td"));
        return new JSONObject().put("status", !found.isEmpty()).put("message", new JSONArray(found).toString());
    }

    private static JSONObject trackedUsers(AccountServer server, AccountServer.Request req) throws Exception {
        JSONArray emails = new JSONArray();
        for (JSONObject user : server.records("trackUsers")) {
            if (user.getString("trackedBy").equalsIgnoreCase(req.get("eid"))) {
                emails.put(user.getString("email"));
            }
        }
        return new JSONObject().put("status", emails.length() > 0).put("EmailIds", emails)
                .put("message", emails.length() + " user(s)");
    }

    /** Kilometres along the day's locations in time order; "dt" is "y/M/d" without leading zeros. */
    private static JSONObject distance(AccountServer server, AccountServer.Request req) throws Exception {
        String[] parts = req.get("dt").split("/");
        String day = String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        List<JSONObject> found = locationsOf(server, req.get("eid"), day, day);
        double km = 0;
        for (int i = 1; i < found.size(); i++) {
            km += haversineKm(found.get(i - 1), found.get(i));
        }
        return new JSONObject().put("status", String.valueOf(!found.isEmpty())).put("msg", String.format("%.3f", km));
    }

    private static double haversineKm(JSONObject a, JSONObject b) throws Exception {
        double lat1 = Math.toRadians(Double.parseDouble(a.getString("lat")));
        double lat2 = Math.toRadians(Double.parseDouble(b.getString("lat")));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(b.getString("lon")) - Double.parseDouble(a.getString("lon")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** A new six-digit code for the (encrypted) email, kept and sent back encrypted under "var". */
    private static JSONObject webLoginCode(AccountServer server, AccountServer.Request req) throws Exception {
        String email = CipherUtil.decrypt(req.get("eid"));
        JSONObject answer;
        if (email.isEmpty()) {
            answer = new JSONObject().put("status", false).put("message", "No email");
        } else {
            String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
            server.records("webLoginCodes").add(new JSONObject().put("email", email).put("otp", otp)
                    .put("time", System.currentTimeMillis()));
            answer = new JSONObject().put("status", true).put("otp", otp);
        }
        return new JSONObject().put("var", CipherUtil.encrypt(answer.toString()));
    }
}
