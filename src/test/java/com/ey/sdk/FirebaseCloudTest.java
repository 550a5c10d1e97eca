/*
 * Tests the Firebase remote config plugin through UgAdControl.cloud. Listeners that ask before the
 * fetch settles wait, then get the same JSON that later listeners get. Server values sit over the
 * def_config defaults, and a failed fetch answers from the last cached fetch or else from the
 * defaults alone.
 */
package com.ey.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBRemote;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class FirebaseCloudTest extends SdkTestBase {
    /**
     * The single default, ad_auto_jumpup, is never set on the server, so it shows whether defaults
     * reach the answer.
     */
    private final EasyParams params = params().put("def_config", "{\"ad_auto_jumpup\":\"1\"}");
    private final List<JSONObject> got = new ArrayList<>();

    @Test
    public void remoteConfigAnswersQueuedAndLaterListeners() throws Exception {
        // serverValues holds what the fetch returns. ad_auto_control_data is JSON text and must
        // come back as a nested object.
        FirebaseRemoteConfig.getInstance().serverValues.put("ad_auto_control_data", "{\"data_inter\":[]}");
        FirebaseRemoteConfig.getInstance().serverValues.put("ad_auto_moveup", "2");
        UgAdControl.getInstance().init(context, params);
        IBRemote cloud = UgAdControl.getInstance().cloud;
        cloud.reqCloudConfig(got::add);
        assertTrue(got.isEmpty());                        // queued until the fetch settles
        idle();
        // After idle the waiting listener has its answer, so this request adds the second entry to
        // got.
        cloud.reqCloudConfig(got::add);                   // answered at once
        assertEquals(2, got.size());
        JSONObject config = got.get(1);
        assertEquals(0, config.getJSONObject("ad_auto_control_data").getJSONArray("data_inter").length());
        assertEquals("2", config.get("ad_auto_moveup"));
        assertEquals("1", config.get("ad_auto_jumpup"));  // a default under the server values
        // Both answers render to the same text, so the listener that waited also got the full
        // config.
        assertEquals(config.toString(), got.get(0).toString());
        assertEquals("2", cloud.getCloudConfig("ad_auto_moveup"));
    }

    @Test
    public void failedFetchAnswersTheCacheElseTheDefaults() {
        start(params);                                    // offline, nothing cached
        UgAdControl.getInstance().cloud.reqCloudConfig(got::add);
        assertEquals("{\"ad_auto_jumpup\":\"1\"}", got.get(0).toString());
        // After a failed fetch, getCloudConfig gives null for a key known only from the defaults,
        // even though the listener's JSON included it.
        assertNull(UgAdControl.getInstance().cloud.getCloudConfig("ad_auto_jumpup"));
        newProcess();
        start(params, "ad_auto_moveup", "2");             // online: the answer is cached
        newProcess();
        start(params);                                    // offline again
        UgAdControl.getInstance().cloud.reqCloudConfig(got::add);
        // The second offline start answers with the value cached by the online start, so the
        // second answer carries 2.
        assertEquals("2", got.get(1).optString("ad_auto_moveup"));
    }
}
