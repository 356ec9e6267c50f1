/*
 * Stand-in for the account server's mail notes, tags and sharing flags on
 * webapi/createuser/signupXgenMail.jsp (notesinfo, insertnotes, sendmailnotes, gettags, inserttags,
 * shmailinfo, shunshmail). It keeps notes, tags and share states per account and mail id and
 * answers from them; every answer echoes the request's authToken.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import crypto.KeyGenerator2;

public class MailNotesEndpoints {
    static final String PATH = "/webapi/createuser/signupXgenMail.jsp";

    private final Map<String, List<JSONObject>> notes = new ConcurrentHashMap<>();
    /** Tags per account and mail, in the order they were added. */
    private final Map<String, Set<String>> tags = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> shares = new ConcurrentHashMap<>();
    private final AccountServer server;

    private MailNotesEndpoints(AccountServer server) {
        this.server = server;
    }

    static void register(AccountServer server) {
        MailNotesEndpoints endpoints = new MailNotesEndpoints(server);
        server.route(PATH, "notesinfo", endpoints::notesInfo);
        server.route(PATH, "insertnotes", endpoints::insertNote);
        server.route(PATH, "sendmailnotes", endpoints::sendNotes);
        server.route(PATH, "gettags", endpoints::getTags);
        server.route(PATH, "inserttags", endpoints::insertTag);
        server.route(PATH, "shmailinfo", endpoints::shareInfo);
        server.route(PATH, "shunshmail", endpoints::shareOrUnshare);
    }

    private static String mail(AccountServer.Request r) {
        return r.get("eid").toLowerCase(Locale.ROOT) + "/" + r.get("muid");
    }

    /** The answer's frame: the status, the message and the echoed authToken. */
    private static JSONObject answer(AccountServer.Request r, boolean status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("authToken", r.get("authToken"));
    }

    /** True when the request's key is the one its fields give, joined in the order named. */
    private static boolean keyMatches(AccountServer.Request r, String... fields) {
        StringBuilder input = new StringBuilder(r.get("flag"));
        for (String field : fields) {
            input.append(r.get(field));
        }
        input.append(r.get("source"));
        return KeyGenerator2.generateKey(input.toString()).equals(r.get("key"));
    }

    private Object notesInfo(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid")) {
            return answer(r, false, "Invalid key");
        }
        List<JSONObject> list = notes.getOrDefault(mail(r), new ArrayList<>());
        if (list.isEmpty()) {
            return answer(r, false, "No notes found");
        }
        return answer(r, true, "Notes found").put("response", new JSONArray(list));
    }

    private Object insertNote(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid", "notesdesc")) {
            return answer(r, false, "Invalid key");
        }
        String text = r.get("notesdesc").trim();
        if (text.isEmpty()) {
            return answer(r, false, "Note is empty");
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONObject note = new JSONObject()
                .put("insert_by_user_email_address", r.get("eid"))
                .put("insert_date", format.format(new Date()))
                .put("notedesc", text);
        notes.computeIfAbsent(mail(r), k -> new ArrayList<>()).add(note);
        return answer(r, true, "Note added successfully");
    }

    /** Mails the notes to the account: the mail sent is kept under "sendmailnotes". */
    private Object sendNotes(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid")) {
            return answer(r, false, "Invalid key");
        }
        List<JSONObject> list = notes.getOrDefault(mail(r), new ArrayList<>());
        if (list.isEmpty()) {
            return answer(r, false, "No notes to send");
        }
        server.records("sendmailnotes").add(new JSONObject().put("to", r.get("eid"))
                .put("muid", r.get("muid")).put("notes", new JSONArray(list)));
        return answer(r, true, "Notes sent to " + r.get("eid"));
    }

    /**
     * The mail's tags, the account's own tags on its other mails (userTagList) and the tags other
     * accounts of its domain use (domTagList). Mail id "0" asks for the suggestions alone.
     */
    private Object getTags(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid")) {
            return answer(r, false, "Invalid key");
        }
        String account = r.get("eid").toLowerCase(Locale.ROOT);
        String domain = account.substring(account.indexOf('@') + 1);
        Set<String> onMail = tags.getOrDefault(mail(r), new LinkedHashSet<>());
        Set<String> user = new LinkedHashSet<>();
        Set<String> dom = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> entry : tags.entrySet()) {
            String owner = entry.getKey().substring(0, entry.getKey().lastIndexOf('/'));
            if (owner.equals(account)) {
                user.addAll(entry.getValue());
            } else if (owner.endsWith("@" + domain)) {
                dom.addAll(entry.getValue());
            }
        }
        user.removeAll(onMail);
        dom.removeAll(onMail);
        dom.removeAll(user);
        return answer(r, true, onMail.isEmpty() ? "No tags on this mail" : "Tags found")
                .put("tagList", String.join(",", onMail))
                .put("userTagList", String.join(",", user))
                .put("domTagList", String.join(",", dom));
    }

    /** tagAddRemove "0" adds the tag to the mail, "1" removes it. */
    private Object insertTag(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid", "tagdesc", "tagAddRemove")) {
            return answer(r, false, "Invalid key");
        }
        String tag = r.get("tagdesc").trim();
        if (tag.isEmpty()) {
            return answer(r, false, "Tag is empty");
        }
        Set<String> onMail = tags.computeIfAbsent(mail(r), k -> new LinkedHashSet<>());
        if ("0".equals(r.get("tagAddRemove"))) {
            return onMail.add(tag) ? answer(r, true, "Tag added") : answer(r, false, "Tag already on this mail");
        }
        if ("1".equals(r.get("tagAddRemove"))) {
            return onMail.remove(tag) ? answer(r, true, "Tag removed") : answer(r, false, "Tag not on this mail");
        }
        return answer(r, false, "Unknown tagAddRemove " + r.get("tagAddRemove"));
    }

    private Object shareInfo(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid")) {
            return answer(r, false, "Invalid key");
        }
        JSONObject share = shares.get(mail(r));
        if (share == null) {
            return answer(r, false, "Mail is not shared");
        }
        return answer(r, true, "Mail is shared").put("response", share);
    }

    /**
     * shareStatus "0" shares the mail (or updates the share) with toemail ("0": all users), the
     * permission bits shrpermission and further-share futhrshrpermission; "1" unshares it.
     */
    private Object shareOrUnshare(AccountServer.Request r) throws Exception {
        if (!keyMatches(r, "eid", "muid", "toemail", "shareStatus", "shrpermission", "futhrshrpermission")) {
            return answer(r, false, "Invalid key");
        }
        if ("1".equals(r.get("shareStatus"))) {
            return shares.remove(mail(r)) != null ? answer(r, true, "Mail unshared") : answer(r, false, "Mail is not shared");
        }
        if (!"0".equals(r.get("shareStatus"))) {
            return answer(r, false, "Unknown shareStatus " + r.get("shareStatus"));
        }
        if (r.get("toemail").isEmpty()) {
            return answer(r, false, "No recipients");
        }
        boolean update = shares.containsKey(mail(r));
        shares.put(mail(r), new JSONObject()
                .put("to_useremailid", r.get("toemail"))
                .put("permission_flag", Integer.parseInt(r.get("shrpermission")))
                .put("shared_by_me", r.get("eid"))
                .put("allow_subshare", Integer.parseInt(r.get("futhrshrpermission")))
                .put("mark_delete", 0));
        return answer(r, true, update ? "Share updated" : "Mail shared");
    }
}
