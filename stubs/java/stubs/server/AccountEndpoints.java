/*
 * Stand-in for the account server's account set-up calls: the tracking details of a user
 * ("gut" on webapi/track/track.jsp) and the colour filters of the user's organisation
 * ("colorfilter" on webapi/createuser/signupXgenMail.jsp). The organisation's settings are what
 * was put into the records "trackConfig" ({eid, capture_location, mark_attendance, ...}) and
 * "colorFilters" ({domain, sRuleID, sRuleMsgIn, sRuleMsgTxt, sRuleSetColor}); every colour-filter
 * caller is kept in "signups", and the organisation's internal domains are the domains of those.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

import crypto.KeyGenerator2;

public class AccountEndpoints {

    static void register(AccountServer server) {
        server.route("/webapi/track/track.jsp", "gut", req -> {
            server.records("gut").add(req.fields);
            if (!validKey(req)) {
                return new JSONObject().put("status", false).put("message", "invalid key");
            }
            for (JSONObject config : server.records("trackConfig")) {
                if (config.optString("eid").equalsIgnoreCase(req.get("eid"))) {
                    JSONObject answer = new JSONObject(config.toString()).put("status", true);
                    answer.remove("eid");
                    return answer;
                }
            }
            return new JSONObject().put("status", false).put("message", "tracking not configured for " + req.get("eid"));
        });
        server.route("/webapi/createuser/signupXgenMail.jsp", "colorfilter", req -> {
            if (!validKey(req)) {
                return new JSONObject().put("status", "false").put("msg", "invalid key").toString();
            }
            server.records("signups").add(req.fields);
            String domain = domain(req.get("eid"));
            JSONArray rules = new JSONArray();
            for (JSONObject rule : server.records("colorFilters")) {
                if (rule.optString("domain").equalsIgnoreCase(domain)) {
                    JSONObject copy = new JSONObject(rule.toString());
                    copy.remove("domain");
                    rules.put(copy);
                }
            }
            Set<String> domains = new LinkedHashSet<>();
            for (JSONObject signup : server.records("signups")) {
                domains.add(domain(signup.optString("eid")));
            }
            // The client reads this answer's fields as they are, so it goes back unencrypted.
            return new JSONObject().put("status", "true")
                    .put("color_filter_resp", rules.toString())
                    .put("internal_domain_list", String.join(",", domains))
                    .put("internal_domain_color", rules.length() > 0 ? rules.getJSONObject(0).optString("sRuleSetColor") : "")
                    .toString();
        });
    }

    /** The key is the digest of flag, email and source, joined as the app joins them. */
    private static boolean validKey(AccountServer.Request req) {
        return KeyGenerator2.generateKey(req.flag() + req.get("eid") + req.get("source")).equals(req.get("key"));
    }

    private static String domain(String email) {
        return email.substring(email.indexOf('@') + 1).toLowerCase();
    }
}
