/*
 * Callback that receives the whole remote config as one JSON object.
 */
package com.ey.sdk.base.listener;

import org.json.JSONObject;

public interface IRemoteListener {
    void onResult(JSONObject config);
}
