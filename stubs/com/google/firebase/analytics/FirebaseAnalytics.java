// Stand-in for Firebase Analytics: logged events are kept in memory, in order, where a test can read them; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Each logged event: its name and its parameters (null when none were given). */
    public final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per application (a new application, as in each Robolectric test, starts with no events). */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is recorded here, unlike Firebase, which drops events whose names are too long,
        // reserved or not alphanumeric.
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }
}
