/*
 * Stand-in for Play Games Services v2's PlayGames (see PlayGamesSdk): the clients for an activity.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        // fails before PlayGamesSdk.initialize, as the SDK does
        PlayGamesSdk.service(activity);
        return new GamesSignInClient(activity.getApplicationContext());
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        PlayGamesSdk.service(activity);
        return new PlayersClient(activity.getApplicationContext());
    }
}
