/*
 * Checks a ring request taken from the intent extras against the stored alarm or timer it names. A
 * delivery that is ten minutes or more late is dropped. The ringer's notification is posted in the
 * foreground, and a live ring is handed to Ringer. If nothing rings now and nothing is already
 * ringing, the service leaves the foreground and stops itself.
 */
package app.kompakt.clock.ring;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.kompakt.clock.ClockApp;
import app.kompakt.clock.model.Alarm;
import app.kompakt.clock.model.Alarms;
import app.kompakt.clock.model.ClockTimer;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/** The foreground service behind the ringer. */
public final class RingService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported. The service is driven only through start commands.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Ring ring = null;
        // A null intent yields null extras, so requested is null and nothing new rings.
        Ring requested = RingKt.from(intent != null ? intent.getExtras() : null);
        if (requested != null) {
            Alarms alarms = ClockApp.Companion.getAlarms();
            int id = requested.getId();
            Alarm alarm = alarms.get(id);
            Ring.Kind kind = requested.getKind();
            long at = requested.getAt();
            // Ring only if the alarm or timer still matches this delivery.
            if (alarm == null || kind != Ring.Kind.Alarm || !alarm.getOn() || alarm.getFiredAt() != at) {
                alarm = null;
            }
            ClockTimer timer = ClockApp.Companion.getTimers().get(id);
            // A timer counts only if it is still running and its endsAt equals the request's due
            // time, so a timer that was reset or stopped is ignored.
            ClockTimer liveTimer = timer == null || kind != Ring.Kind.Timer || !timer.getRunning()
                    || timer.getEndsAt() != requested.getDue() ? null : timer;
            if (alarm != null || liveTimer != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // A value of at that is zero or less skips the lateness check. Otherwise a gap of
                // 600000 ms, which is ten minutes, or more drops the ring. For example, a delivery
                // at 12:00:00 handled at 12:10:00 is dropped.
                if (at > 0L && currentTimeMillis - at >= 600000L) {
                    // Ten minutes late or more: mark the alarm rung or drop the timer instead of ringing.
                    if (alarm != null) {
                        Alarms store = ClockApp.Companion.getAlarms();
                        Alarm current = store.get(id);
                        if (current != null) {
                            store.save(current.rung());
                        }
                    } else {
                        ClockApp.Companion.getTimers().remove(id);
                    }
                } else {
                    ring = requested;
                }
            }
        }
        boolean rings = ring != null;
        Log.i("ClockRing", "service: " + requested + ", rings " + rings);
        // A notification is always built: from the accepted ring, or else from the first ring
        // already playing, so the foreground call below always has one.
        Notification notification = Ringer.notification(this,
                ring == null ? CollectionsKt.firstOrNull(Ringer.ringing.getValue()) : ring);
        Object result;
        // A failure to enter the foreground is only logged, and the rest of the method still runs.
        try {
            if (Build.VERSION.SDK_INT >= 34) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(1, notification);
            }
            result = Unit.INSTANCE;
        } catch (Throwable e) {
            result = e;
        }
        Throwable failure = result instanceof Throwable ? (Throwable) result : null;
        if (failure != null) {
            Log.w("ClockRing", "not in the foreground: " + failure);
        }
        try {
            // The notification is also posted directly, and any failure here is ignored.
            getSystemService(NotificationManager.class).notify(1, notification);
        } catch (Throwable e) {
            ResultKt.createFailure(e);
        }
        if (ring != null) {
            Ringer.add(this, ring, this);
        } else if (Ringer.ringing.getValue().isEmpty()) {
            // With no accepted ring and an empty ringing list, the notification is removed and the
            // service ends.
            stopForeground(STOP_FOREGROUND_REMOVE);
            getSystemService(NotificationManager.class).cancel(1);
            stopSelf();
        }
        // START_REDELIVER_INTENT: if the process is killed, the last intent is delivered again.
        return START_REDELIVER_INTENT;
    }
}
