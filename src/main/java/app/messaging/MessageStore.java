/*
 * Persists a MessagePayload as Gson JSON in the app's private SharedPreferences file named by
 * EulaPrefs, under the payload's own key.
 */
package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telbeza.lonestar.StandaloneApplication;

import helpers.EulaPrefs;

public class MessageStore {

    public static void save(MessagePayload messagePayload) {

        String prefname = EulaPrefs.getPreferencesName();
        SharedPreferences prefs = StandaloneApplication.getAppContext().getSharedPreferences(prefname, Context.MODE_PRIVATE);

        String key = messagePayload.getKey();

        Gson gson = new Gson();
        String val = gson.toJson(messagePayload, MessagePayload.class);
        // A repeated key overwrites the earlier entry, and apply writes to disk asynchronously.
        prefs.edit().putString(key, val).apply();
    }
}
