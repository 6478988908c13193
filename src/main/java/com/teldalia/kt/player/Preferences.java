package com.teldalia.kt.player;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player settings kept in their own SharedPreferences file: the play position in the playlist,
 * the play mode (a PlayModeEnum name) and whether a story audition is on. init must run before
 * any other call.
 */
public class Preferences {
    private static final String NAME = "story_player";
    private static final String PLAY_POSITION = "play_position";
    private static final String PLAY_MODE = "play_mode";
    private static final String AUDITION_STATE = "audition_state";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getPlayPosition() {
        return getPreferences().getInt(PLAY_POSITION, 0);
    }

    public static void savePlayPosition(int position) {
        getPreferences().edit().putInt(PLAY_POSITION, position).apply();
    }

    public static String getPlayMode() {
        return getPreferences().getString(PLAY_MODE, PlayModeEnum.LOOP.name());
    }

    public static boolean getAuditionState() {
        return getPreferences().getBoolean(AUDITION_STATE, false);
    }

    public static void saveAuditionState(boolean state) {
        getPreferences().edit().putBoolean(AUDITION_STATE, state).apply();
    }

    private static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
