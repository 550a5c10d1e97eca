/*
 * Contract for an analytics backend: init it with the app's params, then send it events with a
 * numeric type, a name and JSON params, plus super properties and user property updates.
 */
package com.ey.sdk.base.plugin.itf.base;

import android.content.Context;

import com.ey.sdk.base.model.EasyParams;

import org.json.JSONObject;

/**
 * A report plugin: it receives the SDK's events through EventReporter.
 */
public abstract class IBReport {
    public abstract void init(Context context, EasyParams options);

    public abstract void track(int reportType, String eventName, JSONObject params);

    public abstract void setSuperProperties(JSONObject properties);

    public abstract void trackUserAdd(String key, int value);

    public abstract void trackUserSet(String properties);
}
