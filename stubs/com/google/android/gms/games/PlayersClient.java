/*
 * Stand-in for Play Games Services v2's PlayersClient (see PlayGamesSdk).
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    private final Context context;

    PlayersClient(Context context) {
        this.context = context;
    }

    /** The signed-in player; fails with SIGN_IN_REQUIRED before signIn. */
    public Task<Player> getCurrentPlayer() {
        Player player = PlayGamesSdk.signedInPlayer(context);
        if (player == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(player);
    }
}
