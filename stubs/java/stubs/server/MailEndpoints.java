/*
 * Stand-in for the account server's mail actions: snoozing a mail (snze, resnz, unsnz, snzedate on
 * webapi/createuser/signup.jsp) and blocking senders or domains (userdomblock, userdomunblock on
 * webapi/createuser/signupXgenMail.jsp). It keeps each account's snoozed mails with their dates and
 * its blocked addresses and domains, and answers from them.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import crypto.KeyGenerator2;

public class MailEndpoints {
    static final String SNOOZE_PATH = "/webapi/createuser/signup.jsp";
    static final String BLOCK_PATH = "/webapi/createuser/signupXgenMail.jsp";

    /** Snooze dates by "account/mail id". */
    public final Map<String, Date> snoozed = new ConcurrentHashMap<>();
    /** Blocked addresses and domains by account. */
    public final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    private final AccountServer server;

    private MailEndpoints(AccountServer server) {
        this.server = server;
    }

    static void register(AccountServer server) {
        MailEndpoints endpoints = new MailEndpoints(server);
        server.route(SNOOZE_PATH, "snze", endpoints::snooze);
        server.route(SNOOZE_PATH, "resnz", endpoints::snooze);
        server.route(SNOOZE_PATH, "unsnz", endpoints::unsnooze);
        server.route(SNOOZE_PATH, "snzedate", endpoints::snoozeDate);
        server.route(BLOCK_PATH, "userdomblock", endpoints::block);
        server.route(BLOCK_PATH, "userdomunblock", endpoints::block);
    }

    private static String mail(AccountServer.Request r) {
        return r.get("eid").toLowerCase(Locale.ROOT) + "/" + r.get("muid");
    }

    private static boolean keyMatches(AccountServer.Request r, String... fields) {
        StringBuilder input = new StringBuilder(r.get("flag"));
        for (String field : fields) {
            input.append(r.get(field));
        }
        input.append(r.get("source"));
        return KeyGenerator2.generateKey(input.toString()).equals(r.get("key"));
    }

    private static JSONObject answer(boolean status, String msg) throws Exception {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /** snze and resnz: the mail comes back at dt (dd/MM/yyyy HH:mm, the device's time), which must be ahead. */
    private Object snooze(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "muid", "eid", "dt", "fn")) {
            return answer(false, "Invalid key");
        }
        Date date;
        try {
            date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).parse(r.get("dt"));
        } catch (ParseException e) {
            return answer(false, "Invalid date");
        }
        if (!date.after(new Date())) {
            return answer(false, "Choose a time later than now");
        }
        if (r.flag().equals("resnz") && !"Snoozed".equalsIgnoreCase(r.get("fn"))) {
            return answer(false, "The mail is not snoozed");
        }
        snoozed.put(mail(r), date);
        server.records("snooze").add(new JSONObject().put("flag", r.flag()).put("eid", r.get("eid"))
                .put("muid", r.get("muid")).put("fn", r.get("fn")).put("dt", r.get("dt")));
        return answer(true, r.flag().equals("resnz") ? "Mail snoozed again" : "Mail snoozed");
    }

    private Object unsnooze(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "muid", "eid", "fn")) {
            return answer(false, "Invalid key");
        }
        if (snoozed.remove(mail(r)) == null) {
            return answer(false, "The mail is not snoozed");
        }
        return answer(true, "Mail moved back");
    }

    /** The snooze date in GMT, dd-MM-yyyy HH:mm:ss. */
    private Object snoozeDate(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "muid", "eid", "fn")) {
            return answer(false, "Invalid key");
        }
        Date date = snoozed.get(mail(r));
        if (date == null) {
            return answer(false, "The mail is not snoozed");
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return answer(true, "").put("snooze_date", format.format(date));
    }

    /** altId: the addresses or domains, comma-separated; each answered in resArray. */
    private Object block(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "altId", "eid")) {
            return answer(false, "Invalid key");
        }
        Set<String> list = blocked.computeIfAbsent(r.get("eid").toLowerCase(Locale.ROOT), k -> new LinkedHashSet<>());
        JSONArray results = new JSONArray();
        boolean block = r.flag().equals("userdomblock");
        for (String each : r.get("altId").split(",")) {
            String entry = each.trim().toLowerCase(Locale.ROOT);
            if (entry.isEmpty()) {
                continue;
            }
            String msg;
            if (block) {
                msg = list.add(entry) ? "Blocked" : "Already blocked";
                server.records("blocked").add(new JSONObject().put("eid", r.get("eid")).put("blocked", entry));
            } else {
                msg = list.remove(entry) ? "Unblocked" : "Not blocked";
            }
            results.put(new JSONObject().put("emailId", entry).put("msg", msg));
        }
        return answer(true, "").put("resArray", results);
    }
}
