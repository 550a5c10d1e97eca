/*
 * Checks that static helpers in two library classes return working Android platform objects under
 * Robolectric. Each assertion reads a helper's result back through the platform's own getter, a
 * Robolectric shadow or equals, so it pins what is returned rather than how it is built.
 */
package com.ey.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobInfo;
import android.content.pm.ServiceInfo;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.view.PixelCopy;
import android.webkit.TracingConfig;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.gms.internal.ads.zzg$$ExternalSyntheticApiModelOutline0;
import com.ralnevan.insight.compat.a$$ExternalSyntheticApiModelOutline0;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiModelOutlineTest extends SdkTestBase {
    @Test
    public void compatHelpersBuildPlatformObjects() {
        // buildService with create runs the service's onCreate under Robolectric and gives a live
        // instance whose shadow records foreground notifications.
        SystemForegroundService service = Robolectric.buildService(SystemForegroundService.class).create().get();
        Notification notification = new Notification.Builder(context, "work").build();
        a$$ExternalSyntheticApiModelOutline0.m(service, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        // The shadow keeps the last foreground notification and its id, so these checks expect the
        // notification and id 7 passed just before.
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());

        // An unconfigured TracingConfig builder holds CATEGORIES_NONE, so the test expects a
        // builder with no categories set.
        assertEquals(TracingConfig.CATEGORIES_NONE, a$$ExternalSyntheticApiModelOutline0.m_3().build().getPredefinedCategories());
        PixelCopy.OnPixelCopyFinishedListener listener = result -> { };
        assertSame(listener, a$$ExternalSyntheticApiModelOutline0.m((Object) listener));
        // The test expects the very same listener back and a ClassCastException for a String.
        assertThrows(ClassCastException.class, () -> a$$ExternalSyntheticApiModelOutline0.m((Object) "x"));
        MediaCodec.CryptoInfo.Pattern pattern = a$$ExternalSyntheticApiModelOutline0.m(1, 9);
        // CryptoInfo.Pattern keeps the encrypted and skipped block counts, 1 and 9 here. They are
        // compared as a list so one assertion covers both.
        assertEquals(List.of(1, 9), List.of(pattern.getEncryptBlocks(), pattern.getSkipBlocks()));
        Uri uri = Uri.parse("content://media/photos");
        JobInfo.TriggerContentUri trigger = a$$ExternalSyntheticApiModelOutline0.m(uri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS);
        assertEquals(uri, trigger.getUri());
        assertEquals(JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS, trigger.getFlags());
        assertEquals("sdk", a$$ExternalSyntheticApiModelOutline0.m().setAdsSdkName("sdk").build().getAdsSdkName());
    }

    @Test
    public void adsHelpersBuildPlatformObjects() {
        // Each media metrics builder is checked by setting one field and reading it back:
        // duration, network type, error code, state and track type.
        assertEquals(1000, zzg$$ExternalSyntheticApiModelOutline0.m_4().setMediaDurationMillis(1000).build().getMediaDurationMillis());
        assertEquals(NetworkEvent.NETWORK_TYPE_WIFI,
                zzg$$ExternalSyntheticApiModelOutline0.m().setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build().getNetworkType());
        assertEquals(PlaybackErrorEvent.ERROR_IO_NETWORK_CONNECTION_FAILED, zzg$$ExternalSyntheticApiModelOutline0.m_3()
                .setException(new IOException()).setErrorCode(PlaybackErrorEvent.ERROR_IO_NETWORK_CONNECTION_FAILED).build().getErrorCode());
        assertEquals(PlaybackStateEvent.STATE_PLAYING,
                zzg$$ExternalSyntheticApiModelOutline0.m_5().setState(PlaybackStateEvent.STATE_PLAYING).build().getState());
        assertEquals(TrackChangeEvent.TRACK_TYPE_VIDEO,
                zzg$$ExternalSyntheticApiModelOutline0.m(TrackChangeEvent.TRACK_TYPE_VIDEO).build().getTrackType());
        // With reverseOrder the queue polls its largest element first, so 3 comes out of 1, 3 and
        // 2.
        PriorityQueue<Integer> queue = zzg$$ExternalSyntheticApiModelOutline0.m(Comparator.reverseOrder());
        queue.addAll(List.of(1, 3, 2));
        assertEquals(3, (int) queue.poll());
        // PerformancePoint compares width, height and frame rate in equals, so a new 1920 by 1080
        // point at 60 must equal the returned one.
        assertEquals(new MediaCodecInfo.VideoCapabilities.PerformancePoint(1920, 1080, 60),
                zzg$$ExternalSyntheticApiModelOutline0.m(1920, 1080, 60));
    }
}
