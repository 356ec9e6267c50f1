/*
 * Stand-in for the calendar server on webapi/calendar/cal.jsp (flags ids_v2, dt, a, u, d for the
 * user's own calendars; shids, shdt, sha, shu, shd for calendars shared with the user). It keeps
 * calendars and events (their iCalendar text) per user and answers every flag from them: event ids
 * are numbers given out on add, and lastUpdateOn changes on every add and edit. A user's first call
 * keeps the password (pwd, Base64); later calls must give the same one. The web side of
 * the server (a user adding, editing or sharing on the web) is the public methods below.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarEndpoints {
    static final String PATH = "/webapi/calendar/cal.jsp";
    private static final Map<AccountServer, CalendarEndpoints> INSTANCES = new WeakHashMap<>();
    private static final Pattern DTSTART = Pattern.compile("DTSTART[^:\\r\\n]*:(\\d{8})");

    /** A calendar of one user; events by id, in the order they were added. */
    public static class ServerCalendar {
        public final String id;
        public final String owner;
        public String name;
        public final Map<String, String[]> events = new LinkedHashMap<>(); // id -> {ics, lastUpdateOn}

        ServerCalendar(String id, String owner, String name) {
            this.id = id;
            this.owner = owner;
            this.name = name;
        }
    }

    /** A calendar of one user shared with another, with a permission. */
    private static class Share {
        final ServerCalendar calendar;
        final String withEmail;
        final String permission;

        Share(ServerCalendar calendar, String withEmail, String permission) {
            this.calendar = calendar;
            this.withEmail = withEmail;
            this.permission = permission;
        }
    }

    private final AccountServer server;
    private final List<ServerCalendar> calendars = new ArrayList<>();
    private final List<Share> shares = new ArrayList<>();
    private final Map<String, String> userIds = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private long nextId = 100;
    private long clock = System.currentTimeMillis();

    private CalendarEndpoints(AccountServer server) {
        this.server = server;
    }

    static void register(AccountServer server) {
        CalendarEndpoints endpoints = new CalendarEndpoints(server);
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        server.route(PATH, "*", endpoints::handle);
    }

    /** The calendar server kept by this account server. */
    public static CalendarEndpoints of(AccountServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    // ---- the web side ----

    /** The user's calendar named name, made when the user has none by that name. */
    public synchronized ServerCalendar calendar(String email, String name) {
        for (ServerCalendar calendar : calendars) {
            if (calendar.owner.equals(email) && calendar.name.equals(name)) {
                return calendar;
            }
        }
        ServerCalendar calendar = new ServerCalendar(String.valueOf(nextId++), email, name);
        calendars.add(calendar);
        return calendar;
    }

    /** Adds an event to the calendar; returns its id. */
    public synchronized String addEvent(ServerCalendar calendar, String ics) {
        String id = String.valueOf(nextId++);
        calendar.events.put(id, new String[]{ics, stamp()});
        return id;
    }

    /** Replaces an event's text; false when no calendar of the owner holds it. */
    public synchronized boolean updateEvent(String owner, String eventId, String ics) {
        ServerCalendar calendar = holder(owner, eventId);
        if (calendar == null) {
            return false;
        }
        calendar.events.put(eventId, new String[]{ics, stamp()});
        return true;
    }

    public synchronized boolean deleteEvent(String owner, String eventId) {
        ServerCalendar calendar = holder(owner, eventId);
        return calendar != null && calendar.events.remove(eventId) != null;
    }

    /** Shares the calendar with another user. */
    public synchronized void share(ServerCalendar calendar, String withEmail, String permission) {
        shares.add(new Share(calendar, withEmail, permission));
    }

    /** The iCalendar texts of all of the owner's events, by event id. */
    public synchronized Map<String, String> events(String owner) {
        Map<String, String> all = new LinkedHashMap<>();
        for (ServerCalendar calendar : calendars) {
            if (calendar.owner.equals(owner)) {
                for (Map.Entry<String, String[]> event : calendar.events.entrySet()) {
                    all.put(event.getKey(), event.getValue()[0]);
                }
            }
        }
        return all;
    }

    // ---- cal.jsp ----

    private synchronized Object handle(AccountServer.Request request) throws Exception {
        String email = request.get("eml");
        String flag = request.get("flg");
        JSONObject kept = new JSONObject(request.fields.toString());
        kept.remove("pwd");
        kept.put("token", new String(Base64.getMimeDecoder().decode(request.get("pwd")), "UTF-8"));
        server.records("calendar").add(kept);
        if (email.isEmpty()) {
            return fail("eml missing");
        }
        String password = kept.getString("token");
        if (password.isEmpty() || !password.equals(passwords.computeIfAbsent(email, k -> password))) {
            return fail("Invalid credentials");
        }
        switch (flag) {
            case "ids_v2":
                return ids(email, request.get("dt"));
            case "shids":
                return sharedIds(email, request.get("dt"));
            case "dt":
                return details(email, request.fields.optJSONArray("eventIds"));
            case "shdt":
                return details(ownerOf(request.get("shuid")), request.fields.optJSONArray("eventIds"));
            case "a":
                return add(email, request.get("calid"), request.get("d"));
            case "sha":
                return add(ownerOf(request.get("shuid")), request.get("calid"), request.get("d"));
            case "u":
                return update(email, request.get("eventId"), request.get("d"));
            case "shu":
                return update(ownerOf(request.get("shuid")), request.get("eventId"), request.get("d"));
            case "d":
                return delete(email, request.get("eventId"));
            case "shd":
                return delete(ownerOf(request.get("shuid")), request.get("eventId"));
            default:
                return fail("unknown flg " + flag);
        }
    }

    private JSONObject ids(String email, String from) throws Exception {
        JSONArray list = new JSONArray();
        for (ServerCalendar calendar : calendars) {
            if (calendar.owner.equals(email)) {
                list.put(calendarIds(calendar, from));
            }
        }
        return ok().put("data", new JSONObject().put("calendar", list));
    }

    private JSONObject sharedIds(String email, String from) throws Exception {
        Map<String, JSONObject> byOwner = new LinkedHashMap<>();
        for (Share share : shares) {
            if (!share.withEmail.equals(email)) {
                continue;
            }
            String owner = share.calendar.owner;
            JSONObject entry = byOwner.get(owner);
            if (entry == null) {
                entry = new JSONObject().put("sharedFromUserId", userId(owner)).put("sharedFromEmailId", owner).put("details", new JSONArray());
                byOwner.put(owner, entry);
            }
            entry.getJSONArray("details").put(calendarIds(share.calendar, from).put("permission", share.permission));
        }
        return ok().put("data", new JSONObject().put("calendar", new JSONArray(byOwner.values())));
    }

    private JSONObject calendarIds(ServerCalendar calendar, String from) throws Exception {
        JSONArray events = new JSONArray();
        for (Map.Entry<String, String[]> event : calendar.events.entrySet()) {
            if (startsOnOrAfter(event.getValue()[0], from)) {
                events.put(new JSONObject().put("id", event.getKey()).put("lastUpdateOn", event.getValue()[1]));
            }
        }
        return new JSONObject().put("calendarId", calendar.id).put("calendarName", calendar.name).put("events", events);
    }

    /** from is "" (everything) or yyyy-MM-dd; compared with the event's DTSTART date. */
    private static boolean startsOnOrAfter(String ics, String from) {
        if (from == null || from.isEmpty()) {
            return true;
        }
        Matcher matcher = DTSTART.matcher(ics);
        return !matcher.find() || matcher.group(1).compareTo(from.replace("-", "")) >= 0;
    }

    private JSONObject details(String owner, JSONArray ids) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.getString(i);
            ServerCalendar calendar = holder(owner, id);
            if (calendar != null) {
                String[] event = calendar.events.get(id);
                data.put(new JSONObject().put("id", Long.parseLong(id)).put("calendarId", calendar.id)
                        .put("calendarName", calendar.name).put("lastUpdateOn", event[1]).put("details", event[0]));
            }
        }
        return ok().put("data", data);
    }

    private JSONObject add(String owner, String calendarId, String ics) throws Exception {
        ServerCalendar calendar = byId(owner, calendarId);
        if (calendar == null || ics.trim().isEmpty()) {
            return fail("no calendar " + calendarId);
        }
        String id = addEvent(calendar, ics);
        return ok().put("id", id).put("lastUpdateOn", calendar.events.get(id)[1]);
    }

    private JSONObject update(String owner, String eventId, String ics) throws Exception {
        if (!updateEvent(owner, eventId, ics)) {
            return fail("no event " + eventId);
        }
        return ok().put("eventId", eventId).put("lastUpdateOn", holder(owner, eventId).events.get(eventId)[1]);
    }

    private JSONObject delete(String owner, String eventId) throws Exception {
        return deleteEvent(owner, eventId) ? ok() : fail("no event " + eventId);
    }

    private ServerCalendar holder(String owner, String eventId) {
        for (ServerCalendar calendar : calendars) {
            if (calendar.owner.equals(owner) && calendar.events.containsKey(eventId)) {
                return calendar;
            }
        }
        return null;
    }

    private ServerCalendar byId(String owner, String calendarId) {
        for (ServerCalendar calendar : calendars) {
            if (calendar.owner.equals(owner) && calendar.id.equals(calendarId)) {
                return calendar;
            }
        }
        return null;
    }

    private String userId(String email) {
        String id = userIds.get(email);
        if (id == null) {
            id = String.valueOf(userIds.size() + 1);
            userIds.put(email, id);
        }
        return id;
    }

    private String ownerOf(String userId) {
        for (Map.Entry<String, String> user : userIds.entrySet()) {
            if (user.getValue().equals(userId)) {
                return user.getKey();
            }
        }
        return "";
    }

    private String stamp() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return String.valueOf(clock);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", "true");
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", "false").put("message", message);
    }
}
