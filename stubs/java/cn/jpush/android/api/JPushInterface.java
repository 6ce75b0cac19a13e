// Stand-in for the JPush push service (cn.jpush.android, not served by any registry): plain, no push server.
// getRegistrationID gives this install's registration id, made once and kept in SharedPreferences;
// addTags/deleteTags change this install's tag set there and report the result to the app's
// JPushMessageReceiver by a broadcast (ACTION_TAG_RESULT). Only the members the app calls, and two for tests:
// failNextTagOperation (the next add/delete fails with that error code and changes nothing) and getTags.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_TAGS = "tags";
    public static final String ACTION_TAG_RESULT = "cn.jpush.android.intent.TAG_RESULT";
    private static int sNextErrorCode = 0;

    private JPushInterface() {
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, tags, true);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        changeTags(context, sequence, tags, false);
    }

    private static synchronized void changeTags(Context context, int sequence, Set<String> tags, boolean add) {
        int errorCode = sNextErrorCode;
        sNextErrorCode = 0;
        if (errorCode == 0) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Set<String> all = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
            if (add) {
                all.addAll(tags);
            } else {
                all.removeAll(tags);
            }
            prefs.edit().putStringSet(KEY_TAGS, all).commit();
        }
        Intent intent = new Intent(ACTION_TAG_RESULT).setPackage(context.getPackageName());
        intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        intent.putExtra("sequence", sequence);
        intent.putExtra("errorCode", errorCode);
        context.sendBroadcast(intent);
    }

    /** Tests: the next addTags/deleteTags changes nothing and reports this error code (not 0). */
    public static synchronized void failNextTagOperation(int errorCode) {
        sNextErrorCode = errorCode;
    }

    /** Tests: this install's tags as the stand-in holds them. */
    public static synchronized Set<String> getTags(Context context) {
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_TAGS, new HashSet<String>()));
    }
}
