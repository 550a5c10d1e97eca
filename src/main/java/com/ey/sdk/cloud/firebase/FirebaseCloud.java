/*
 * Fetches Firebase Remote Config once at startup and gives it to listeners as one JSON object.
 * init starts an asynchronous fetch-and-activate, with defaults taken from UgAdControl. Whichever
 * way that ends (success, failure or a thrown exception), it sets fetched and calls
 * notifyListeners, which answers each listener that reqCloudConfig queued while fetched was false;
 * later requests are answered at once. buildConfigJson converts the loaded values and saves them
 * locally under "firebase_remote". When no values are loaded, it returns that saved copy, or else
 * the default config.
 */
package com.ey.sdk.cloud.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBRemote;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseCloud extends IBRemote {

    /**
     * Set true once the fetch has ended in any way; until then reqCloudConfig queues listeners
     * instead of answering them.
     */
    public boolean fetched = false;
    /**
     * Makes notifyListeners answer the queued listeners at most once, even if more than one
     * completion path reaches it.
     */
    public boolean notified = false;
    public Context context;
    /**
     * Starts empty and is replaced only after a successful fetch; while it is empty,
     * buildConfigJson falls back to the stored copy or the defaults.
     */
    public Map<String,FirebaseRemoteConfigValue> remoteValues = new HashMap<>();
    /**
     * Listeners waiting for the first result; entries are not removed afterwards, so the notified
     * flag is what prevents a second round.
     */
    public final ArrayList<IRemoteListener> pendingListeners = new ArrayList<>();
    @Override
    public void init(Context context, EasyParams options) {
        Log.d("firebase cloud ================================ begin");
        try {
            this.context = context;
            // FirebaseRemoteConfig.getInstance() below needs a default FirebaseApp; if none exists
            // it throws, and the catch block still releases waiting listeners.
            if (UgAdControl.getInstance().getReportFlag()){
                FirebaseApp.initializeApp(context);
            }
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Within 3600 seconds of the last fetch, Firebase answers from its own cache instead
            // of the server.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            remoteConfig.setDefaultsAsync(UgAdControl.getInstance().getDefConfig());
            // The Task's Boolean is true only when newly fetched values were activated; it is
            // logged but does not change the flow.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // An unsuccessful task is left to the failure listener below, so only
                            // one of the two listeners notifies.
                            if (task.isSuccessful()) {
                                fetched = true;
                                boolean updated = task.getResult();
                                Log.d("firebase Config params updated flag: " + updated);
                                // getAll returns every key known to Remote Config, including those
                                // set only through the defaults.
                                remoteValues = remoteConfig.getAll();
                                notifyListeners();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.d("firebase Config params onFailure: " + e.getMessage());
                            // Failure still counts as fetched so waiting callers get an answer;
                            // remoteValues stays empty and buildConfigJson uses the stored copy or
                            // the defaults.
                            fetched = true;
                            notifyListeners();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            fetched = true;
            notifyListeners();
            Log.d("firebase cloud ================================ error msg:"+e.getMessage());
        }
    }

    @Override
    public void reqCloudConfig(IRemoteListener listener) {
        // Before the fetch ends, the listener is answered later by notifyListeners; after it ends,
        // the listener is answered right away on the caller's thread.
        if (!this.fetched) {
            this.pendingListeners.add(listener);
        } else {
            listener.onResult(this.buildConfigJson());
        }
    }

    /**
     * Each queued listener gets its own freshly built JSONObject.
     */
    public final void notifyListeners() {
        if (!this.notified) {
            this.notified = true;
            for (IRemoteListener listener : this.pendingListeners) {
                listener.onResult(this.buildConfigJson());
            }
        }

    }

    /**
     * Example: key "ads" with value {"a":1} becomes the nested object {"a":1}, while "5" stays the
     * string "5". A value that contains "{" but does not parse is dropped by the inner catch.
     */
    public final JSONObject buildConfigJson() {
        JSONObject config = new JSONObject();

        try {
            if (this.remoteValues.size() == 0){
                //取缓存
                String cache = loadCache();
                if (!TextUtils.isEmpty(cache)){
                    return new JSONObject(cache);
                }else{
                    return new JSONObject(UgAdControl.getInstance().getDefConfig());
                }
            }
            for (String key : this.remoteValues.keySet()) {
                FirebaseRemoteConfigValue value = this.remoteValues.get(key);
                try {
                    if (value.asString().contains("{")){
                        JSONObject data = new JSONObject(value.asString());
                        config.put(key,data);
                    }else{
                        config.put(key, value.asString());
                    }
                } catch (Exception ignored) {
                }
            }
            // Each build from fetched values overwrites the stored copy, so the cache holds the
            // last values converted.
            saveCache(config.toString());//从远程取保存一下

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        return config;
    }

    @Override
    public String getCloudConfig(String key) {
        // Reads only the values from the last successful fetch; it returns null before that or for
        // an unknown key, and never looks at the stored copy.
        FirebaseRemoteConfigValue configVal = this.remoteValues.get(key);
        return configVal != null ? configVal.asString() : null;
    }

    public void saveCache(String json){
        StoreUtils.putString(context,"firebase_remote",json);
    }

    public String loadCache(){
            // Storage is read only while no values are loaded; otherwise this returns "", the same
            // as an empty store.
            if (remoteValues.size()==0){
                String data = StoreUtils.getString(context,"firebase_remote");
                if (!TextUtils.isEmpty(data)){
                    Log.d("firebase cache ================================ data:"+data);
                    return data;
                }
            }
        return "";
    }


}
