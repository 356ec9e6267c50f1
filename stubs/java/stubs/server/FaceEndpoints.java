/*
 * Stands in for the account server's face part: "saveface" on createuser/signup.jsp keeps the
 * faces a user enrols (faceData and photoData of each) and answers with face_data, the list of
 * every faceData it keeps for that user.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

final class FaceEndpoints {
    private static final String API = "/webapi/createuser/signup.jsp";

    private FaceEndpoints() {
    }

    static void register(AccountServer server) {
        server.route(API, "saveface", req -> {
            JSONArray detail = req.fields.optJSONArray("faceDetail");
            if (req.get("eid").isEmpty() || detail == null || detail.length() == 0) {
                return new JSONObject().put("status", false).put("Message", "No face data");
            }
            for (int i = 0; i < detail.length(); i++) {
                JSONObject face = detail.getJSONObject(i);
                server.records("faces").add(new JSONObject().put("eid", req.get("eid"))
                        .put("mobileModal", req.get("mobileModal"))
                        .put("faceData", face.getString("faceData")).put("photoData", face.optString("photoData")));
            }
            JSONArray faceData = new JSONArray();
            for (JSONObject face : server.records("faces")) {
                if (face.getString("eid").equals(req.get("eid"))) {
                    faceData.put(face.getString("faceData"));
                }
            }
            return new JSONObject().put("status", true).put("face_data", faceData);
        });
    }
}
