/*
 * Part of the platform server stand-in: account logins and the bound email. Guests (one per
 * device id), login tokens and bound addresses live in memory while the server runs; a new server
 * starts empty. Each verification code is kept per user and type (bind_email, unbind_email,
 * rebind_email, reset_pwd) with the address it went to, printed when "mailed" and checked when it
 * comes back. Accounts here have only a bound email, so a reset asked by login_email finds none.
 */
package platformserver;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class LoginEndpoints {
    private static class User {
        String uid;
        String name;
        String token;
        String email;
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> guestByDevice = new HashMap<>();
    /** uid + "/" + type -> {code, address it was mailed to} */
    private static final Map<String, String[]> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static synchronized void register(PlatformServer server) {
        users.clear();
        guestByDevice.clear();
        codes.clear();
        server.on("apis/sdk/guest_login", LoginEndpoints::guestLogin);
        server.on("apis/sdk/token_login", LoginEndpoints::tokenLogin);
        server.on("apis/sdk/check_bind_email", LoginEndpoints::checkBindEmail);
        server.on("apis/sdk/send_bind_email", LoginEndpoints::sendBindEmail);
        server.on("apis/sdk/bind_email", LoginEndpoints::bindEmail);
        server.on("apis/sdk/send_unbind_email", LoginEndpoints::sendUnbindEmail);
        server.on("apis/sdk/validate_email_token", LoginEndpoints::validateEmailToken);
        server.on("apis/sdk/send_rebind_email", LoginEndpoints::sendRebindEmail);
        server.on("apis/sdk/rebind_email", LoginEndpoints::rebindEmail);
        server.on("apis/sdk/send_reset_pwd_email", LoginEndpoints::sendResetPwdEmail);
    }

    /** The code last "mailed" to that user for that type, or null. */
    public static synchronized String mailedCode(String uid, String type) {
        String[] sent = codes.get(uid + "/" + type);
        return sent == null ? null : sent[0];
    }

    /** The device's guest account, made on its first login; every login gives a new token. */
    private static synchronized JSONObject guestLogin(PlatformServer.Request request) throws Exception {
        String uid = guestByDevice.get(request.get("device_id"));
        if (uid == null) {
            User user = new User();
            user.uid = String.valueOf(100001 + users.size());
            user.name = "Guest " + user.uid;
            users.put(user.uid, user);
            guestByDevice.put(request.get("device_id"), user.uid);
            uid = user.uid;
        }
        return loggedIn(users.get(uid));
    }

    private static synchronized JSONObject tokenLogin(PlatformServer.Request request) throws Exception {
        User user = users.get(request.get("uid"));
        if (user == null || !user.token.equals(request.get("token"))) {
            throw new PlatformServer.ApiError(2001, "login token invalid");
        }
        return loggedIn(user);
    }

    private static JSONObject loggedIn(User user) throws Exception {
        user.token = UUID.randomUUID().toString();
        return new JSONObject().put("uid", user.uid).put("user_name", user.name)
                .put("tp_type", "anonymous").put("token", user.token);
    }

    /** asterisk_bind_email only when an address is bound. */
    private static synchronized JSONObject checkBindEmail(PlatformServer.Request request) throws Exception {
        User user = user(request);
        return user.email == null ? new JSONObject() : asterisk(user.email);
    }

    private static synchronized JSONObject sendBindEmail(PlatformServer.Request request) throws Exception {
        User user = user(request);
        if (user.email != null) {
            throw new PlatformServer.ApiError(2003, "an email is already bound");
        }
        return mail(user, "bind_email", freeAddress(request.get("bind_email")));
    }

    private static synchronized JSONObject bindEmail(PlatformServer.Request request) throws Exception {
        User user = user(request);
        check(user, "bind_email", request.get("bind_email"), request.get("token"));
        user.email = request.get("bind_email");
        codes.remove(user.uid + "/bind_email");
        return null;
    }

    private static synchronized JSONObject sendUnbindEmail(PlatformServer.Request request) throws Exception {
        User user = user(request);
        if (user.email == null) {
            throw new PlatformServer.ApiError(2005, "no email is bound");
        }
        return mail(user, "unbind_email", user.email);
    }

    /** Checks a code without using it up: the unbind code comes back with send_rebind_email. */
    private static synchronized JSONObject validateEmailToken(PlatformServer.Request request) throws Exception {
        String type = request.get("type");
        if (type.equals("reset_pwd")) {
            check(owner(request.get("bind_email")), type, request.get("bind_email"), request.get("token"));
        } else {
            User user = user(request);
            check(user, type, user.email, request.get("token"));
        }
        return null;
    }

    private static synchronized JSONObject sendRebindEmail(PlatformServer.Request request) throws Exception {
        User user = user(request);
        check(user, "unbind_email", user.email, request.get("token"));
        return mail(user, "rebind_email", freeAddress(request.get("rebind_email")));
    }

    private static synchronized JSONObject rebindEmail(PlatformServer.Request request) throws Exception {
        User user = user(request);
        check(user, "rebind_email", request.get("rebind_email"), request.get("token"));
        user.email = request.get("rebind_email");
        codes.remove(user.uid + "/unbind_email");
        codes.remove(user.uid + "/rebind_email");
        return null;
    }

    private static synchronized JSONObject sendResetPwdEmail(PlatformServer.Request request) throws Exception {
        User user = owner(request.get("bind_email"));
        return mail(user, "reset_pwd", user.email);
    }

    private static User user(PlatformServer.Request request) throws PlatformServer.ApiError {
        User user = users.get(request.get("uid"));
        if (user == null) {
            throw new PlatformServer.ApiError(2002, "no such user");
        }
        return user;
    }

    private static User owner(String email) throws PlatformServer.ApiError {
        for (User user : users.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        throw new PlatformServer.ApiError(2006, "no account has this email");
    }

    private static String freeAddress(String email) throws PlatformServer.ApiError {
        if (!email.matches("[^@]+@[^@]+\\.[^@]+")) {
            throw new PlatformServer.ApiError(2007, "not an email address");
        }
        for (User user : users.values()) {
            if (email.equalsIgnoreCase(user.email)) {
                throw new PlatformServer.ApiError(2003, "this email is bound to another account");
            }
        }
        return email;
    }

    private static JSONObject mail(User user, String type, String email) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(user.uid + "/" + type, new String[]{code, email});
        System.out.println("platform server mails " + email + ": " + type + " code " + code);
        return asterisk(email);
    }

    private static void check(User user, String type, String email, String token) throws PlatformServer.ApiError {
        String[] sent = codes.get(user.uid + "/" + type);
        if (sent == null || !sent[0].equals(token) || !sent[1].equalsIgnoreCase(String.valueOf(email))) {
            throw new PlatformServer.ApiError(2004, "verification code is wrong");
        }
    }

    /** The address with all but the first two letters before the @ hidden: "al***@example.com". */
    private static JSONObject asterisk(String email) throws Exception {
        int at = email.indexOf('@');
        return new JSONObject().put("asterisk_bind_email", email.substring(0, Math.min(2, at)) + "***" + email.substring(at));
    }
}
