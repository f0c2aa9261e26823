package service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telbeza.lonestar.repository.models.User;

import helpers.EulaPrefs;

public class UserStore {

    private static final String PROFILE = "user_profile";

    // the stored profile of the user, or an empty one when none is stored
    public static User getUser(Context context) {
        String json = prefs(context).getString(PROFILE, null);
        return json == null ? new User() : new Gson().fromJson(json, User.class);
    }

    // keeps the profile the accounts server sent at sign in; null forgets it at sign out
    public static void storeUser(Context context, User user) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (user == null) {
            editor.remove(PROFILE);
        } else {
            editor.putString(PROFILE, new Gson().toJson(user, User.class));
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(EulaPrefs.getPreferencesName(), Context.MODE_PRIVATE);
    }
}
