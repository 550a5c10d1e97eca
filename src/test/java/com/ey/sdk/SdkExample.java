/*
 * Runnable walkthrough of the whole SDK under Robolectric. It builds the app's settings, sets what
 * the remote config server returns, starts the SDK and idles the main looper so the remote answer
 * is applied. It then reports one interstitial revenue and one game event, and prints what
 * Firebase Analytics received and the settings AdAutoManager ended with.
 */
package com.ey.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ey.sdk.base.adauto.AdAutoManager;
import com.ey.sdk.base.adauto.EventReporter;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.EasyParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part: start the SDK at launch, then report an interstitial's revenue and a game event.
 * Run it with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ad_local_data lists units per format with eCPM ranges: interstitials for 0-1, 1-5 and
        // 5-100, natives for 0-2 and 2-100. def_config sets moveup to 0 as a default, which the
        // server's 1 overrides.
        EasyParams params = new EasyParams()
                .put("report_flag", true)
                .put("def_config", "{\"ad_auto_moveup\":\"0\"}")
                .put("ad_local_data", "{\"data_inter\":[{\"posid\":\"inter_low\",\"ecpm\":\"0-1\"},"
                        + "{\"posid\":\"inter_mid\",\"ecpm\":\"1-5\"},{\"posid\":\"inter_high\",\"ecpm\":\"5-100\"}],"
                        + "\"data_native\":[{\"posid\":\"native_low\",\"ecpm\":\"0-2\"},{\"posid\":\"native_high\",\"ecpm\":\"2-100\"}]}")
                .put("ad_local_downup", "1;1")
                .put("ad_low_inters", "inter_floor")
                .put("ad_low_natives", "native_floor");
        // What the Remote Config server sends.
        FirebaseRemoteConfig.getInstance().serverValues.put("ad_auto_moveup", "1");
        FirebaseRemoteConfig.getInstance().serverValues.put("ad_auto_jumpup", "1");
        // As in AdAutoManagerTest, the six numbers are three on and limit pairs: 3 active days, 20
        // shows and 30 online minutes.
        FirebaseRemoteConfig.getInstance().serverValues.put("admob_user_change", "1;3;1;20;1;30");

        UgAdControl.getInstance().init(context, params);
        // Idling the main looper lets the waiting remote config answer reach AdAutoManager before
        // the events and the prints.
        shadowOf(Looper.getMainLooper()).idle();

        // A revenue of 0.012 is an eCPM of 12 for the interstitial events, and its network and
        // format names reappear as ad_source and ad_format.
        EventReporter.getInstance().report(1, "ad_revenue", new JSONObject().put("ad_action", "revenue")
                .put("ad_revenue", 0.012).put("ad_type", "inters").put("ad_channel", "network_a")
                .put("ad_idea", "inter_mid").put("ad_display_name", "INTER"));
        // Report type 2 and a game_event_ name make this a game event whose level stays an int.
        EventReporter.getInstance().report(2, "game_event_level_up", new JSONObject().put("level", 4));

        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(context).events) {
            System.out.println("Firebase Analytics received: " + event.name + " " + event.params);
        }
        AdAutoManager auto = AdAutoManager.getInstance();
        // Remote values win over the defaults, so moveUp and jumpUp print the server's 1 rather
        // than def_config's 0.
        System.out.println("AdAutoManager: autoOpen=" + auto.isAutoOpen() + " downup=" + auto.downUpData
                + " moveUp=" + auto.moveUp + " jumpUp=" + auto.jumpUp + " userChange=" + auto.userChange
                + " lowInters=" + auto.lowInterPosIds + " lowNatives=" + auto.lowNativePosIds);
        System.out.println("AdAutoManager data: " + auto.adData);
    }
}
