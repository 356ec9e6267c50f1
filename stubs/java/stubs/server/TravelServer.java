/*
 * Stand-in for the travel REST server (the host behind the "base_url" preference, "<url>api/..."):
 * a small HTTP server on 127.0.0.1 for the start command and the tests, beside the account server.
 * It keeps users (email, login code, name, employee code, head of department), tours, advances and
 * the approvals given, the expense claims of each tour with their bill files and the heads of
 * department's decisions on them, and answers every call from them. Paths are those named in
 * app.di.TravelApi; bodies are JSON, the expense uploads multipart with the bill photo, which is
 * kept and served back at "bills/<expense id>".
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps all its state in memory and computes each answer while holding the instance's lock. serve
 * turns the body into JSON fields, either from JSON or from multipart parts. answer then compares
 * EmailAddress and TokenNo with the token that the user's most recent successful authenticate call
 * set. A mismatch is answered with code 401 inside an HTTP 200 body. Otherwise answer dispatches
 * by path to handlers that read and change the tours, advances, claims, bills and approvals. An
 * unknown path gives HTTP 404, and any other exception gives HTTP 500, each with a JSON error
 * body.
 */
public class TravelServer {

    /** One user: who logs in with which code, and whose head of department approves their tours. */
    public static class User {
        final String email;
        final String code;
        final String name;
        final long employeeCode;
        final String hodEmail;
        String token = "";

        User(String email, String code, String name, long employeeCode, String hodEmail) {
            this.email = email;
            this.code = code;
            this.name = name;
            this.employeeCode = employeeCode;
            this.hodEmail = hodEmail;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    /** Tours by tour number, each the row the lists return (MyTourModel's fields) plus "Email" and an employee's "CancellationReason". */
    public final Map<Long, JSONObject> tours = new LinkedHashMap<>();
    /** Advances: AdvanceListRespones' fields plus "TourNo". */
    public final List<JSONObject> advances = new ArrayList<>();
    /** Decisions of heads of department: TourNo, Kind (tour/advance), Status, Remark or amount, By. */
    public final List<JSONObject> approvals = new ArrayList<>();
    /** Expense claims (ClaimList's fields plus "Email"), by expense id. */
    public final Map<Integer, JSONObject> claims = new LinkedHashMap<>();
    /** The bill photos sent with the claims, by expense id. */
    public final Map<Integer, byte[]> bills = new LinkedHashMap<>();
    private long nextTourNo = 1001;
    private int nextExpenseId = 1;
    private HttpServer server;

    public synchronized void addUser(String email, String code, String name, long employeeCode, String hodEmail) {
        users.put(email, new User(email, code, name, employeeCode, hodEmail));
    }

    /** A tour request as the app's apply call makes it (dates yyyy-MM-dd); returns the answer. */
    public synchronized JSONObject applyTour(String email, String from, String to, String fromPlace, String toPlace,
            String reason, String budget) throws Exception {
        return applyTour(users.get(email), new JSONObject().put("fromdate", from).put("todate", to)
                .put("fromtourtype", "Full Day").put("totourtype", "Full Day").put("reasonoftour", reason)
                .put("budgetedamount", budget).put("comments", "").put("fromplace", fromPlace).put("toplace", toPlace));
    }

    /** Starts on 127.0.0.1 at the port (0: any free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+api/", "");
            if (path.startsWith("/bills/")) {
                sendBill(exchange, path);
                return;
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = body.toString(StandardCharsets.UTF_8.name());
            JSONObject request = type.startsWith("multipart/form-data")
                    ? multipart(body.toByteArray(), type.substring(type.indexOf("boundary=") + 9))
                    : text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            synchronized (this) {
                answer = answer(path, request).toString();
            }
        } catch (UnknownPath e) {
            status = 404;
            answer = "{\"status\":false,\"code\":404,\"message\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 500;
            answer = "{\"status\":false,\"code\":500,\"message\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendBill(HttpExchange exchange, String path) throws IOException {
        byte[] bill;
        synchronized (this) {
            bill = bills.get(Integer.parseInt(path.substring("/bills/".length())));
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(bill == null ? 404 : 200, bill == null ? -1 : bill.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bill != null) {
                out.write(bill);
            }
        }
    }

    /** The text parts of a multipart body as fields; the file part's bytes under "file" (Latin-1). */
    private static JSONObject multipart(byte[] body, String boundary) throws Exception {
        JSONObject fields = new JSONObject();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            fields.put(name.group(1), headers.contains("filename=") ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static class UnknownPath extends Exception {
        UnknownPath(String path) {
            super("no such path: " + path);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws Exception {
        if (path.equals("authenticate")) {
            return authenticate(request);
        }
        User user = users.get(request.optString("EmailAddress"));
        if (user == null || user.token.isEmpty() || !user.token.equals(request.optString("TokenNo"))) {
            return result(false, 401, "Session expired", "");
        }
        switch (path) {
            case "employee/expenses":
                return result(true, 200, "Expenses", sumOfMonth(user, "ExpenseAmount"));
            case "employee/kilometer":
                return result(true, 200, "Kilometer", kilometresOfMonth(user));
            case "tour/apply":
                return applyTour(user, request);
            case "tour/edit":
                return editTour(user, request);
            case "tour/cancel":
                return cancelTour(user, request);
            case "tour/upcoming":
                return tourList(user, true);
            case "tour/history":
                return tourList(user, false);
            case "advance/apply":
                return applyAdvance(user, request);
            case "advance/list":
                return advanceList(user, request);
            case "hod/pending":
                return pending(user);
            case "hod/approved":
                return approved(user);
            case "tour/approve":
                return approveTour(user, request);
            case "advance/approve":
                return approveAdvance(user, request);
            case "expense/master":
                return expenseMaster();
            case "expense/food":
                return addClaim(user, request, 3, "Food Expense");
            case "expense/stay":
                return addClaim(user, request, 2, "Stay Expense");
            case "expense/misc":
                return addClaim(user, request, 4, "Miscellaneous Expense");
            case "expense/transport":
                return addClaim(user, request, 1, "Transport Expense");
            case "expense/list":
                return claimList(user, request);
            case "expense/delete":
                return deleteClaim(user, request);
            case "expense/submit":
                return submitClaims(user, request);
            case "expense/approve":
                return approveClaim(user, request);
            default:
                throw new UnknownPath(path);
        }
    }

    private JSONObject authenticate(JSONObject request) throws Exception {
        User user = users.get(request.optString("EmailAddress"));
        JSONObject answer = new JSONObject().put("Days", 7);
        if (user == null || !user.code.equals(request.optString("WebLoginCode"))) {
            // An unknown address is refused without data, a wrong code with empty data.
            return answer.put("status", false).put("code", 401).put("message", "Invalid login")
                    .put("data", user == null ? JSONObject.NULL : "").put("hodStatus", false);
        }
        user.token = UUID.randomUUID().toString();
        return answer.put("status", true).put("code", 200).put("message", "Login successful")
                .put("data", user.token).put("hodStatus", isHod(user));
    }

    private boolean isHod(User user) {
        for (User other : users.values()) {
            if (user.email.equals(other.hodEmail)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject result(boolean status, int code, String message, String data) throws Exception {
        return new JSONObject().put("status", status).put("code", code).put("message", message).put("data", data);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private String sumOfMonth(User user, String field) {
        String month = today().substring(0, 7);
        double sum = 0;
        for (JSONObject tour : tours.values()) {
            if (tour.optString("Email").equals(user.email) && tour.optString("FromDate").startsWith(month)) {
                sum += tour.optDouble(field, 0);
            }
        }
        return String.valueOf(sum);
    }

    /** The kilometres of the user's transport claims on tours of this month. */
    private String kilometresOfMonth(User user) throws Exception {
        String month = today().substring(0, 7);
        int sum = 0;
        for (JSONObject claim : claims.values()) {
            JSONObject tour = tours.get(claim.getLong("TourNo"));
            if (claim.optString("Email").equals(user.email) && claim.optInt("ExpenseId") == 1
                    && tour.optString("FromDate").startsWith(month)) {
                sum += claim.optInt("KiloMeter");
            }
        }
        return String.valueOf(sum);
    }

    /** Dates come as the app sends them (yyyy-MM-dd, or dd-MM-yyyy); the lists give ISO dates. */
    private static String isoDate(String date) {
        if (date.matches("\\d{2}[-/]\\d{2}[-/]\\d{4}")) {
            return date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) + "T00:00:00";
        }
        return date.length() == 10 ? date + "T00:00:00" : date;
    }

    private static void fill(JSONObject tour, JSONObject request) throws Exception {
        tour.put("FromDate", isoDate(request.optString("fromdate")))
                .put("ToDate", isoDate(request.optString("todate")))
                .put("FromType", request.optString("fromtourtype"))
                .put("ToType", request.optString("totourtype"))
                .put("Reason", request.optString("reasonoftour"))
                .put("BudgetedAmount", Double.parseDouble(request.optString("budgetedamount", "0").isEmpty()
                        ? "0" : request.optString("budgetedamount")))
                .put("Comments", request.optString("comments"))
                .put("FromPlace", request.optString("fromplace"))
                .put("ToPlace", request.optString("toplace"));
    }

    private JSONObject applyTour(User user, JSONObject request) throws Exception {
        if (isoDate(request.optString("todate")).compareTo(isoDate(request.optString("fromdate"))) < 0) {
            return result(false, 400, "The tour ends before it starts", "");
        }
        long tourNo = nextTourNo++;
        JSONObject tour = new JSONObject().put("Email", user.email).put("EmployeeCode", user.employeeCode)
                .put("TourNo", tourNo).put("Status", "Pending").put("TotalDays", 0)
                .put("HodRemark", JSONObject.NULL).put("ApprovedAmount", 0).put("PendingAmount", 0)
                .put("ExpenseStatus", false).put("ExpenseAmount", 0)
                .put("HodApprovedAmount", 0).put("AcctApprovedAmount", 0);
        fill(tour, request);
        tours.put(tourNo, tour);
        return result(true, 200, "Tour applied", String.valueOf(tourNo));
    }

    private JSONObject ownTour(User user, String tourNo) {
        JSONObject tour = tours.get(Long.parseLong(tourNo.trim()));
        return tour != null && tour.optString("Email").equals(user.email) ? tour : null;
    }

    private JSONObject editTour(User user, JSONObject request) throws Exception {
        JSONObject tour = ownTour(user, request.optString("TourNo"));
        if (tour == null || !tour.optString("Status").equals("Pending")) {
            return result(false, 400, "The tour cannot be edited", "");
        }
        fill(tour, request);
        return result(true, 200, "Tour updated", request.optString("TourNo"));
    }

    private JSONObject cancelTour(User user, JSONObject request) throws Exception {
        JSONObject tour = tours.get(Long.parseLong(request.optString("TourNo").trim()));
        // The employee cancels their own tour; a head of department an approved tour of their team.
        boolean allowed = tour != null && (tour.optString("Email").equals(user.email)
                || user.email.equals(users.get(tour.optString("Email")).hodEmail));
        if (!allowed || tour.optString("Status").equals("Cancelled")) {
            return result(false, 400, "The tour cannot be cancelled", "");
        }
        // The employee's reason is kept apart; a head's reason is the head's remark.
        tour.put("Status", "Cancelled").put(tour.optString("Email").equals(user.email) ? "CancellationReason" : "HodRemark",
                request.optString("CancellationReason"));
        return result(true, 200, "Tour cancelled", request.optString("TourNo"));
    }

    /** Upcoming: tours not yet over and not cancelled or rejected; history: the rest. */
    private JSONObject tourList(User user, boolean upcoming) throws Exception {
        JSONArray data = new JSONArray();
        String today = today();
        for (JSONObject tour : tours.values()) {
            if (!tour.optString("Email").equals(user.email)) {
                continue;
            }
            String status = tour.optString("Status");
            boolean open = tour.optString("ToDate").substring(0, 10).compareTo(today) >= 0
                    && !status.equals("Cancelled") && !status.equals("Rejected");
            if (open == upcoming) {
                data.put(listRow(tour));
            }
        }
        return new JSONObject().put("status", true).put("code", 200).put("message", "Tours").put("data", data);
    }

    private static JSONObject listRow(JSONObject tour) throws Exception {
        JSONObject row = new JSONObject(tour.toString());
        row.remove("Email");
        return row;
    }

    private JSONObject applyAdvance(User user, JSONObject request) throws Exception {
        JSONObject tour = ownTour(user, request.optString("TourId"));
        double amount;
        try {
            amount = Double.parseDouble(request.optString("TourAdvance"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (tour == null || amount <= 0) {
            return result(false, 400, "No advance for this tour", "");
        }
        advances.add(new JSONObject().put("TourNo", tour.getLong("TourNo")).put("AdvanceAmount", (int) amount)
                .put("ApprovedAmount", 0).put("ApplyDate", today() + "T00:00:00")
                .put("Approvedate", JSONObject.NULL).put("Status", "Pending"));
        tour.put("PendingAmount", amount);
        return result(true, 200, "Advance applied", String.valueOf(tour.getLong("TourNo")));
    }

    private JSONObject advanceList(User user, JSONObject request) throws Exception {
        long tourNo = Long.parseLong(request.optString("TourNo").trim());
        JSONObject tour = tours.get(tourNo);
        JSONArray data = new JSONArray();
        if (tour != null && (tour.optString("Email").equals(user.email)
                || user.email.equals(users.get(tour.optString("Email")).hodEmail))) {
            for (JSONObject advance : advances) {
                if (advance.getLong("TourNo") == tourNo) {
                    JSONObject row = new JSONObject(advance.toString());
                    row.remove("TourNo");
                    data.put(row);
                }
            }
        }
        return new JSONObject().put("status", true).put("code", 200).put("message", "Advances").put("data", data);
    }

    private boolean ofTeam(User hod, JSONObject tour) {
        User owner = users.get(tour.optString("Email"));
        return owner != null && hod.email.equals(owner.hodEmail);
    }

    /** A row of the head of department's lists (DataList's fields). */
    private JSONObject dataRow(JSONObject tour, String type, double requested) throws Exception {
        User owner = users.get(tour.optString("Email"));
        return new JSONObject().put("tourNo", String.valueOf(tour.getLong("TourNo"))).put("type", type)
                .put("status", tour.optString("Status")).put("employeeName", owner.name)
                .put("employeeCode", String.valueOf(owner.employeeCode))
                .put("fromDate", tour.optString("FromDate")).put("toDate", tour.optString("ToDate"))
                .put("fromPlace", tour.optString("FromPlace")).put("toPlace", tour.optString("ToPlace"))
                .put("fromType", tour.optString("FromType")).put("toType", tour.optString("ToType"))
                .put("reason", tour.optString("Reason")).put("comments", tour.optString("Comments"))
                .put("budgetedAmount", tour.optDouble("BudgetedAmount", 0))
                .put("requestAdvanceAmount", requested)
                .put("approvedAmount", tour.optDouble("ApprovedAmount", 0))
                .put("hodApprovedAmount", tour.optDouble("HodApprovedAmount", 0))
                .put("hodRemark", tour.opt("HodRemark")).put("hodFinalRemark", tour.optString("HodFinalRemark"))
                .put("expenseStatus", String.valueOf(tour.optBoolean("ExpenseStatus")))
                .put("expenseAmount", String.valueOf(tour.optDouble("ExpenseAmount", 0)));
    }

    private JSONObject pending(User hod) throws Exception {
        JSONArray tourRows = new JSONArray();
        JSONArray advanceRows = new JSONArray();
        JSONArray expenseRows = new JSONArray();
        for (JSONObject tour : tours.values()) {
            if (!ofTeam(hod, tour)) {
                continue;
            }
            if (tour.optBoolean("ExpenseStatus")) {
                expenseRows.put(dataRow(tour, "Expense", 0));
            }
            if (tour.optString("Status").equals("Pending")) {
                tourRows.put(dataRow(tour, "Tour", tour.optDouble("PendingAmount", 0)));
            } else if (tour.optString("Status").equals("Approved")) {
                for (JSONObject advance : advances) {
                    if (advance.getLong("TourNo") == tour.getLong("TourNo") && advance.optString("Status").equals("Pending")) {
                        advanceRows.put(dataRow(tour, "Advance", advance.getDouble("AdvanceAmount")));
                    }
                }
            }
        }
        return new JSONObject().put("status", true).put("code", 200).put("message", "Pending")
                .put("tour", tourRows).put("advance", advanceRows).put("ExpenseSubmit", expenseRows);
    }

    private JSONObject approved(User hod) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject tour : tours.values()) {
            if (ofTeam(hod, tour) && tour.optString("Status").equals("Approved")) {
                data.put(dataRow(tour, "Tour", tour.optDouble("PendingAmount", 0)));
            }
        }
        return new JSONObject().put("status", true).put("code", 200).put("message", "Approved").put("data", data);
    }

    private JSONObject approveTour(User hod, JSONObject request) throws Exception {
        JSONObject tour = tours.get(Long.parseLong(request.optString("TourNo").trim()));
        if (tour == null || !ofTeam(hod, tour) || !tour.optString("Status").equals("Pending")) {
            return result(false, 400, "No such pending tour", "");
        }
        boolean accept = request.optInt("Status") == 1;
        tour.put("Status", accept ? "Approved" : "Rejected").put("HodRemark", request.optString("Remark"));
        approvals.add(new JSONObject().put("TourNo", tour.getLong("TourNo")).put("Kind", "tour")
                .put("Status", tour.getString("Status")).put("Remark", request.optString("Remark")).put("By", hod.email));
        return result(true, 200, accept ? "Tour approved" : "Tour denied", request.optString("TourNo"));
    }

    private JSONObject approveAdvance(User hod, JSONObject request) throws Exception {
        long tourNo = Long.parseLong(request.optString("TourNo").trim());
        JSONObject tour = tours.get(tourNo);
        if (tour == null || !ofTeam(hod, tour)) {
            return result(false, 400, "No such tour", "");
        }
        boolean accept = request.optInt("Status") == 1;
        for (JSONObject advance : advances) {
            if (advance.getLong("TourNo") == tourNo && advance.optString("Status").equals("Pending")) {
                double amount = accept ? Double.parseDouble(request.optString("ApproveAmount")) : 0;
                advance.put("Status", accept ? "Approved" : "Rejected").put("ApprovedAmount", (int) amount)
                        .put("Approvedate", today() + "T00:00:00");
                tour.put("PendingAmount", 0);
                if (accept) {
                    tour.put("ApprovedAmount", tour.optDouble("ApprovedAmount", 0) + amount)
                            .put("HodApprovedAmount", tour.optDouble("HodApprovedAmount", 0) + amount);
                }
                approvals.add(new JSONObject().put("TourNo", tourNo).put("Kind", "advance")
                        .put("Status", advance.getString("Status")).put("Remark", request.optString("ApproveAmount"))
                        .put("By", hod.email));
                return result(true, 200, accept ? "Advance approved" : "Advance denied", String.valueOf(tourNo));
            }
        }
        return result(false, 400, "No pending advance", "");
    }

    /** The kinds of expense and their sub-kinds: (ExpenseId, ExpenseName, SubTypeId, SubName). */
    private static final Object[][] MASTER = {
            {1, "Transport Expense", 11, "Car"}, {1, "Transport Expense", 12, "Train"}, {1, "Transport Expense", 13, "Bus"},
            {2, "Stay Expense", 21, "Hotel"}, {2, "Stay Expense", 22, "Guest house"},
            {3, "Food Expense", 31, "Lunch"}, {3, "Food Expense", 32, "Dinner"},
            {4, "Miscellaneous Expense", 41, "Phone"}, {4, "Miscellaneous Expense", 42, "Stationery"}};

    private static String subName(int subTypeId) {
        for (Object[] row : MASTER) {
            if ((int) row[2] == subTypeId) {
                return (String) row[3];
            }
        }
        return "";
    }

    private JSONObject expenseMaster() throws Exception {
        JSONArray data = new JSONArray();
        for (Object[] row : MASTER) {
            data.put(new JSONObject().put("ExpenseId", row[0]).put("ExpenseName", row[1])
                    .put("SubTypeId", row[2]).put("SubName", row[3]));
        }
        return new JSONObject().put("status", true).put("code", 200).put("message", "Expense types").put("data", data);
    }

    private static double number(JSONObject request, String name) {
        try {
            return Double.parseDouble(request.optString(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A claim of one kind on an approved tour of the user's, not yet submitted, with its bill. */
    private JSONObject addClaim(User user, JSONObject request, int expenseId, String name) throws Exception {
        JSONObject tour = ownTour(user, request.optString("TourNo", "0"));
        double amount = number(request, "Amount");
        if (tour == null || !tour.optString("Status").equals("Approved") || tour.optBoolean("ExpenseStatus")) {
            return result(false, 400, "No claims can be added to this tour", "");
        }
        if (amount <= 0) {
            return result(false, 400, "The amount must be more than zero", "");
        }
        int id = nextExpenseId++;
        String date = isoDate(request.optString("ExpenseDate", request.optString("CheckInDate")));
        JSONObject claim = new JSONObject().put("Email", user.email).put("ExpDetailId", id)
                .put("TourNo", tour.getLong("TourNo")).put("ExpenseId", expenseId).put("ExpenseName", name)
                .put("SubExpenseTypeId", (int) number(request, "SubExpenseId"))
                .put("SubExpense", subName((int) number(request, "SubExpenseId")))
                .put("FromLocation", request.opt("FromLocation")).put("ToLocation", request.opt("ToLocation"))
                .put("KiloMeter", (int) number(request, "KiloMeter")).put("TollAmount", number(request, "TollTaxAmount"))
                .put("Amount", amount).put("ExpenseDate", date)
                .put("NumberOfPerson", (int) number(request, "NoOfPersons")).put("City", request.opt("City"))
                .put("CheckInDate", request.has("CheckInDate") ? isoDate(request.optString("CheckInDate")) : null)
                .put("CheckOutDate", request.has("CheckOutDate") ? isoDate(request.optString("CheckOutDate")) : null)
                .put("EmployeeRemark", request.optString("EmployeeRemark")).put("ExpenseRemark", "")
                .put("ExpensePhoto", "").put("HodStatus", "Pending");
        if (request.has("file")) {
            bills.put(id, request.getString("file").getBytes(StandardCharsets.ISO_8859_1));
            claim.put("ExpensePhoto", url() + "bills/" + id);
        }
        claims.put(id, claim);
        return result(true, 200, name + " added", String.valueOf(id));
    }

    private JSONObject claimList(User user, JSONObject request) throws Exception {
        long tourNo = Long.parseLong(request.optString("TourNo").trim());
        JSONObject tour = tours.get(tourNo);
        JSONArray data = new JSONArray();
        if (tour != null && (tour.optString("Email").equals(user.email) || ofTeam(user, tour))) {
            for (JSONObject claim : claims.values()) {
                if (claim.getLong("TourNo") == tourNo) {
                    data.put(listRow(claim));
                }
            }
        }
        return new JSONObject().put("status", true).put("code", 200).put("message", "Expenses").put("data", data);
    }

    private JSONObject deleteClaim(User user, JSONObject request) throws Exception {
        JSONObject claim = claims.get(request.optInt("expDetailId"));
        JSONObject tour = claim == null ? null : tours.get(claim.getLong("TourNo"));
        if (claim == null || !claim.optString("Email").equals(user.email) || tour.optBoolean("ExpenseStatus")) {
            return result(false, 400, "The expense cannot be deleted", "");
        }
        claims.remove(claim.getInt("ExpDetailId"));
        bills.remove(claim.getInt("ExpDetailId"));
        return result(true, 200, "Expense deleted", String.valueOf(claim.getInt("ExpDetailId")));
    }

    /** Submits all claims of the tour for approval; the answer names who the paper bills go to. */
    private JSONObject submitClaims(User user, JSONObject request) throws Exception {
        JSONObject tour = ownTour(user, request.optString("TourNo"));
        double sum = 0;
        int count = 0;
        for (JSONObject claim : claims.values()) {
            if (tour != null && claim.getLong("TourNo") == tour.getLong("TourNo")) {
                sum += claim.getDouble("Amount");
                count++;
            }
        }
        if (tour == null || count == 0 || tour.optBoolean("ExpenseStatus")) {
            return result(false, 400, "There is nothing to submit", "");
        }
        tour.put("ExpenseStatus", true).put("ExpenseAmount", sum);
        User hod = users.get(user.hodEmail);
        return result(true, 200, "Expenses of tour " + tour.getLong("TourNo") + " submitted", hod == null ? "" : hod.name);
    }

    private JSONObject approveClaim(User hod, JSONObject request) throws Exception {
        JSONObject claim = claims.get(request.optInt("ExpenseDetailId"));
        JSONObject tour = claim == null ? null : tours.get(claim.getLong("TourNo"));
        if (claim == null || !ofTeam(hod, tour) || !tour.optBoolean("ExpenseStatus")
                || !claim.optString("HodStatus").equals("Pending")) {
            return result(false, 400, "No such expense waiting for approval", "");
        }
        boolean accept = request.optInt("Status") == 1;
        claim.put("HodStatus", accept ? "Approved" : "Rejected").put("ExpenseRemark", request.optString("Remark"));
        if (!request.optString("FinalRemark").isEmpty()) {
            tour.put("HodFinalRemark", request.optString("FinalRemark"));
        }
        approvals.add(new JSONObject().put("TourNo", tour.getLong("TourNo")).put("Kind", "expense")
                .put("Status", claim.getString("HodStatus")).put("Remark", request.optString("Remark")).put("By", hod.email));
        return result(true, 200, accept ? "Expense approved" : "Expense rejected", String.valueOf(claim.getInt("ExpDetailId")));
    }
}
