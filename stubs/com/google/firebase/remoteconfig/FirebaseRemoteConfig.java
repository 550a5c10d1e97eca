// Stand-in for Firebase Remote Config and its server, which no registry here serves. The values the
// server would send are serverValues, which a caller (the example, a test) fills in. fetchAndActivate
// completes later on the main thread: with no server values it fails, like a device offline; else
// it activates the defaults overlaid by the server values.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig instance;
    public final Map<String, String> serverValues = new HashMap<>();
    public FirebaseRemoteConfigSettings settings;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Only stores the interval, so fetchAndActivate always fetches, whereas Firebase reuses cached
     * values within it.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }

    /**
     * Succeeds with whether the active values changed.
     */
    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (serverValues.isEmpty()) {
                task.setException(new IOException("The remote config server could not be reached"));
                return;
            }
            Map<String, String> fetched = new HashMap<>(defaults);
            fetched.putAll(serverValues);
            boolean changed = !fetched.equals(active);
            active = fetched;
            task.setResult(changed);
        });
        return task;
    }

    /**
     * Gives activated values only, so there are none before a successful fetch, whereas Firebase's
     * getAll also includes defaults.
     */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : active.entrySet()) {
            String value = entry.getValue();
            all.put(entry.getKey(), () -> value);
        }
        return all;
    }
}
