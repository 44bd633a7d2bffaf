/*
 * Stand-in for Play Games Services v2 (com.google.android.gms.games, not served; the games
 * service is a sign-in service): the SDK entry point. The clients it hands out answer with real
 * Tasks from play-services-tasks. The device's player is a setting (games_player_id and
 * games_player_name strings); the service remembers in this app's data whether that player has
 * signed in to the game.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlayGamesSdk {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    /** The games service's record for this app; the clients need initialize to have run. */
    static SharedPreferences service(Context context) {
        if (!initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
        return context.getApplicationContext().getSharedPreferences("play_games_service", Context.MODE_PRIVATE);
    }

    /** The device's player, or null when the device has none set. */
    static Player devicePlayer(Context context) {
        String id = setting(context, "games_player_id");
        return id.isEmpty() ? null : new Player(id, setting(context, "games_player_name"));
    }

    /** The signed-in player, or null before signIn. */
    static Player signedInPlayer(Context context) {
        return service(context).getBoolean("signed_in", false) ? devicePlayer(context) : null;
    }

    private static String setting(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
