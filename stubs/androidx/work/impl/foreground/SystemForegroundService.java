// Stand-in for androidx.work's foreground service, which is served only as an AAR: a plain Service
// (the real one's base class lies in yet another AAR).
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SystemForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
