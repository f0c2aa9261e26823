package service;

import android.content.Context;

import com.google.gson.Gson;
import com.telbeza.lonestar.repository.models.User;

import helpers.EulaPrefs;

public class UserStore {

    // the stored profile of the user, or an empty one when none is stored
    public static User getUser(Context context) {
        String json = context.getSharedPreferences(EulaPrefs.getPreferencesName(), Context.MODE_PRIVATE)
                .getString("user_profile", null);
        return json == null ? new User() : new Gson().fromJson(json, User.class);
    }
}
