/*
 * Stand-in for Play Games Services v2's GamesSignInClient (see PlayGamesSdk). signIn signs the
 * device's player in to the game. A server auth code is "nonce.mac": the HMAC-SHA256 under
 * SERVER_CODE_KEY of "playerId.nonce", which the platform server stand-in (GamesEndpoints) checks
 * when the game server trades it, once.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class GamesSignInClient {
    /** The key the games service shares with the token endpoint that trades its codes. */
    public static final String SERVER_CODE_KEY = "play-games-stand-in-server-code-key";

    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.signedInPlayer(context) != null));
    }

    /** Signs in the device's player; not authenticated when the device has none. */
    public Task<AuthenticationResult> signIn() {
        if (PlayGamesSdk.devicePlayer(context) == null) {
            return Tasks.forResult(new AuthenticationResult(false));
        }
        PlayGamesSdk.service(context).edit().putBoolean("signed_in", true).apply();
        return Tasks.forResult(new AuthenticationResult(true));
    }

    /** A fresh one-time code for the signed-in player; fails with SIGN_IN_REQUIRED before signIn. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = PlayGamesSdk.signedInPlayer(context);
        if (player == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        String nonce = hex(random);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SERVER_CODE_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Tasks.forResult(nonce + "." + hex(mac.doFinal((player.getPlayerId() + "." + nonce).getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
