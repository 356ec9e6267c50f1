/*
 * Stand-in for the account server's Secret Keeper endpoints: xgenAdminServices.jsp (sksp1 set
 * passkey, skeaotp send an OTP, sksd list, skssd save, skdd delete) and signupXgenMail.jsp
 * (verifyotp, skfaeid set the alternate email). It keeps each account's passkey hash, its
 * secrets key, its alternate email, the OTPs it issued (records "skotp", read by the start and
 * tests as the user would read the mail) and the encrypted secrets, and answers from them.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one Vault per email in a map made at registration, so all seven routes share it for the
 * server's life. The first sksp1 sets a passkey freely; a later one succeeds only after skeaotp
 * issues a six-digit OTP and verifyotp matches it, and each success clears the verified flag
 * again. An alternate email given to skeaotp stays pending until verifyotp and then skfaeid with
 * the same address. Saving a secret needs a passkey: sid 0 takes the next id, counting from 1, and
 * any other sid must already exist.
 */
public class SecretKeeperEndpoints {
    private static final String ADMIN = "/webapi/xgenadmin/xgenAdminServices.jsp";
    private static final String SIGNUP = "/webapi/createuser/signupXgenMail.jsp";

    /** What the server keeps for one account (by email). */
    static class Vault {
        String passKey;
        String password;
        String alternateEmail;
        String pendingAlternateEmail;
        String otp;
        boolean otpVerified;
        int nextId = 1;
        final Map<Integer, JSONObject> secrets = new LinkedHashMap<>();
    }

    static void register(AccountServer server) {
        Map<String, Vault> vaults = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();

        server.route(ADMIN, "sksp1", req -> {
            server.records("sksp1").add(req.fields);
            Vault vault = vaults.computeIfAbsent(req.get("em"), k -> new Vault());
            if (vault.passKey != null && !vault.otpVerified) {
                return new JSONObject().put("status", false).put("message", "Verify the OTP before resetting the passkey.");
            }
            vault.otpVerified = false;
            vault.passKey = req.get("sp");
            if (vault.password == null) {
                vault.password = UUID.randomUUID().toString();
            }
            return new JSONObject().put("status", true).put("message", "Passkey saved")
                    .put("sec_pass_key", vault.passKey).put("sec_password", vault.password);
        });

        server.route(ADMIN, "skeaotp", req -> {
            server.records("skeaotp").add(req.fields);
            Vault vault = vaults.computeIfAbsent(req.get("em"), k -> new Vault());
            String to = req.get("altEmail");
            if (to.isEmpty()) {
                to = vault.alternateEmail;
            } else {
                vault.pendingAlternateEmail = to;
            }
            if (to == null || to.isEmpty()) {
                return new JSONObject().put("status", false).put("altEmail", "").put("msg", "No alternate email is set.");
            }
            vault.otp = String.format("%06d", random.nextInt(1_000_000));
            vault.otpVerified = false;
            server.records("skotp").add(new JSONObject().put("em", req.get("em")).put("to", to).put("otp", vault.otp));
            JSONObject answer = new JSONObject().put("status", true).put("msg", "OTP sent to " + to);
            if (vault.passKey != null) {
                answer.put("sec_pass_key", vault.passKey).put("sec_password", vault.password);
            }
            return answer;
        });

        server.route(SIGNUP, "verifyotp", req -> {
            server.records("verifyotp").add(req.fields);
            Vault vault = vaults.get(req.get("eid"));
            if (vault == null || vault.otp == null || !vault.otp.equals(req.get("reqotp"))) {
                return new JSONObject().put("status", false).put("msg", "Invalid OTP.");
            }
            vault.otp = null;
            vault.otpVerified = true;
            return new JSONObject().put("status", true).put("msg", "OTP verified.");
        });

        server.route(SIGNUP, "skfaeid", req -> {
            server.records("skfaeid").add(req.fields);
            Vault vault = vaults.get(req.get("eid"));
            String altId = req.get("altId");
            if (vault == null || !vault.otpVerified || !altId.equals(vault.pendingAlternateEmail)) {
                return new JSONObject().put("status", false).put("msg", "Verify the OTP first.");
            }
            vault.alternateEmail = altId;
            vault.pendingAlternateEmail = null;
            return new JSONObject().put("status", true).put("msg", "Alternate email saved.");
        });

        server.route(ADMIN, "sksd", req -> {
            Vault vault = vaults.get(req.get("em"));
            JSONArray data = new JSONArray();
            if (vault != null) {
                for (Map.Entry<Integer, JSONObject> secret : vault.secrets.entrySet()) {
                    data.put(new JSONObject().put("sid", String.valueOf(secret.getKey()))
                            .put("sname", secret.getValue().getString("sn"))
                            .put("sdata", secret.getValue().getString("sd")));
                }
            }
            if (data.length() == 0) {
                return new JSONObject().put("status", false).put("message", "No Secrets Found");
            }
            return new JSONObject().put("status", true).put("message", "").put("data", data);
        });

        server.route(ADMIN, "skssd", req -> {
            server.records("skssd").add(req.fields);
            Vault vault = vaults.get(req.get("em"));
            if (vault == null || vault.passKey == null) {
                return new JSONObject().put("status", false).put("message", "Set a passkey first.");
            }
            int sid = Integer.parseInt(req.get("sid"));
            if (sid == 0) {
                sid = vault.nextId++;
            } else if (!vault.secrets.containsKey(sid)) {
                return new JSONObject().put("status", false).put("message", "No such secret.");
            }
            vault.secrets.put(sid, new JSONObject().put("sn", req.get("sn")).put("sd", req.get("sd")));
            return new JSONObject().put("status", true).put("message", "Secret saved").put("sid", sid);
        });

        server.route(ADMIN, "skdd", req -> {
            server.records("skdd").add(req.fields);
            Vault vault = vaults.get(req.get("em"));
            if (vault == null || vault.secrets.remove(Integer.parseInt(req.get("sid"))) == null) {
                return new JSONObject().put("status", false).put("message", "No such secret.");
            }
            return new JSONObject().put("status", true).put("message", "Secret deleted");
        });
    }
}
