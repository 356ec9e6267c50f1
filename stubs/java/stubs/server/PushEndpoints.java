/*
 * Stand-in for the account server's push-token registry (webapi/push/pn.jsp) and the background
 * calls CallApiService makes to its JSON service (ApiConstants.POST_API): group join, Sense
 * (tracked addresses), sync settings and aliases. It keeps what it is sent and answers from that.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import crypto.CipherUtil;

public class PushEndpoints {
    static final String POST_API = "/webapi/createuser/signup.jsp";

    static void register(AccountServer server) {
        // form p = encrypted "token|Android|email|user|1 or 0|4|device|package|version"
        server.route("/webapi/push/pn.jsp", "", req -> {
            String[] f = CipherUtil.decrypt(req.get("p")).split("\\|", -1);
            JSONObject sent = new JSONObject().put("token", f[0]).put("os", f[1]).put("email", f[2])
                    .put("user", f[3]).put("mode", f[4]).put("device", f[6]).put("package", f[7]).put("version", f[8]);
            server.records("pushTokens").add(sent);
            return new JSONObject().put("s", registered(server, f[2], f[0]) ? "1" : "0");
        });
        server.route(POST_API, "addUsersInGrp", req -> {
            server.records("groupMembers").add(new JSONObject().put("grpnm", req.get("grpnm")).put("eid", req.get("ugrp")));
            int members = 0;
            for (JSONObject m : server.records("groupMembers")) {
                if (m.getString("grpnm").equals(req.get("grpnm"))) {
                    members++;
                }
            }
            return new JSONObject().put("status", true).put("members", members);
        });
        // the addresses eid may track: records("senseTracking") {eid, email}, kept by the tracking part
        server.route(POST_API, "getAllTrackingEmailAdd", req -> {
            JSONArray ids = new JSONArray();
            for (JSONObject t : server.records("senseTracking")) {
                if (t.getString("eid").equals(req.get("eid"))) {
                    ids.put(t.getString("email"));
                }
            }
            return new JSONObject().put("status", ids.length() > 0).put("EmailIds", ids);
        });
        server.route(POST_API, "upsyncset", req -> {
            server.records("syncSettings").add(new JSONObject().put("eid", req.get("eid"))
                    .put("csync", req.get("csync")).put("calsync", req.get("calsync")));
            return new JSONObject().put("status", true);
        });
        server.route(POST_API, "gdsyncset", req -> {
            String cal = "0";
            String con = "0";
            for (JSONObject s : server.records("syncSettings")) {
                if (s.getString("eid").equals(req.get("eid"))) {
                    cal = s.getString("calsync");
                    con = s.getString("csync");
                }
            }
            return new JSONObject().put("status", true).put("cal_sync", cal).put("con_sync", con);
        });
        // aliases of eid: records("aliases") {eid, aliasEmail, default (boolean)}, kept by the alias part
        server.route(POST_API, "getAlias", req -> {
            JSONArray list = new JSONArray();
            Set<String> domains = new LinkedHashSet<>();
            int id = 0;
            for (JSONObject a : server.records("aliases")) {
                if (a.getString("eid").equals(req.get("eid"))) {
                    String alias = a.getString("aliasEmail");
                    list.put(new JSONObject().put("aliasEmail", alias).put("aliasId", ++id)
                            .put("defaultalias", a.optBoolean("default") ? 1 : 0));
                    domains.add(alias.substring(alias.indexOf('@') + 1));
                }
            }
            return new JSONObject().put("status", list.length() > 0).put("emailAddress", req.get("eid"))
                    .put("aliasList", list).put("aliasDomainList", String.join(",", domains));
        });
    }

    /** Whether the last registration the server holds for this email and token is a "1". */
    private static boolean registered(AccountServer server, String email, String token) throws Exception {
        List<JSONObject> sent = new ArrayList<>(server.records("pushTokens"));
        boolean on = false;
        for (JSONObject s : sent) {
            if (s.getString("email").equals(email) && s.getString("token").equals(token)) {
                on = s.getString("mode").equals("1");
            }
        }
        return on;
    }
}
