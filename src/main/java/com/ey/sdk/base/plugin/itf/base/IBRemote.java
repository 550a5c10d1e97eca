/*
 * Contract for a remote config source: init it with the app's params, ask for the whole config
 * through a listener, then read single keys as text.
 */
package com.ey.sdk.base.plugin.itf.base;

import android.content.Context;

import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.EasyParams;

/**
 * A remote config plugin.
 */
public abstract class IBRemote {
    public abstract void init(Context context, EasyParams options);

    public abstract void reqCloudConfig(IRemoteListener listener);

    public abstract String getCloudConfig(String key);
}
