/*
 * Stand-in for Google Play services com.google.android.gms.games.Games (Play Games). Its API needs a signed-in
 * Google user (see GoogleApiClient). Unlocked achievements are kept in memory in unlockedAchievements.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Games {
    public static final Api<Void> API = new Api<Void>("Games.API", true);
    public static final Scope SCOPE_GAMES = new Scope("games");
    public static final AchievementsApi Achievements = new AchievementsApi();

    /** Achievement ids unlocked in this process, in order. */
    public static final List<String> unlockedAchievements = Collections.synchronizedList(new ArrayList<String>());

    private Games() {
    }

    public static PendingResult<Status> signOut(GoogleApiClient client) {
        checkConnected(client);
        Log.i("GoogleStandIn", "Play Games signed out");
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class AchievementsApi {
        public void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            if (!unlockedAchievements.contains(id)) {
                unlockedAchievements.add(id);
            }
            Log.i("GoogleStandIn", "achievement unlocked: " + id);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            Intent intent = new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
            intent.putStringArrayListExtra("unlocked", new ArrayList<String>(unlockedAchievements));
            return intent;
        }
    }
}
