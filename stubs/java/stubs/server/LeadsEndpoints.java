/*
 * Stand-in for the account server's leads management, "webapi/ml/ml.jsp" (function in "f"): each
 * owner's leads (by the owner id "oId"), their activities and status changes are kept in memory,
 * and the summaries (gls), order totals (gqodall), lists (gld) and histories (glh) are computed
 * from them. The master data (gs: services, lead types, statuses, currencies) is this stand-in's
 * fixed catalogue. Every request's key "k" is checked as the app computes it (crypto.KeyGenerator2).
 * The lead list's function code is not in the first commit: "gld" (JSON {oId, f, fd, td, stid,
 * currencyCode, [all], k = hash("gld"+fd+td+oId+stid[+"all"])}, shaped like gls) is the choice
 * ActivityLeadsList and this stand-in share; it answers AllLeadDetailPojo.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import crypto.KeyGenerator2;

/**
 * Answers the leads functions from lists in AccountServer's records, after the key check: ml_leads
 * holds the leads and ml_history holds the activity and status entries. A new lead's id is the
 * list size plus one, and the team parts of the answers are empty arrays.
 */
public class LeadsEndpoints {

    static final String PATH = "/webapi/ml/ml.jsp";
    static final String[][] SERVICES = {{"1", "Software Development"}, {"2", "Consulting"}, {"3", "Support Contract"}};
    static final String[][] TYPES = {{"1", "HOT"}, {"2", "WARM"}, {"3", "COLD"}};
    static final String[][] STATUSES = {{"1", "OPEN"}, {"2", "POSTPOND"}, {"3", "WON"}, {"4", "LOST"}};
    static final String[][] CURRENCIES = {{"India", "INR", "Indian Rupee", "₹"}, {"United States", "USD", "US Dollar", "$"}};
    static final String LEAD_DATE = "dd-MM-yyyy HH:mm:ss";
    static final String HISTORY_DATE = "yyyy-MM-dd HH:mm:ss";

    public static void register(AccountServer server) {
        server.route(PATH, "*", req -> {
            String f = req.get("f");
            String expected = key(req, f);
            if (expected == null || !expected.equals(req.get("k"))) {
                return new JSONObject().put("status", "false").put("message", "Invalid key");
            }
            switch (f) {
                case "gs":
                    return masterData(req.get("oe"));
                case "al":
                    return addLead(server, req);
                case "gls":
                    return summary(server, req);
                case "gqodall":
                    return orders(server, req);
                case "gld":
                    return list(server, req);
                case "glh":
                    return history(server, req);
                case "ula":
                    return addActivity(server, req);
                case "uls":
                    return changeStatus(server, req);
                default:
                    return new JSONObject().put("status", "false").put("message", "Unknown function " + f);
            }
        });
    }

    /** The key the app sends: the hash of the function code and its fields in the app's order. */
    static String key(AccountServer.Request r, String f) {
        String all = r.get("all");
        switch (f) {
            case "gs":
                return KeyGenerator2.generateKey("gs" + r.get("oe"));
            case "al":
                return KeyGenerator2.generateKey("al" + r.get("oId") + r.get("sid") + r.get("cn") + r.get("c") + r.get("cp")
                        + r.get("cpe") + r.get("t") + r.get("st") + r.get("amt") + r.get("cm"));
            case "gls":
                return KeyGenerator2.generateKey("gls" + r.get("fd") + r.get("td") + r.get("oId") + all);
            case "gqodall":
                return KeyGenerator2.generateKey("gqodall" + r.get("oId") + all);
            case "gld":
                return KeyGenerator2.generateKey("gld" + r.get("fd") + r.get("td") + r.get("oId") + r.get("stid") + all);
            case "glh":
                return KeyGenerator2.generateKey("glh" + r.get("sdId") + r.get("oId"));
            case "ula":
                return KeyGenerator2.generateKey("ula" + r.get("oId") + r.get("sdId") + r.get("r") + r.get("a"));
            case "uls":
                return KeyGenerator2.generateKey("uls" + r.get("oId") + r.get("st") + r.get("sdId") + r.get("r") + r.get("rsn")
                        + r.get("o_num") + r.get("od") + r.get("amt") + r.get("ltw") + r.get("nfd") + r.get("oe") + r.get("a"));
            default:
                return null;
        }
    }

    static JSONObject masterData(String owner) throws Exception {
        JSONArray services = new JSONArray();
        for (String[] s : SERVICES) {
            services.put(new JSONObject().put("service_id", s[0]).put("service_name", s[1]));
        }
        JSONArray types = new JSONArray();
        for (String[] t : TYPES) {
            types.put(new JSONObject().put("service_type_id", t[0]).put("service_type", t[1]));
        }
        JSONArray statuses = new JSONArray();
        for (String[] s : STATUSES) {
            statuses.put(new JSONObject().put("service_status_id", s[0]).put("service_status", s[1]));
        }
        JSONArray currencies = new JSONArray();
        for (String[] c : CURRENCIES) {
            currencies.put(new JSONObject().put("country", c[0]).put("code", c[1]).put("currency", c[2]).put("symbol", c[3]));
        }
        return new JSONObject().put("status", "true").put("servicesList", services).put("servicesTypeList", types)
                .put("servicesStatusList", statuses).put("ownerData", new JSONObject().put("ow_id", owner))
                .put("currencyDetails", currencies);
    }

    static String lookup(String[][] table, String value, int from, int to) {
        for (String[] row : table) {
            if (row[from].equalsIgnoreCase(value)) {
                return row[to];
            }
        }
        return null;
    }

    static JSONObject addLead(AccountServer server, AccountServer.Request r) throws Exception {
        String service = lookup(SERVICES, r.get("sid"), 0, 1);
        // The checks run in this order and only the first failure is reported. The type is matched
        // by name, so "hot" passes and "1" fails, and amt must be a positive integer with no
        // leading zero.
        String missing = service == null ? "service" : r.get("cn").isEmpty() ? "company name" : r.get("cp").isEmpty() ? "person name"
                : r.get("cpe").isEmpty() ? "email" : r.get("cm").isEmpty() ? "mobile" : lookup(TYPES, r.get("t"), 1, 0) == null ? "lead type"
                : !r.get("amt").matches("[1-9][0-9]*") ? "amount" : null;
        if (missing != null) {
            return new JSONObject().put("status", "false").put("message", "Invalid " + missing);
        }
        List<JSONObject> leads = server.records("ml_leads");
        String id = String.valueOf(leads.size() + 1);
        JSONObject lead = new JSONObject()
                .put("service_detail_id", id).put("owner_id", r.get("oId")).put("service_name", service)
                .put("service_type", r.get("t").toUpperCase(Locale.US)).put("service_status", r.get("st"))
                .put("company_name", r.get("cn")).put("city", r.get("c")).put("company_person", r.get("cp"))
                .put("company_person_email", r.get("cpe")).put("contact_mobile", r.get("cm"))
                .put("amount", Long.parseLong(r.get("amt"))).put("s_note", r.get("sn")).put("country", r.get("countryName"))
                .put("code", r.get("currencyCode")).put("symbol", r.get("currencySymbol"))
                .put("creation_date", new SimpleDateFormat(LEAD_DATE, Locale.US).format(new Date()))
                .put("file_path", "").put("file_name", "");
        for (AccountServer.FilePart file : r.files) {
            String dir = "webapi/ml/files/" + id + "/";
            byte[] content = file.content;
            // Each attached file is served back from this server under webapi/ml/files/<id>/. With
            // several files, the lead keeps the last one's name.
            server.route("/" + dir + file.fileName, "*", req -> content);
            lead.put("file_path", server.url() + dir).put("file_name", file.fileName);
        }
        leads.add(lead);
        return new JSONObject().put("status", "true").put("message", "Lead added successfully");
    }

    /** The owner's leads (for "all", with the team's; this stand-in knows no teams) in the currency, if one is given. */
    static List<JSONObject> ownLeads(AccountServer server, AccountServer.Request r) {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject lead : server.records("ml_leads")) {
            if (lead.optString("owner_id").equals(r.get("oId"))
                    && (r.get("currencyCode").isEmpty() || r.get("currencyCode").equals(lead.optString("code")))) {
                own.add(lead);
            }
        }
        return own;
    }

    /** Whether the lead's creation day lies between fd and td (yyyy-MM-dd; empty: no bound). */
    static boolean inPeriod(JSONObject lead, String fd, String td) throws Exception {
        Date created = new SimpleDateFormat(LEAD_DATE, Locale.US).parse(lead.getString("creation_date"));
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(created);
        // Strings in yyyy-MM-dd form sort in date order, so plain string comparison sets the
        // bounds. day() first pads a one-digit month or day, so 5 becomes 05.
        return (fd.isEmpty() || day.compareTo(day(fd)) >= 0) && (td.isEmpty() || day.compareTo(day(td)) <= 0);
    }

    /** A date the app sends ("2026-12-5" included) as yyyy-MM-dd. */
    static String day(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return format.format(format.parse(date));
    }

    static JSONObject summary(AccountServer server, AccountServer.Request r) throws Exception {
        JSONArray details = new JSONArray();
        for (String[] type : TYPES) {
            long total = 0;
            int count = 0;
            for (JSONObject lead : ownLeads(server, r)) {
                if (lead.getString("service_type").equals(type[1]) && inPeriod(lead, r.get("fd"), r.get("td"))) {
                    total += lead.getLong("amount");
                    count++;
                }
            }
            if (count > 0) {
                details.put(new JSONObject().put("service_type_id", type[0]).put("total", String.valueOf(total)).put("count", String.valueOf(count)));
            }
        }
        return new JSONObject().put("status", "true").put("LeadStatusDetails", details)
                .put("my_team_owners_email_address", new JSONArray());
    }

    static JSONObject orders(AccountServer server, AccountServer.Request r) throws Exception {
        Calendar now = Calendar.getInstance();
        // Months are numbered year*12 + month, so last month is simply month - 1, even in January.
        // Because 12 is divisible by 3, month/3 groups the three months of each quarter, and the
        // year is checked as well.
        int month = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        long[] totals = new long[3];
        int[] counts = new int[3];
        int won = 0;
        for (JSONObject lead : ownLeads(server, r)) {
            if (!"WON".equals(lead.optString("service_status")) || !lead.has("won_date")) {
                continue;
            }
            won++;
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat(HISTORY_DATE, Locale.US).parse(lead.getString("won_date")));
            int wonMonth = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
            // An order amount given when the lead was marked WON replaces the lead's original
            // amount.
            long amount = lead.optLong("order_amount", lead.getLong("amount"));
            // One lead can count in more than one period. A lead won this month also counts for
            // this quarter. Index 0 is this month, 1 is last month and 2 is this quarter.
            int[] periods = {wonMonth == month ? 0 : -1, wonMonth == month - 1 ? 1 : -1,
                    wonMonth / 3 == month / 3 && day.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? 2 : -1};
            for (int p : periods) {
                if (p >= 0) {
                    totals[p] += amount;
                    counts[p]++;
                }
            }
        }
        JSONObject answer = new JSONObject().put("status", "true").put("my_team_owners_email_address", new JSONArray());
        if (won == 0) {
            return answer.put("msg", "No Data Found");
        }
        String[] keys = {"currentMonthAllOrder", "lastMonthAllOrder", "QuaterMonthAllOrder"};
        for (int i = 0; i < 3; i++) {
            answer.put(keys[i], new JSONObject().put("total", String.valueOf(totals[i])).put("count", String.valueOf(counts[i])).put("service_id", "3"));
        }
        return answer.put("msg", "");
    }

    static JSONObject list(AccountServer server, AccountServer.Request r) throws Exception {
        String type = lookup(TYPES, r.get("stid"), 0, 1);
        JSONArray leads = new JSONArray();
        List<JSONObject> own = ownLeads(server, r);
        // Walks the list backwards so the newest leads come first.
        for (int i = own.size() - 1; i >= 0; i--) {
            JSONObject lead = own.get(i);
            if ((r.get("stid").isEmpty() || lead.getString("service_type").equals(type)) && inPeriod(lead, r.get("fd"), r.get("td"))) {
                leads.put(lead);
            }
        }
        return new JSONObject().put("status", "true").put("msg", leads.length() == 0 ? "No Data Found" : "")
                .put("my_team_owners_email_address", new JSONArray()).put("LeadList", leads);
    }

    static JSONObject findLead(AccountServer server, AccountServer.Request r) {
        for (JSONObject lead : server.records("ml_leads")) {
            if (lead.optString("service_detail_id").equals(r.get("sdId")) && lead.optString("owner_id").equals(r.get("oId"))) {
                return lead;
            }
        }
        return null;
    }

    static JSONObject history(AccountServer server, AccountServer.Request r) throws Exception {
        if (findLead(server, r) == null) {
            return new JSONObject().put("status", false).put("message", "No such lead");
        }
        JSONArray list = new JSONArray();
        List<JSONObject> entries = server.records("ml_history");
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getString("sdId").equals(r.get("sdId"))) {
                list.put(entries.get(i).getJSONObject("entry"));
            }
        }
        return new JSONObject().put("status", true).put("LeadList", list);
    }

    static void addHistory(AccountServer server, String sdId, String action, String remark, String date) throws Exception {
        List<JSONObject> entries = server.records("ml_history");
        String now = new SimpleDateFormat(HISTORY_DATE, Locale.US).format(new Date());
        entries.add(new JSONObject().put("sdId", sdId).put("entry", new JSONObject().put("service_history_id", entries.size() + 1)
                .put("order_date", date == null ? now : date).put("action", action).put("remark", remark).put("insert_dt", now)));
    }

    /** An activity's action date as the app's dialog writes it ("d/M/yyyy H:m"), in the server's form; null if it is none. */
    static String actionDate(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("d/M/yyyy H:m", Locale.US);
            format.setLenient(false);
            return new SimpleDateFormat(HISTORY_DATE, Locale.US).format(format.parse(text.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    static JSONObject addActivity(AccountServer server, AccountServer.Request r) throws Exception {
        if (findLead(server, r) == null || r.get("a").isEmpty()) {
            return new JSONObject().put("status", false).put("message", "No such lead");
        }
        addHistory(server, r.get("sdId"), r.get("a"), r.get("r"), actionDate(r.get("acd")));
        return new JSONObject().put("status", true);
    }

    static JSONObject changeStatus(AccountServer server, AccountServer.Request r) throws Exception {
        JSONObject lead = findLead(server, r);
        if (lead == null || lookup(STATUSES, r.get("st"), 1, 0) == null) {
            return new JSONObject().put("status", false).put("message", "Invalid lead or status");
        }
        // The status name is matched ignoring case and stored upper-cased, so "won" becomes WON,
        // the form orders() looks for.
        lead.put("service_status", r.get("st").toUpperCase(Locale.US));
        if ("WON".equalsIgnoreCase(r.get("st"))) {
            lead.put("won_date", new SimpleDateFormat(HISTORY_DATE, Locale.US).format(new Date())).put("order_no", r.get("o_num"));
            if (r.get("amt").matches("[0-9]+")) {
                lead.put("order_amount", Long.parseLong(r.get("amt")));
            }
        }
        String remark = r.get("rsn").isEmpty() ? r.get("r") : r.get("rsn") + " - " + r.get("r");
        addHistory(server, r.get("sdId"), lead.getString("service_status"), remark, null);
        return new JSONObject().put("status", true).put("message", "Lead status updated");
    }
}
