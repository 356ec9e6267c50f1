/*
 * Stands in for the account server's attendance part: it records attendance marks and leave
 * requests ("sl" on track/track.jsp) and offices/homes ("sohl"), and answers the day's history
 * ("getattendancestandentime-v2"), the day's distance ("getDistance") and the last mark
 * ("userlastattendance") from what it recorded.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AttendanceEndpoints {
    private static final String TRACK = "/webapi/track/track.jsp";
    private static final String API = "/webapi/createuser/signup.jsp";

    private AttendanceEndpoints() {
    }

    static void register(AccountServer server) {
        server.route(TRACK, "sl", req -> {
            JSONObject mark = new JSONObject();
            mark.put("user", user(req));
            mark.put("uid", req.get("uid"));
            mark.put("address", first(req, "address"));
            mark.put("addressType", req.get("addtype"));
            mark.put("attanceStartStopType", req.get("attance_start_stop"));
            mark.put("distance", req.get("dis"));
            mark.put("location", first(req, "loc"));
            mark.put("locationCaptureDt", first(req, "ct"));
            mark.put("marked_by_face", req.fields.optString("mbf", "0"));
            server.records("attendance").add(mark);
            // The same call posts the tracked locations (Send my location, the location work).
            JSONObject locations = TrackEndpoints.saveLocations(server, req);
            if (!req.fields.has("addtype")) {
                return locations;
            }
            return new JSONObject().put("status", true).put("msg", "Attendance recorded");
        });
        server.route(TRACK, "sohl", req -> {
            server.records("attendance_address").add(new JSONObject(req.fields.toString()));
            return new JSONObject().put("status", true).put("msg", "Address saved");
        });
        server.route(API, "getattendancestandentime-v2", req -> {
            JSONArray day = new JSONArray();
            for (JSONObject mark : marks(server, user(req))) {
                if (mark.getString("locationCaptureDt").startsWith(req.get("dt"))) {
                    day.put(withoutUser(mark));
                }
            }
            if (day.length() == 0) {
                return new JSONObject().put("status", false).put("msg", "No attendance on " + req.get("dt"));
            }
            return new JSONObject().put("status", true).put("msg", "").put("attandance", day);
        });
        server.route(API, "getDistance", req -> {
            String[] ymd = req.get("dt").split("/");
            String day = String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
            double km = 0;
            double[] last = null;
            for (JSONObject mark : marks(server, user(req))) {
                if (!mark.getString("locationCaptureDt").startsWith(day)) {
                    continue;
                }
                String[] latLng = mark.getString("location").split(",");
                double[] point = {Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
                if (last != null) {
                    km += haversineKm(last, point);
                }
                last = point;
            }
            return new JSONObject().put("status", true).put("msg", String.format("%.2f", km));
        });
        server.route(API, "userlastattendance", req -> {
            List<JSONObject> marks = marks(server, user(req));
            if (marks.isEmpty()) {
                return new JSONObject().put("status", false).put("msg", "No attendance");
            }
            return withoutUser(marks.get(marks.size() - 1)).put("status", true);
        });
    }

    /** The user a request is about: "eid", else "uid". */
    private static String user(AccountServer.Request req) {
        return req.get("eid").isEmpty() ? req.get("uid") : req.get("eid");
    }

    /** A field sent as a one-element array (loc, ct, address) or as a plain value. */
    private static String first(AccountServer.Request req, String name) {
        JSONArray array = req.fields.optJSONArray(name);
        return array != null ? array.optString(0) : req.get(name);
    }

    /**
     * The user's recorded marks, oldest capture time first. A leave request names the user by
     * "uid" only; a mark that carried both "eid" and "uid" ties the two together.
     */
    private static List<JSONObject> marks(AccountServer server, String user) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        ids.add(user);
        for (JSONObject mark : server.records("attendance")) {
            if (mark.optString("user").equals(user) && !mark.optString("uid").isEmpty()) {
                ids.add(mark.optString("uid"));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject mark : server.records("attendance")) {
            if (ids.contains(mark.optString("user"))) {
                found.add(mark);
            }
        }
        found.sort((a, b) -> a.optString("locationCaptureDt").compareTo(b.optString("locationCaptureDt")));
        return found;
    }

    private static JSONObject withoutUser(JSONObject mark) throws Exception {
        JSONObject copy = new JSONObject(mark.toString());
        copy.remove("user");
        copy.remove("uid");
        return copy;
    }

    private static double haversineKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
