package com.ey.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ey.sdk.base.adauto.AdAutoManager;
import com.ey.sdk.base.adauto.AdRequestManager;
import com.ey.sdk.base.adauto.EventReporter;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBReport;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as the game does; each test begins as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /** Inter tiers 1..4 and native tiers 1..3 by eCPM. */
    public static final String LOCAL_DATA = "{\"data_inter\":["
            + "{\"posid\":\"i1\",\"ecpm\":\"0-1\"},{\"posid\":\"i2\",\"ecpm\":\"1-2\"},"
            + "{\"posid\":\"i3\",\"ecpm\":\"2-3\"},{\"posid\":\"i4\",\"ecpm\":\"3-100\"}],"
            + "\"data_native\":[{\"posid\":\"n1\",\"ecpm\":\"0-1\"},{\"posid\":\"n2\",\"ecpm\":\"1-2\"},"
            + "{\"posid\":\"n3\",\"ecpm\":\"2-100\"}]}";

    protected Context context;
    protected Recorder recorder;

    /** A report plugin that keeps what EventReporter hands it. */
    public static class Recorder extends IBReport {
        public final List<String> tracked = new ArrayList<>();
        public final List<String> userSets = new ArrayList<>();

        @Override public void init(Context context, EasyParams options) { }
        /**
         * Each call becomes one "type:name:params" string, with params given by
         * JSONObject.toString, so tests can compare reports by plain string equality.
         */
        @Override public void track(int type, String name, JSONObject params) { tracked.add(type + ":" + name + ":" + params); }
        @Override public void setSuperProperties(JSONObject properties) { }
        @Override public void trackUserAdd(String key, int value) { }
        @Override public void trackUserSet(String properties) { userSets.add(properties); }
    }

    @Before
    public void freshInstall() {
        context = RuntimeEnvironment.getApplication();
        // The runner does not clear static fields between tests, so each test clears them itself
        // before anything starts.
        newProcess();
    }

    /** Singletons and stand-ins start over; stored values stay. */
    protected void newProcess() {
        UgAdControl.instance = null;
        AdAutoManager.instance = null;
        EventReporter.instance = null;
        AdRequestManager.instance = null;
        // Dropping the remote config instance also drops its serverValues, so a start after
        // newProcess with no key, value pairs finds the server empty, and its fetch fails as if
        // offline.
        FirebaseApp.instance = null;
        FirebaseAnalytics.instance = null;
        FirebaseRemoteConfig.instance = null;
    }

    protected static EasyParams params() {
        return new EasyParams().put("report_flag", true).put("ad_local_data", LOCAL_DATA)
                .put("ad_local_downup", "1;1").put("ad_low_inters", "li1;li2").put("ad_low_natives", "ln1");
    }

    /** The start, with the remote config server sending key, value pairs, then settled. */
    protected void start(EasyParams params, String... server) {
        // Arguments are read as key, value pairs: ("a", "1", "b", "2") sets a=1 and b=2, while an
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < server.length; i += 2) {
            FirebaseRemoteConfig.getInstance().serverValues.put(server[i], server[i + 1]);
        }
        UgAdControl.getInstance().init(context, params);
        recorder = new Recorder();
        EventReporter.getInstance().register(recorder);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected AdAutoManager auto() {
        return AdAutoManager.getInstance();
    }

    /** One round of the ad layer: tries, shows of cpm each, then a new posid choice. */
    protected void round(int tries, int shows, float cpm) {
        // round(3, 2, 1.5f) makes three onTryShow calls, then two onShow(1.5f) calls, then one
        // updatePosIdLimit.
        for (int i = 0; i < tries; i++) {
            auto().onTryShow();
        }
        for (int i = 0; i < shows; i++) {
            auto().onShow(cpm);
        }
        auto().updatePosIdLimit();
    }

    protected List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(context).events) {
            names.add(event.name);
        }
        return names;
    }

    protected FirebaseAnalytics.Event lastEvent(String name) {
        // found is overwritten on each match, so this returns the latest event with that name, or
        // null when none was logged.
        FirebaseAnalytics.Event found = null;
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(context).events) {
            if (event.name.equals(name)) {
                found = event;
            }
        }
        return found;
    }
}
