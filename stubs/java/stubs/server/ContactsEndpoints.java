/*
 * Stand-in for the account server's contacts sync on webapi/synccontacts/gc.jsp (JSON body with
 * eml, pwd = Base64 of the password, flg). It keeps each user's contacts and answers from them:
 * a (add), u (update), d (delete), ids (ids and stamps), dt (the records of the ids in cid);
 * and the user directory: gids (user ids and stamps), gadb (the users of the ids in uid). The
 * directory is every other user of the same mail domain that has called the endpoint. A user's
 * first call keeps the password; later calls must give the same one. Every change bumps the
 * contact's lastupdatedon. The live contact list of a user is server.records("contacts/" + eml).
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers the contacts sync from memory: each user's password, directory entry and contact list
 * live in this instance and in AccountServer's records. handle is synchronized, so requests are
 * answered one at a time, and each change takes a fresh stamp from stamp().
 */
public class ContactsEndpoints {
    static final String PATH = "/webapi/synccontacts/gc.jsp";
    /** The fields of a contact record, as "dt" sends them. */
    static final String[] FIELDS = {"first_name", "middle_name", "last_name", "email_address", "phone_mobile",
            "birth_date", "company_name", "job_title", "nick_name", "anniversary", "work_address", "work_city",
            "work_country", "work_pin", "home_address", "home_city", "home_country", "home_pin", "group_id",
            "group_name"};

    private final AccountServer server;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** Directory entries (userid, fname, lname, emailid, lastupdatedon) by e-mail. */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100);
    private final AtomicLong changes = new AtomicLong();

    private ContactsEndpoints(AccountServer server) {
        this.server = server;
    }

    static void register(AccountServer server) {
        ContactsEndpoints endpoints = new ContactsEndpoints(server);
        server.route(PATH, "*", endpoints::handle);
    }

    private String stamp() {
        // The wall-clock second alone could repeat; the counter suffix gives each change within
        // one second its own stamp.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()) + "." + changes.incrementAndGet();
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", "false").put("msg", message);
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", "true").put("data", data);
    }

    private synchronized Object handle(AccountServer.Request r) throws Exception {
        String eml = r.get("eml").toLowerCase(Locale.ROOT);
        String pwd = new String(Base64.getMimeDecoder().decode(r.get("pwd")), StandardCharsets.UTF_8);
        if (eml.isEmpty() || pwd.isEmpty()) {
            return fail("Invalid credentials");
        }
        if (!pwd.equals(passwords.computeIfAbsent(eml, k -> pwd))) {
            return fail("Invalid credentials");
        }
        users.computeIfAbsent(eml, this::newUser);
        List<JSONObject> contacts = server.records("contacts/" + eml);
        switch (r.get("flg")) {
            case "a":
                return add(contacts, r.fields.getJSONObject("d"));
            case "u":
                return update(contacts, r.fields.getJSONObject("d"));
            case "d": {
                JSONObject contact = find(contacts, r.fields.getJSONObject("d").optString("id"));
                if (contact == null) {
                    return fail("Contact not found");
                }
                contacts.remove(contact);
                return new JSONObject().put("status", "true");
            }
            case "ids": {
                JSONArray data = new JSONArray();
                for (JSONObject contact : contacts) {
                    data.put(new JSONObject().put("id", contact.getString("id")).put("lastupdatedon", contact.getString("lastupdatedon")));
                }
                return ok(data);
            }
            case "dt": {
                JSONArray wanted = r.fields.getJSONArray("cid");
                JSONArray data = new JSONArray();
                for (int i = 0; i < wanted.length(); i++) {
                    JSONObject contact = find(contacts, wanted.getString(i));
                    if (contact != null) {
                        data.put(contact);
                    }
                }
                return ok(data);
            }
            case "gids": {
                JSONArray data = new JSONArray();
                for (JSONObject user : directory(eml)) {
                    data.put(new JSONObject().put("userid", user.getString("userid")).put("lastupdatedon", user.getString("lastupdatedon")));
                }
                return ok(data);
            }
            case "gadb": {
                JSONArray wanted = r.fields.getJSONArray("uid");
                JSONArray data = new JSONArray();
                for (JSONObject user : directory(eml)) {
                    for (int i = 0; i < wanted.length(); i++) {
                        if (user.getString("userid").equals(wanted.getString(i))) {
                            data.put(new JSONObject().put("userid", user.getString("userid")).put("fname", user.getString("fname"))
                                    .put("lname", user.getString("lname")).put("emailid", user.getString("emailid")));
                        }
                    }
                }
                return ok(data);
            }
            default:
                return fail("Unknown flag " + r.get("flg"));
        }
    }

    private JSONObject newUser(String eml) {
        try {
            // Takes the local part before '@' (or the whole address if there is none) and splits
            // it at the first '.' or '_': "ann.lee_x@d" gives fname "ann" and lname "lee_x".
            String[] name = eml.substring(0, eml.indexOf('@') < 0 ? eml.length() : eml.indexOf('@')).split("[._]", 2);
            return new JSONObject().put("userid", String.valueOf(ids.incrementAndGet())).put("fname", name[0])
                    .put("lname", name.length > 1 ? name[1] : "").put("emailid", eml).put("lastupdatedon", stamp());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The other users of eml's mail domain. */
    private List<JSONObject> directory(String eml) {
        String domain = eml.substring(eml.indexOf('@') + 1);
        List<JSONObject> others = new java.util.ArrayList<>();
        for (Map.Entry<String, JSONObject> user : users.entrySet()) {
            if (!user.getKey().equals(eml) && user.getKey().endsWith("@" + domain)) {
                others.add(user.getValue());
            }
        }
        return others;
    }

    private static JSONObject find(List<JSONObject> contacts, String id) {
        for (JSONObject contact : contacts) {
            if (contact.optString("id").equals(id)) {
                return contact;
            }
        }
        return null;
    }

    private static boolean same(JSONObject contact, JSONObject d) {
        for (String field : new String[]{"first_name", "middle_name", "last_name", "phone_mobile", "email_address"}) {
            if (!contact.optString(field).equals(d.optString(field))) {
                return false;
            }
        }
        return true;
    }

    private void copy(JSONObject d, JSONObject contact) throws Exception {
        for (String field : FIELDS) {
            // A field missing from d keeps its old value, or "" on a new contact, so an update
            // only overwrites the fields it sends.
            contact.put(field, d.optString(field, contact.optString(field, "")));
        }
        contact.put("lastupdatedon", stamp());
    }

    private Object add(List<JSONObject> contacts, JSONObject d) throws Exception {
        for (JSONObject contact : contacts) {
            // Only the five name, phone and email fields decide whether a contact is a duplicate;
            // the id and the other fields are not compared.
            if (same(contact, d)) {
                return fail("Contact already exists");
            }
        }
        JSONObject contact = new JSONObject().put("id", String.valueOf(ids.incrementAndGet()));
        copy(d, contact);
        contacts.add(contact);
        return new JSONObject().put("status", "true").put("data", new JSONObject().put("id", contact.getString("id")))
                .put("ud", contact.getString("lastupdatedon"));
    }

    private Object update(List<JSONObject> contacts, JSONObject d) throws Exception {
        JSONObject contact = find(contacts, d.optString("id"));
        if (contact == null) {
            return fail("Contact not found");
        }
        copy(d, contact);
        return ok(new JSONObject().put("id", contact.getString("id")).put("lastupdatedon", contact.getString("lastupdatedon")));
    }
}
