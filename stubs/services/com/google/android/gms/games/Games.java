// Stand-in for Google Play Games: achievements unlocked here are recorded and logged; the screens are Intents.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Games {

    public static final Api API = new Api("Games.API");

    public static final class Achievements {

        /** The ids unlocked so far, in order. */
        public static final Set<String> unlocked = new LinkedHashSet<>();

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
            Log.i("Games", "achievement unlocked: " + id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }
}
