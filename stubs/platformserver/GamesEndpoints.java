/*
 * Part of the platform server stand-in: the Play Games endpoints. check_gpg_popup answers whether
 * to offer the account a Play Games player id was first seen with; get_third_token_by_code trades
 * a Play Games server auth code (checked as the Play Games stand-in makes it, and taken once) for
 * an access token.
 */
package platformserver;

import com.google.android.gms.games.GamesSignInClient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

class GamesEndpoints {
    static void register(PlatformServer server) {
        // pgs id -> the user first seen with it; device id -> the last user seen on it
        Map<String, JSONObject> gpgUsers = new ConcurrentHashMap<>();
        Map<String, JSONObject> lastUsers = new ConcurrentHashMap<>();
        Set<String> usedCodes = Collections.synchronizedSet(new HashSet<>());
        server.on("apis/sdk/check_gpg_popup", request -> {
            String pgsId = request.get("pgs_id");
            JSONObject user = new JSONObject().put("pgs_id", pgsId).put("player_id", request.get("player_id"));
            JSONObject known = gpgUsers.putIfAbsent(pgsId, user);
            JSONObject last = lastUsers.put(request.get("device_id"), user);
            return new JSONObject()
                    .put("pop_type", known == null ? "no_pop" : "gpg_account")
                    .put("gpg_info", known == null ? user : known)
                    .put("last_user_by_device", last == null ? new JSONObject() : last);
        });
        server.on("apis/sdk/get_third_token_by_code", request -> {
            if (!request.get("tp_code").equals("gpg")) {
                throw new PlatformServer.ApiError(2, "unsupported tp_code");
            }
            String pgsId = request.get("tp_user_id");
            String[] code = request.get("auth_code").split("\\.");
            if (code.length != 2 || !MessageDigest.isEqual(code[1].getBytes(StandardCharsets.UTF_8),
                    hmac(pgsId + "." + code[0]).getBytes(StandardCharsets.UTF_8))) {
                throw new PlatformServer.ApiError(3, "invalid auth_code");
            }
            if (!usedCodes.add(code[0])) {
                throw new PlatformServer.ApiError(4, "auth_code already used");
            }
            return new JSONObject()
                    .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("token_for_business", PlatformServer.md5("business_" + pgsId));
        });
    }

    private static String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(GamesSignInClient.SERVER_CODE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder builder = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
