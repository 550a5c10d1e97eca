/*
 * Static helpers that each make one Android platform call: starting a SystemForegroundService in
 * the foreground with a service type, creating TracingConfig and GetTopicsRequest builders,
 * casting to a PixelCopy listener, and building MediaCodec crypto patterns and JobInfo trigger
 * URIs.
 */
package com.ralnevan.insight.compat;

import android.adservices.topics.GetTopicsRequest;
import android.app.Notification;
import android.app.job.JobInfo;
import android.media.MediaCodec;
import android.net.Uri;
import android.view.PixelCopy;
import android.webkit.TracingConfig;

import androidx.work.impl.foreground.SystemForegroundService;

public final class a$$ExternalSyntheticApiModelOutline0 {
    public static void m_4() {
    }

    public static void m(SystemForegroundService service, int notificationId, Notification notification,
                         int foregroundServiceType) {
        service.startForeground(notificationId, notification, foregroundServiceType);
    }

    public static TracingConfig.Builder m_3() {
        return new TracingConfig.Builder();
    }

    public static PixelCopy.OnPixelCopyFinishedListener m(Object obj) {
        // An unchecked cast that throws ClassCastException when obj is not such a listener.
        return (PixelCopy.OnPixelCopyFinishedListener) obj;
    }

    public static MediaCodec.CryptoInfo.Pattern m(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }

    public static JobInfo.TriggerContentUri m(Uri triggerContentUri, int flags) {
        return new JobInfo.TriggerContentUri(triggerContentUri, flags);
    }

    public static GetTopicsRequest.Builder m() {
        return new GetTopicsRequest.Builder();
    }

}
